/*
 * Shape-capable image view forced to be square. It measures as usual, then replaces the measured
 * height with the measured width, so the height constraint is ignored.
 */
package cn.melvirio.nonglianbang.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 宽高1:1的MyEaseImageView（高度等于宽度）
 */
public class MyEaseImageView1_1 extends MyEaseImageView {

	public MyEaseImageView1_1(Context context) {
		super(context);
	}

	public MyEaseImageView1_1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
