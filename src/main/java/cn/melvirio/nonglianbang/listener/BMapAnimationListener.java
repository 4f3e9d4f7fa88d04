/*
 * A single callback that receives the Animation that just ended.
 */
package cn.melvirio.nonglianbang.listener;

import android.view.animation.Animation;

/**
 * 地图中心图标动画结束回调
 */
public interface BMapAnimationListener {

	void onAnimationEnd(Animation animation);
}
