/*
 * Two stateless bitmap helpers: one center-crops to a circle, the other downscales so the longer
 * side fits a limit. Both return null for null input.
 */
package com.mimedex.yst.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class BitmapUtil {

	/** 以短边为直径，把图片中心裁成圆形（头像） */
	public static Bitmap createCircleBitmap(Bitmap source) {
		if (source == null) {
			return null;
		}
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Shifts the source so its center square lines up with the output; e.g. 200x100 gives size
		// 100 and a shift of (-50, 0).
		matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}

	/** 按比例缩放，使长边不超过size（微信分享缩略图） */
	public static Bitmap resizeBitmap(Bitmap source, int size) {
		if (source == null) {
			return null;
		}
		int w = source.getWidth();
		int h = source.getHeight();
		// Already small enough: the same Bitmap object is returned.
		if (w <= size && h <= size) {
			return source;
		}
		// e.g. 800x400 with size 200 gives scale 0.25 and a 200x100 result; max(1, ...) keeps a
		// very thin side from rounding to zero.
		float scale = (float) size / Math.max(w, h);
		return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(w * scale)),
				Math.max(1, Math.round(h * scale)), true);
	}
}
