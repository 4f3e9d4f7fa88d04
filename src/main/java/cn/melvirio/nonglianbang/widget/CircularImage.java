/*
 * Image view that always draws clipped to a circle, because both constructors set shape type 1.
 */
package cn.melvirio.nonglianbang.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片（头像）
 */
public class CircularImage extends MyEaseImageView {

	public CircularImage(Context context) {
		super(context);
		setShapeType(1);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setShapeType(1);
	}
}
