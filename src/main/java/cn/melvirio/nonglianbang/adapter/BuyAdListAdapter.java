/*
 * Renders purchased ad slots for one tab of the purchase list. The tab is fixed per adapter
 * through the constructor's status, so every row gets the same status label, button text and
 * remark rule. The same status later decides which OnBuyAdListListener callback the row button
 * fires. Price fields go through AtyUtils.get2Point before they are shown.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.BuyAdList;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import java.util.List;

/**
 * 购买的广告位。status 为所在页签：1审核中，2待支付，3已完成，4已拒绝，决定按钮和说明
 */
public class BuyAdListAdapter extends ZmAdapter<BuyAdList.DataBean> {

	/**
	 * This is the tab index, not a per-item field, and it is never changed after construction.
	 * Values other than 1 to 4 match no case when binding or clicking.
	 */
	private int status;
	/**
	 * The listener may stay null, and then button taps are ignored.
	 */
	private OnBuyAdListListener listener;

	public BuyAdListAdapter(Context mContext, List<BuyAdList.DataBean> itemList, int status) {
		super(mContext, itemList);
		this.status = status;
	}

	@Override
	public int setLayout() {
		return R.layout.item_buy_ad_list;
	}

	@Override
	public void init(ZmHolder zmHolder, final BuyAdList.DataBean t, int position) {
		TextView tv_ad_no = zmHolder.getView(R.id.tv_ad_no);
		TextView tv_ad_status = zmHolder.getView(R.id.tv_ad_status);
		TextView tv_ad_area = zmHolder.getView(R.id.tv_ad_area);
		TextView tv_ad_period = zmHolder.getView(R.id.tv_ad_period);
		TextView tv_ad_amount = zmHolder.getView(R.id.tv_ad_amount);
		TextView tv_ad_time = zmHolder.getView(R.id.tv_ad_time);
		TextView tv_ad_remark = zmHolder.getView(R.id.tv_ad_remark);
		TextView tv_ad_button = zmHolder.getView(R.id.tv_ad_button);
		if (t == null) {
			return;
		}
		tv_ad_no.setText("编号：" + t.no);
		tv_ad_area.setText("投放地区：" + t.area_names);
		// As an example, a period of 3 gives "投放周期：3个月（¥ " followed by the get2Point form of
		// daily_price and "/天）".
		tv_ad_period.setText("投放周期：" + t.period + "个月（¥ " + AtyUtils.get2Point(t.daily_price) + "/天）");
		tv_ad_amount.setText("¥ " + AtyUtils.get2Point(t.amount));
		tv_ad_time.setText("投放时间：" + t.begin_time + " 至 " + t.end_time);
		// 复用的行先全部复位，再按页签显示
		tv_ad_time.setVisibility(View.GONE);
		tv_ad_remark.setVisibility(View.GONE);
		tv_ad_button.setVisibility(View.VISIBLE);
		// Only the "pending payment" tab shows verify_remark, and only when it is non-empty. The
		// "refused" tab always shows refuse_remark, and only the "completed" tab shows the time
		// range.
		switch (status) {
		case 1:
			tv_ad_status.setText("审核中");
			tv_ad_button.setVisibility(View.GONE);
			break;
		case 2:
			tv_ad_status.setText("待支付");
			tv_ad_button.setText("立即支付");
			if (!TextUtils.isEmpty(t.verify_remark)) {
				tv_ad_remark.setVisibility(View.VISIBLE);
				tv_ad_remark.setText("审核意见：" + t.verify_remark);
			}
			break;
		case 3:
			tv_ad_status.setText("已完成");
			tv_ad_button.setText("继续购买");
			tv_ad_time.setVisibility(View.VISIBLE);
			break;
		case 4:
			tv_ad_status.setText("已拒绝");
			tv_ad_button.setText("重新购买");
			tv_ad_remark.setVisibility(View.VISIBLE);
			tv_ad_remark.setText("拒绝原因：" + t.refuse_remark);
			break;
		}
		// The handler reads status again at tap time, so tab 1, whose button is hidden, and any
		// unknown value fire nothing.
		tv_ad_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener == null) {
					return;
				}
				switch (status) {
				case 2:
					listener.payAd(t);
					break;
				case 3:
					listener.buyAdContinue(t);
					break;
				case 4:
					listener.buyAdAgain(t);
					break;
				}
			}
		});
	}

	/**
	 * There is one callback for each tab that shows a button: pay for tab 2, continue buying for
	 * tab 3 and buy again for tab 4.
	 */
	public interface OnBuyAdListListener {
		void payAd(BuyAdList.DataBean t);

		void buyAdContinue(BuyAdList.DataBean t);

		void buyAdAgain(BuyAdList.DataBean t);
	}

	public void setOnBuyAdListListener(OnBuyAdListListener listener) {
		this.listener = listener;
	}

}
