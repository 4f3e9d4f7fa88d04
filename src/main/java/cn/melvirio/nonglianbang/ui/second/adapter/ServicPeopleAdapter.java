/*
 * Lists service providers, one row per QuoteBean, with avatar, name, amount, unit price, a count
 * of past evaluations and up to five stars. getView fills a reused or newly inflated row for its
 * position. It tags the evaluation text, the call icon and the select text with that position,
 * then attaches to them the one click listener held by the adapter. That listener must be set
 * through setOnClickListener before rows are bound, and it can tell which row was tapped by
 * reading the view's tag as an Integer.
 */
package cn.melvirio.nonglianbang.ui.second.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.ui.second.bean.BuyOrderDetailBean2;
import cn.melvirio.nonglianbang.utils.ViewHolder;
import cn.melvirio.nonglianbang.widget.MyImageView1_1;

import java.util.List;

public class ServicPeopleAdapter extends MyBaseAdapter1 {

	private List<BuyOrderDetailBean2.QuoteBean> list;
	private View.OnClickListener onClickListener;
	private Context context;

	public ServicPeopleAdapter(Context context,
			List<BuyOrderDetailBean2.QuoteBean> quotes) {
		super(context, quotes);
		this.list = quotes;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_service_people, null);
		}
		MyImageView1_1 image = ViewHolder.get(convertView, R.id.image);
		ImageView iv_call = ViewHolder.get(convertView, R.id.iv_call);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_evaluate = ViewHolder.get(convertView, R.id.tv_evaluate);
		TextView tv_quate = ViewHolder.get(convertView, R.id.tv_quate);
		TextView tv_select = ViewHolder.get(convertView, R.id.tv_select);
		ImageView iv_shop_star1 = ViewHolder.get(convertView,
				R.id.iv_shop_star1);
		ImageView iv_shop_star2 = ViewHolder.get(convertView,
				R.id.iv_shop_star2);
		ImageView iv_shop_star3 = ViewHolder.get(convertView,
				R.id.iv_shop_star3);
		ImageView iv_shop_star4 = ViewHolder.get(convertView,
				R.id.iv_shop_star4);
		ImageView iv_shop_star5 = ViewHolder.get(convertView,
				R.id.iv_shop_star5);

		// All stars are hidden first because the row may be a reused one; the switch below then
		// shows only as many stars as this quote's rating.
		iv_shop_star1.setVisibility(View.GONE);
		iv_shop_star2.setVisibility(View.GONE);
		iv_shop_star3.setVisibility(View.GONE);
		iv_shop_star4.setVisibility(View.GONE);
		iv_shop_star5.setVisibility(View.GONE);

		NongLianBangApp.imageLoader.loadImage(list.get(position).server_avatar,
				image);
		tv_name.setText(list.get(position).server_name);
		tv_price.setText(list.get(position).amount+"元");
		// Commas are removed and the first character is kept, so "亩,天" gives "/亩". A null or
		// empty value shows the price alone.
		String unit=list.get(position).unit_category_names==null?"":list.get(position).unit_category_names.replaceAll(",","");
		tv_quate.setText(list.get(position).price + (TextUtils.isEmpty(unit)?"":"/" + unit.substring(0,1)));
		// Html.fromHtml colours just the count, so a sum of 12 reads 历史评价12个 with the 12 in orange
		// #fea200.
		tv_evaluate.setText(Html.fromHtml("历史评价<font color='#fea200'>"
				+ list.get(position).server_evalute_sum + "</font>个"));

		// server_star must be null, empty or an integer string; null and empty count as 0, and
		// other text such as "4.5" makes Integer.parseInt throw NumberFormatException.
		int star = TextUtils.isEmpty(list.get(position).server_star)?0:Integer.parseInt(list.get(position).server_star);

				// cases fall through so one star is shown per point
				switch (star) {
				// A rating of 0, a negative rating or one above 5 matches no case, so every star
				// stays hidden; a rating of 3 enters at case 3 and shows stars 3, 2 and 1.
				case 5:
					iv_shop_star5.setVisibility(View.VISIBLE);
				case 4:
					iv_shop_star4.setVisibility(View.VISIBLE);
				case 3:
					iv_shop_star3.setVisibility(View.VISIBLE);
				case 2:
					iv_shop_star2.setVisibility(View.VISIBLE);
				case 1:
					iv_shop_star1.setVisibility(View.VISIBLE);
				}
			
		// The tag carries the position, so the one shared listener can tell which row's view was
		// tapped.
		tv_evaluate.setTag(position);
		tv_evaluate.setOnClickListener(onClickListener);
		iv_call.setTag(position);
		iv_call.setOnClickListener(onClickListener);
		tv_select.setTag(position);
		tv_select.setOnClickListener(onClickListener);
		return convertView;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

}
