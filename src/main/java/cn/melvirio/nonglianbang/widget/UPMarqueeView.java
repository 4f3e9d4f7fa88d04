/*
 * View flipper that scrolls its children upward, showing a new one every 3 seconds.
 */
package cn.melvirio.nonglianbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 向上滚动的跑马灯（如公告），每隔3秒换下一条
 */
public class UPMarqueeView extends ViewFlipper {

	public UPMarqueeView(Context context) {
		super(context);
		init();
	}

	public UPMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setFlipInterval(3000);
		// The incoming view slides up from one view height below into place while the outgoing
		// view slides one height up. Each slide takes 500 ms of the 3-second interval.
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	private Animation slide(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		return animation;
	}

	/**
	 * 设置滚动的条目，多于一条时开始滚动
	 */
	public void setViews(List<View> views) {
		// Old items are dropped first. With zero or one item, flipping stops so a single line
		// stays still.
		removeAllViews();
		for (View view : views) {
			addView(view);
		}
		if (views.size() > 1) {
			startFlipping();
		} else {
			stopFlipping();
		}
	}
}
