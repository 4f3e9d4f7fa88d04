/*
 * Image view that clips each draw to a circle when shapeType is 1 and draws normally for any other
 * value. setShapeType invalidates the view, so a change shows at once.
 */
package cn.melvirio.nonglianbang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可设形状的ImageView：shapeType为1时显示成圆形（头像），否则按原样显示
 */
public class MyEaseImageView extends ImageView {

	private int shapeType;
	private final Path path = new Path();

	public MyEaseImageView(Context context) {
		super(context);
	}

	public MyEaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShapeType(int shapeType) {
		this.shapeType = shapeType;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shapeType == 1) {
			path.reset();
			// The circle is centered in the view with a radius of half the shorter side, so a
			// 100×80 view gets radius 40 at (50, 40).
			path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
			canvas.clipPath(path);
		}
		super.onDraw(canvas);
	}
}
