/*
 * Draws the scan overlay: a centred square five-eighths of the shorter side, dimmed outside, with
 * a 2-pixel border and a 3-pixel line that moves down 6 pixels per draw and jumps back to the top
 * after the bottom. Each draw schedules a redraw of the square 20 ms later, so the animation runs
 * for as long as the view is drawn.
 */
package com.veldanix.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.veldanix.activity.R;

/**
 * 扫一扫的取景框：框外半透明遮罩、白色边框和上下移动的扫描线，盖在摄像头预览上面。
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 20L;
	private static final int LASER_STEP = 6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int frameColor;
	private final int laserColor;
	private int laserTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		frameColor = getResources().getColor(R.color.viewfinder_frame);
		laserColor = getResources().getColor(R.color.viewfinder_laser);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int side = Math.min(width, height) * 5 / 8;
		// On a 1080x1920 view the side is 675 and the square spans 202,622 to 877,1297.
		Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

		// 框外遮罩
		paint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// 边框
		paint.setColor(frameColor);
		canvas.drawRect(frame.left, frame.top, frame.right, frame.top + 2, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + 2, frame.bottom, paint);
		canvas.drawRect(frame.right - 2, frame.top, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - 2, frame.right, frame.bottom, paint);

		// 扫描线
		laserTop += LASER_STEP;
		// The first draw moves laserTop from -1 to 5, above the square, so the line starts at top
		// + 2; it wraps the same way once past bottom - 4.
		if (laserTop < frame.top || laserTop > frame.bottom - 4) {
			laserTop = frame.top + 2;
		}
		paint.setColor(laserColor);
		canvas.drawRect(frame.left + 4, laserTop, frame.right - 4, laserTop + 3, paint);

		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
