/*
 * Draws its drawable as a circle in place of the normal ImageView content, with an optional ring
 * around it. onDraw gets a Bitmap from the drawable, converting non-bitmap drawables, scales it
 * through a BitmapShader to cover the view like center-crop, fills a circle inset by the border
 * width, then strokes the ring. Border width and color come from XML attributes; the color can
 * also be changed at runtime.
 */
package com.mimedex.yst.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mimedex.yst.R;

/**
 * 圆形头像：图片按中心裁剪成圆形显示，外圈可画边框（border_width、border_color）。
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private int borderWidth;
	private int borderColor = Color.BLACK;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The values must be read before recycle below hands the TypedArray back.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
		// STROKE so the ring is drawn as an outline, not a filled disc.
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderColor(int borderColor) {
		// Redraws only when the color actually changes.
		if (this.borderColor != borderColor) {
			this.borderColor = borderColor;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is never called, so ImageView's own drawing and scaleType are bypassed.
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// 按中心裁剪缩放到视图大小
		float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		// e.g. view 100x100, bitmap 200x100: scale max(0.5, 1) = 1 and shift (-50, 0), so the
		// middle 100x100 of the bitmap shows.
		shaderMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
				(getHeight() - bitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		// The image circle ends where the border begins, so the two don't overlap.
		canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
		// A transparent color skips the ring, but the image still stays inset by borderWidth.
		if (borderWidth > 0 && Color.alpha(borderColor) != 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centered on its path, so radius minus half the width makes the ring
			// cover exactly the outer borderWidth pixels.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Falls back to the view size for drawables without an intrinsic size, and to at least 1
		// pixel since createBitmap rejects zero sizes.
		int w = Math.max(1, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
