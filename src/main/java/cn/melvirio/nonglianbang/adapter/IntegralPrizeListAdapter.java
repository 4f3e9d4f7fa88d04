/*
 * Fills each row of the draw-prize list from one DataBean and wires two taps. The buy button opens
 * IntegralDrawDialog with the prize id and score, or sends a logged-out user to login. Tapping
 * elsewhere on the row opens IntegralPrizeDetailsActivity with the id as a string extra "id".
 * Images reload only when the URL differs from the one held in the view's tag.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.IntegralPrizeList.DataBean;
import cn.melvirio.nonglianbang.dialog.IntegralDrawDialog;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.event.Subscribe;
import cn.melvirio.nonglianbang.event.obj.IntegralDrawEvent;
import cn.melvirio.nonglianbang.ui.first.activity.IntegralPrizeDetailsActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import java.util.List;

/**
 * Binds draw prizes; it registers itself on the event bus at construction, and its fragment
 * unregisters it when the list's view is gone.
 */
public class IntegralPrizeListAdapter extends ZmAdapter<DataBean> {

	public IntegralPrizeListAdapter(Context mContext, List<DataBean> itemList) {
		super(mContext, itemList);
		BusProvider.getInstance().register(this);
	}

	@Override
	public void setList(List<DataBean> itemList) {
		super.setList(itemList);
		// Notifies after the base class has taken the new list, so the redraw reads the new items.
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_integral_prize_list;
	}

	@Override
	public void init(ZmHolder zmHolder, final DataBean t, int position) {
		LinearLayout ll_goods_list = (LinearLayout) zmHolder.getView(R.id.ll_goods_list);
		ImageView iv_goods_img = (ImageView) zmHolder.getView(R.id.iv_goods_img);
		TextView tv_goods_stock = (TextView) zmHolder.getView(R.id.tv_goods_stock);
		TextView tv_goods_title = (TextView) zmHolder.getView(R.id.tv_goods_title);
		TextView tv_goods_num = (TextView) zmHolder.getView(R.id.tv_goods_num);
		TextView tv_goods_max = (TextView) zmHolder.getView(R.id.tv_goods_max);
		TextView tv_goods_price = (TextView) zmHolder.getView(R.id.tv_goods_price);
		TextView tv_goods_buy = (TextView) zmHolder.getView(R.id.tv_goods_buy);
		if (t != null) {
			// The tag keeps the URL last loaded into this view, so rebinding the same prize image
			// skips the loader.
			if (!TextUtils.equals((String) iv_goods_img.getTag(), t.ImageUrl)) {
				iv_goods_img.setTag(t.ImageUrl);
				NongLianBangApp.imageLoader.loadImage(t.ImageUrl, iv_goods_img);
			}
			tv_goods_stock.setText("剩余" + t.SurplusCount);// 库存
			tv_goods_title.setText(t.Name);// 商品名称
			tv_goods_num.setText("商品期数" + t.PeriodNum);// 期数
			tv_goods_max.setText("总需" + t.UserCount + "人次");// 总需人数
			// Two spaces separate the price from the score, so a Score of 50 ends the text with
			// two spaces and 50积分.
			tv_goods_price.setText("价值：¥ " + AtyUtils.get2Point(t.Price) + "  " + t.Score + "积分");// 价值 积分
			tv_goods_buy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cast requires the adapter to be built with a BaseActivty as its context.
					// Any other Context type throws ClassCastException on the first tap.
					BaseActivty mActivity = (BaseActivty) mContext;
					// Login is checked when the button is tapped, not at bind time, so logging in
					// while the list is open takes effect without rebinding.
					if (mActivity.isLogin()) {
						// The prize id goes to the dialog as a string and the score as it is on
						// the bean.
						new IntegralDrawDialog(mContext).showIntegralDrawDialog(t.Id + "", t.Score);
					} else {
						mActivity.toLoginActivity();
					}
				}
			});
			ll_goods_list.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 奖品详情
					mContext.startActivity(new Intent(mContext, IntegralPrizeDetailsActivity.class).putExtra("id", t.Id + ""));
				}
			});
		}
	}
	
	@Subscribe
	public void updateIntegralDrawEvent(IntegralDrawEvent event) {
		if (event.type == 1) {
			
		}
	}

}
