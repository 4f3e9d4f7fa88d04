/*
 * Draws a disc of equal sectors rotated by angle, which a ValueAnimator updates each frame through
 * the shared updateListener. startRolling loops a 600 ms linear turn. setStop cancels that loop
 * and animates from the current angle to a point at least two turns further. That point lands the
 * chosen sector's middle at the top, and onStop follows. loadData swaps the prize and bitmap
 * lists, and onDraw draws nothing while there are no prizes.
 */
package cn.melvirio.nonglianbang.widget.lucky;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

/**
 * 抽奖转盘：奖品按扇区顺时针排列（第 0 份从正上方开始），每区画名称和图片。
 * startRolling 匀速旋转，setStop(index) 减速停在第 index 份正对上方的指针，然后回调 onStop(index)。
 */
public class NewLuckView extends View {
	/**
	 * Sectors alternate these two fills by index parity.
	 */
	private static final int[] SECTOR_COLORS = { 0xFFFFF3C4, 0xFFFFD54F };

	private ArrayList<LuckItemInfo> items = new ArrayList<>();
	private ArrayList<Bitmap> bitmaps = new ArrayList<>();
	/** 转盘顺时针转过的角度 */
	private float angle;
	private ValueAnimator animator;
	private LuckViewListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private RectF imageRect = new RectF();

	public interface LuckViewListener {
		void onStart();

		void onStop(int index);
	}

	public NewLuckView(Context context) {
		super(context);
		init();
	}

	public NewLuckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
	}

	public void setLuckViewListener(LuckViewListener listener) {
		this.listener = listener;
	}

	public void setEnable(boolean enable) {
		setEnabled(enable);
	}

	/** 载入奖品及其图片（与奖品一一对应，可为 null） */
	public void loadData(LuckBean luck, ArrayList<Bitmap> bitmaps) {
		// Keeps the given lists themselves rather than copies; a null details list makes onDraw
		// draw nothing.
		items = luck.details;
		this.bitmaps = bitmaps;
		invalidate();
	}

	/** 开始匀速旋转，正在转时忽略 */
	public void startRolling() {
		if (animator != null && animator.isRunning()) {
			return;
		}
		// angle only grows and is never wrapped, hence the modulo work in setStop. Each repeat
		// restarts exactly one turn back, which looks the same, so the loop shows no jump.
		animator = ValueAnimator.ofFloat(angle, angle + 360);
		animator.setDuration(600);
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(updateListener);
		animator.start();
		if (listener != null) {
			listener.onStart();
		}
	}

	/** 再转两圈后减速，停在第 index 份 */
	public void setStop(final int index) {
		if (animator != null) {
			animator.cancel();
		}
		float sweep = 360f / items.size();
		// 第 index 份中线转到正上方时的角度
		float target = ((-(index + 0.5f) * sweep) % 360 + 360) % 360;
		float current = angle % 360;
		// Example: angle 1000, current 280, target 247.5. Then (247.5 − 280 + 360) % 360 = 327.5,
		// and end = 1000 + 720 + 327.5 = 2047.5, which is 247.5 modulo 360.
		float end = angle + 720 + (target - current + 360) % 360;
		animator = ValueAnimator.ofFloat(angle, end);
		animator.setDuration(2500);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(updateListener);
		// Android calls onAnimationEnd after cancel as well, so this fires both when the spin
		// finishes and when a later setStop cancels it.
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null) {
					listener.onStop(index);
				}
			}
		});
		animator.start();
	}

	private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// Copies this frame's value into angle and redraws; both animations share this
			// listener, so angle follows whichever is running.
			angle = (Float) animation.getAnimatedValue();
			invalidate();
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 正方形，边长取宽高中较小者
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = items == null ? 0 : items.size();
		if (count == 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		float sweep = 360f / count;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.save();
		// One rotation of the whole canvas turns every sector, label and image together.
		canvas.rotate(angle, cx, cy);
		for (int i = 0; i < count; i++) {
			paint.setColor(SECTOR_COLORS[i % 2]);
			// drawArc measures degrees clockwise from 3 o'clock, so -90 is the top and sector i
			// starts i sweeps clockwise from there.
			canvas.drawArc(oval, -90 + i * sweep, sweep, true, paint);
			// 名称与图片沿扇区中线朝外摆放
			canvas.save();
			// Turns the canvas so this sector's middle points up; the label and image are then
			// drawn straight above the centre.
			canvas.rotate(i * sweep + sweep / 2, cx, cy);
			paint.setColor(0xFFD84315);
			// The label's baseline sits 75% of the radius out from the centre. The image spans 65%
			// to 39% of the radius, inside the label.
			canvas.drawText(items.get(i).prize_name, cx, cy - radius * 0.75f, paint);
			// A missing or null bitmap leaves the sector with its label only.
			Bitmap bm = i < bitmaps.size() ? bitmaps.get(i) : null;
			if (bm != null) {
				float half = radius * 0.13f;
				float top = cy - radius * 0.65f;
				imageRect.set(cx - half, top, cx + half, top + half * 2);
				canvas.drawBitmap(bm, null, imageRect, null);
			}
			canvas.restore();
		}
		canvas.restore();
	}
}
