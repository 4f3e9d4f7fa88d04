/*
 * Plain image view forced to be square. After the normal measure pass, the measured height is
 * replaced by the measured width, so the height spec has no effect.
 */
package cn.melvirio.nonglianbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽高1:1的ImageView（高度等于宽度）
 */
public class MyImageView1_1 extends ImageView {

	public MyImageView1_1(Context context) {
		super(context);
	}

	public MyImageView1_1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
