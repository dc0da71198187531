/*
 * Three-by-three pattern pad. onSizeChanged places nine point centers in a centered square, touch
 * events add the points the finger passes over to path, onDraw draws the lines and filled points
 * from path, and lifting the finger turns path into a digit string and reports it. path holds
 * indices 0 to 8; the reported string uses 1 to 9.
 */
package com.mimedex.yst.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码：手指依次划过的点连成密码（点编号1-9，如"1235789"）。
 * 手指抬起时回调OnGestureFinish，success表示与setKey设置的密码一致（未设置密码时为false）。
 */
public class GestureLockView extends View {

	public interface OnGestureFinishListener {
		void OnGestureFinish(boolean success, String key);
	}

	private String key;
	private OnGestureFinishListener onGestureFinishListener;
	private final List<Integer> path = new ArrayList<Integer>();
	private final float[] centerX = new float[9];
	private final float[] centerY = new float[9];
	private float radius;
	private float touchX, touchY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GestureLockView(Context context) {
		super(context);
		paint.setStrokeWidth(6);
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setOnGestureFinishListener(OnGestureFinishListener listener) {
		this.onGestureFinishListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// e.g. 600x900: cell 200, grid starts at (0, 150), point 5 (index 4) is centered at (300,
		// 450), hit radius 50.
		float cell = Math.min(w, h) / 3f;
		float left = (w - cell * 3) / 2, top = (h - cell * 3) / 2;
		for (int i = 0; i < 9; i++) {
			centerX[i] = left + cell * (i % 3) + cell / 2;
			centerY[i] = top + cell * (i / 3) + cell / 2;
		}
		radius = cell / 4;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch starts a fresh pattern.
			path.clear();
			addPoint();
			break;
		case MotionEvent.ACTION_MOVE:
			addPoint();
			break;
		case MotionEvent.ACTION_UP:
			addPoint();
			// An up with no point touched reports nothing.
			if (!path.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (int i : path) {
					sb.append(i + 1);
				}
				String gesture = sb.toString();
				// Cleared before the callback; the invalidate after the switch redraws an empty
				// pad.
				path.clear();
				if (onGestureFinishListener != null) {
					// A null key never equals the gesture, giving false as documented.
					onGestureFinishListener.OnGestureFinish(gesture.equals(key), gesture);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			path.clear();
			break;
		}
		invalidate();
		return true;
	}

	/** 手指落在某个未选过的点上时把它加入密码 */
	private void addPoint() {
		for (int i = 0; i < 9; i++) {
			float dx = touchX - centerX[i], dy = touchY - centerY[i];
			// Each point can join only once, and only sampled touch positions count, so a fast
			// swipe can skip a point lying between two picked ones.
			if (dx * dx + dy * dy <= radius * radius && !path.contains(i)) {
				path.add(i);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.rgb(0x2A, 0xA5, 0xE9));
		for (int i = 1; i < path.size(); i++) {
			int a = path.get(i - 1), b = path.get(i);
			canvas.drawLine(centerX[a], centerY[a], centerX[b], centerY[b], paint);
		}
		if (!path.isEmpty()) {
			int last = path.get(path.size() - 1);
			// Rubber-band line from the last picked point to the finger.
			canvas.drawLine(centerX[last], centerY[last], touchX, touchY, paint);
		}
		for (int i = 0; i < 9; i++) {
			boolean selected = path.contains(i);
			// Unselected points are outlines; selected ones are filled in the line color.
			paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(selected ? Color.rgb(0x2A, 0xA5, 0xE9) : Color.GRAY);
			canvas.drawCircle(centerX[i], centerY[i], radius, paint);
		}
		paint.setStyle(Paint.Style.FILL);
	}
}
