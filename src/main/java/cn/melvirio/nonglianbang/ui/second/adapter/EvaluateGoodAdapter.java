package cn.melvirio.nonglianbang.ui.second.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.nonglianbang.ui.second.bean.GoodsBean;
import cn.melvirio.nonglianbang.utils.ViewHolder;
import cn.melvirio.nonglianbang.widget.EvaluationView;

import java.util.List;

/**
 * Row adapter for rating goods; each row reports its star rating and its typed text, with its
 * position, to the listeners set on the adapter.
 */
public class EvaluateGoodAdapter extends MyBaseAdapter1 {

	private String content;
	public OnQualityLinstener onQualityLinstener;
	public OnContentLinstener onContentLinstener;
	private List<GoodsBean> goods;

	public EvaluateGoodAdapter(Context context, List<GoodsBean> goods) {
		super(context, goods);
		this.goods = goods;
	}

	/**
	 * Rows are recycled, so every call adds one more text watcher to a reused EditText; a single
	 * edit can then report several times, each with the position the EditText now shows.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_goods_list_evaluate, null);
		}
		ImageView iv_goods_img = ViewHolder.get(convertView, R.id.iv_goods_img);
		TextView tv_goods_title = ViewHolder.get(convertView, R.id.tv_goods_title);
		final EvaluationView view_evaluation = ViewHolder.get(convertView,
				R.id.view_evaluation);
		final EditText et_content = ViewHolder.get(convertView,
				R.id.et_content);
		et_content.setTag(position);
		view_evaluation.setEvaluationTitle("桑普质量");
		NongLianBangApp.imageLoader.loadImage(goods.get(position).goods_img,
				iv_goods_img);
		tv_goods_title.setText(goods.get(position).goods_name);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,
						GoodsDetailsActivity.class).putExtra("id",
						goods.get(position).id));
			}
		});
		view_evaluation.setOnEvluationListener(new EvaluationView.OnEvluationLinstener() {

			@Override
			public void evluation(String evluation) {
				// The listener must be set before a rating is chosen, or this call throws
				// NullPointerException.
				onQualityLinstener.onQuality(position, evluation);
			}
		});
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so input made only of spaces reports an empty string.
				content = et_content.getText().toString().trim();
				// The listener must be set before the user types, or this call throws
				// NullPointerException.
				onContentLinstener.onContent((Integer) et_content.getTag(), content);
			}
		});
		return convertView;
	}

	public interface OnQualityLinstener {
		public void onQuality(int position, String quality);
	}

	public void setOnQualityLinstener(OnQualityLinstener onQualityLinstener) {
		this.onQualityLinstener = onQualityLinstener;
	}

	public interface OnContentLinstener {
		public void onContent(int position, String content);
	}

	public void setOnContentLinstener(OnContentLinstener onContentLinstener) {
		this.onContentLinstener = onContentLinstener;
	}
}
