/*
 * Renders a five-star rating widget inflated from a layout, with a title, five star images and a
 * text label describing the current score. The score lives in evaluationStar and is rebuilt either
 * by calling setEvlautionStars or by tapping a star. Both paths first reset every star to the
 * normal image, then use a fall-through switch that lights the chosen star and each lower one,
 * counting up as it goes. The resulting count indexes contentStr to pick the label. setViewEnable
 * gates only the tap path.
 */
package cn.melvirio.nonglianbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;

public class EvaluationView extends FrameLayout implements View.OnClickListener {

	private Context context;
	private TextView tv_evaluation_title;
	private ImageView iv_evaluation_star1, iv_evaluation_star2,
			iv_evaluation_star3, iv_evaluation_star4, iv_evaluation_star5;
	private TextView tv_evaluation_content;
	private CharSequence title;
	/**
	 * Indexed by the star count 0..5, so index 0 is shown when no star ends up selected.
	 */
	private String[] contentStr = { "特别差", "很差", "差", "一般", "很好", "特别好" };
	/**
	 * Starts at 5 before any set or tap; init does not draw the star images from this value.
	 */
	private int evaluationStar = 5;
	/**
	 * When false, star taps are ignored, while setEvlautionStars still updates the stars and
	 * label.
	 */
	private boolean enable = true;

	public EvaluationView(Context context) {
		super(context);
		init(context);
	}

	public EvaluationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EvaluationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		enable = true;
		// Inflating with this as root attaches the layout to this FrameLayout, so the findViewById
		// calls below search the inflated children.
		View view = View.inflate(context, R.layout.layout_evaluation_view, this);
		tv_evaluation_title = (TextView) view.findViewById(R.id.tv_evaluation_title);
		iv_evaluation_star1 = (ImageView) view.findViewById(R.id.iv_evaluation_star1);
		// Every star shares this view as its click listener, and onClick tells them apart by view
		// id.
		iv_evaluation_star1.setOnClickListener(this);
		iv_evaluation_star2 = (ImageView) view.findViewById(R.id.iv_evaluation_star2);
		iv_evaluation_star2.setOnClickListener(this);
		iv_evaluation_star3 = (ImageView) view.findViewById(R.id.iv_evaluation_star3);
		iv_evaluation_star3.setOnClickListener(this);
		iv_evaluation_star4 = (ImageView) view.findViewById(R.id.iv_evaluation_star4);
		iv_evaluation_star4.setOnClickListener(this);
		iv_evaluation_star5 = (ImageView) view.findViewById(R.id.iv_evaluation_star5);
		iv_evaluation_star5.setOnClickListener(this);
		tv_evaluation_content = (TextView) view.findViewById(R.id.tv_evaluation_content);
	}

	public void setEvaluationTitle(CharSequence title) {
		this.title = title;
		tv_evaluation_title.setText(title);
	}

	public int getEvaluationStar() {
		return evaluationStar;
	}

	/**
	 * Accepts 1..5. Any other number matches no case, leaving all stars normal, evaluationStar at
	 * 0 and the label at contentStr[0].
	 */
	public void setEvlautionStars(int num) {
		iv_evaluation_star5.setImageResource(R.drawable.goods_star_normal);
		iv_evaluation_star4.setImageResource(R.drawable.goods_star_normal);
		iv_evaluation_star3.setImageResource(R.drawable.goods_star_normal);
		iv_evaluation_star2.setImageResource(R.drawable.goods_star_normal);
		iv_evaluation_star1.setImageResource(R.drawable.goods_star_normal);
		// Reset before the switch because each case only adds one to the count.
		evaluationStar = 0;
		// Cases fall through on purpose: num 3 enters at case 3, lights stars 3, 2 and 1,
		// increments three times and breaks, so evaluationStar ends at 3 and the label is
		// contentStr[3].
		switch (num) {
		case 5:// 特别好
			iv_evaluation_star5.setImageResource(R.drawable.goods_star_selected);// 5星
			evaluationStar++;
		case 4:// 很好
			iv_evaluation_star4.setImageResource(R.drawable.goods_star_selected);// 4星
			evaluationStar++;
		case 3:// 一般
			iv_evaluation_star3.setImageResource(R.drawable.goods_star_selected);// 3星
			evaluationStar++;
		case 2:// 差
			iv_evaluation_star2.setImageResource(R.drawable.goods_star_selected);// 2星
			evaluationStar++;
		case 1:// 很差
			iv_evaluation_star1.setImageResource(R.drawable.goods_star_selected);// 1星
			evaluationStar++;
			break;
		}
		tv_evaluation_content.setText(contentStr[evaluationStar]);
	}

	@Override
	public void onClick(View v) {
		// A disabled view ignores the tap entirely, leaving stars, score and label unchanged.
		if (enable) {
			iv_evaluation_star5.setImageResource(R.drawable.goods_star_normal);
			iv_evaluation_star4.setImageResource(R.drawable.goods_star_normal);
			iv_evaluation_star3.setImageResource(R.drawable.goods_star_normal);
			iv_evaluation_star2.setImageResource(R.drawable.goods_star_normal);
			iv_evaluation_star1.setImageResource(R.drawable.goods_star_normal);
			evaluationStar = 0;
			// Same fall-through as setEvlautionStars, keyed by the tapped star's id: tapping star
			// 4 lights stars 4 down to 1 and sets the score to 4, which then picks contentStr[4].
			switch (v.getId()) {
			case R.id.iv_evaluation_star5:// 特别好
				iv_evaluation_star5.setImageResource(R.drawable.goods_star_selected);// 5星
				evaluationStar++;
			case R.id.iv_evaluation_star4:// 很好
				iv_evaluation_star4.setImageResource(R.drawable.goods_star_selected);// 4星
				evaluationStar++;
			case R.id.iv_evaluation_star3:// 一般
				iv_evaluation_star3.setImageResource(R.drawable.goods_star_selected);// 3星
				evaluationStar++;
			case R.id.iv_evaluation_star2:// 差
				iv_evaluation_star2.setImageResource(R.drawable.goods_star_selected);// 2星
				evaluationStar++;
			case R.id.iv_evaluation_star1:// 很差
				iv_evaluation_star1.setImageResource(R.drawable.goods_star_selected);// 1星
				evaluationStar++;
				break;
			}
			tv_evaluation_content.setText(contentStr[evaluationStar]);
		}
	}

	public void setViewEnable(boolean enable) {
		this.enable = enable;
	}

	public OnEvluationLinstener onEvluationLinstener;

	public void setOnEvluationListener(OnEvluationLinstener onEvluationLinstener) {
		this.onEvluationLinstener = onEvluationLinstener;
	}

	public interface OnEvluationLinstener {
		public void evluation(String id);
	}
}
