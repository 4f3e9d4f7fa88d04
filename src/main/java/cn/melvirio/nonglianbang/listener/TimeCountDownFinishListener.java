/*
 * Implementers receive repeated tick calls, followed by one finish call.
 */
package cn.melvirio.nonglianbang.listener;

/**
 * 倒计时回调：每秒一次 timeCountDownIng，结束时 timeCountDownFinish
 */
public interface TimeCountDownFinishListener {

	void timeCountDownIng();

	void timeCountDownFinish();
}
