/*
 * Lists the user's purchased ad slots for one status, loaded page by page from the server, and
 * lets the user pay for them or buy more. The base refresh-list fragment drives loading through
 * setUrl, setParams and filterResponse, while the adapter calls back into payAd, buyAdContinue and
 * buyAdAgain. Paying takes two steps: payAd stores the ad id and opens the pay-type dialog, then
 * getPayType submits the order and passes the returned trade number to the Alipay or WeChat payer.
 * A successful payment, or an OK result from the slot-type screen, reloads the list.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.BuyAdListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.BuyAdList;
import cn.melvirio.nonglianbang.bean.ConfirmOrder;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.fifth.activity.AdShopTyPeSelectActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * 购买的广告位
 */
@SuppressLint("ValidFragment")
public class BuyAdListFragment extends RefreshListViewFragment<BuyAdList.DataBean>
		implements BuyAdListAdapter.OnBuyAdListListener {

	/**
	 * Status filter sent as the type parameter and used by the adapter and the empty message; the
	 * messages show 1 under review, 2 awaiting payment, 3 completed and 4 rejected.
	 */
	private int status;
	/**
	 * Set in payAd and read later in getPayType; keeps its previous value if getPayType runs
	 * without a new payAd.
	 */
	private String ad_id;

	public BuyAdListFragment() {
		super();
	}

	/**
	 * Status also goes into the arguments so that onCreate can restore it when the system
	 * recreates the fragment through the no-argument constructor.
	 */
	public BuyAdListFragment(int status) {
		super();
		this.status = status;
		Bundle args = new Bundle();
		args.putInt("status", status);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overwrites the field from the arguments, so a recreated fragment still has its filter.
		status = getArguments().getInt("status");
	}

	@Override
	public ZmAdapter<BuyAdList.DataBean> setAdapter() {
		BuyAdListAdapter mAdAdapter = new BuyAdListAdapter(mActivity, dataList,
				status);
		mAdAdapter.setOnBuyAdListListener(this);
		return mAdAdapter;
	}

	@Override
	public View setEmptyView() {
		View emptyView = View.inflate(getActivity(), R.layout.empty_ad, null);
		TextView tv_ad_msg = (TextView) emptyView.findViewById(R.id.tv_ad_msg);
		// Any status outside 1 to 4 keeps the layout's default text.
		switch (status) {
		case 1:
			tv_ad_msg.setText("没有审核中的广告位");
			break;
		case 2:
			tv_ad_msg.setText("没有待支付的广告位");
			break;
		case 3:
			tv_ad_msg.setText("没有已完成的广告位");
			break;
		case 4:
			tv_ad_msg.setText("没有已拒绝的广告位");
			break;
		default:
			break;
		}
		emptyView.findViewById(R.id.tv_ad_buy).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Request code 11 is shared by every route to the slot-type screen, and
						// onActivityResult reloads only for that code.
						startActivityForResult(new Intent(mActivity,
								AdShopTyPeSelectActivity.class), 11);
					}
				});
		return emptyView;
	}

	@Override
	protected void initListener() {
		// The background and dividers share one colour, so the 12 dp dividers and padding show as
		// gaps between items; styling is done before the base class sets its listeners.
		int color = getActivity().getResources().getColor(
				R.color.colorBgLighterGray);
		int dp_12 = AtyUtils.dip2px(getActivity(), 12);
		getListView().setBackgroundColor(color);
		getListView().setDivider(new ColorDrawable(color));
		getListView().setDividerHeight(dp_12);
		getListView().setPadding(dp_12, dp_12, dp_12, dp_12);
		getListView().setHeaderDividersEnabled(false);
		getListView().setFooterDividersEnabled(false);
		super.initListener();
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return "没有任何广告位";
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部广告位";
	}

	@Override
	public String setUrl() {
		return "http://app.example/appws.asmx/Ad_GetList";
	}

	@Override
	public Map<String, String> setParams() {
		// The base class's page index goes in through the API helper, then status is added as
		// type; for example, status 2 sends type "2".
		Map<String, String> map = API.getParamsUserList(pageindex);
		map.put("type", status + "");
		return map;
	}

	@Override
	public List<BuyAdList.DataBean> filterResponse(String response) {
		BuyAdList buyAdList = JSON.parseObject(response, BuyAdList.class);
		// Returns null rather than an empty list when the code isn't 200 or no items came back.
		if (buyAdList.code == 200 && buyAdList.data != null
				&& buyAdList.data.size() > 0) {
			return buyAdList.data;
		}
		return null;
	}

	@Override
	public void onItemClick(PullToRefreshListView refreshView,
			AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void payAd(BuyAdList.DataBean t) {
		ad_id = t.id + "";
		// The dialog's choice arrives in getPayType, which sends the ad_id stored here.
		dialogPay.showPayTypeDialog(false);
	}

	@Override
	public void getPayType(final int pay_way, String pay_pwd) {
		// With no network it only calls setNetworkConnect and sends nothing.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在提交订单，请稍后...");
			Map<String, String> map = API.getParamsUser();
			map.put("ad_id", ad_id);
			map.put("pay_way", pay_way + "");
			ZmNetUtils.request(new ZmStringRequest("http://app.example/appws.asmx/Ad_Pay", map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("广告支付", response);
							ConfirmOrder order = JSON.parseObject(response,
									ConfirmOrder.class);
							if (order.code == 200 && order.data != null
									&& order.data.size() > 0) {
								ConfirmOrder.DataBean bean = order.data.get(0);
								double mPayMoney = 0.0;
								// An empty amount leaves the price at 0.0.
								if (!TextUtils.isEmpty(bean.amount)) {
									mPayMoney = Double.parseDouble(bean.amount);
								}
								// Pay way 1 sends Alipay the amount as a two-decimal string, 2
								// sends WeChat Pay whole fen, and any other value does nothing.
								switch (pay_way) {
								case 1:
									mAliPay.payV2(AtyUtils.get2Point(mPayMoney),
											"广告支付", "广告支付"
													+ AtyUtils.get2Point(mPayMoney)
													+ "元", bean.trade_no,
											bean.notify_url, "");
									break;
								case 2:
									// Converts yuan to fen and rounds to nearest: 19.9 gives
									// 1989.9999999999998, and adding 0.5 makes the cast give 1990
									// instead of 1989.
									int total_fee = (int) (100 * mPayMoney + 0.5);
									mWXPay.pay("广告支付"
											+ AtyUtils.get2Point(mPayMoney) + "元",
											total_fee + "", bean.trade_no,
											bean.notify_url, "");
									break;
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("广告支付", error.toString());
							AtyUtils.showShort(mActivity, "提交订单失败，请稍后再试！",
									false);
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	@Override
	public void payWxSuccess() {
		super.payWxSuccess();
		// Reloads the list after the base class handles the success, so the server's current
		// statuses are shown.
		onRefresh(getPullToRefreshListView());
	}

	@Override
	public void aliPayV2Success() {
		super.aliPayV2Success();
		onRefresh(getPullToRefreshListView());
	}

	@Override
	public void buyAdContinue(BuyAdList.DataBean t) {
		startActivityForResult(new Intent(mActivity,
				AdShopTyPeSelectActivity.class), 11);
	}

	@Override
	public void buyAdAgain(BuyAdList.DataBean t) {
		// The item is not used; this opens the same slot-type screen as the empty view's buy
		// button.
		startActivityForResult(new Intent(mActivity,
				AdShopTyPeSelectActivity.class), 11);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the slot-type screen returns OK with data; a cancel leaves the list as
		// it is.
		if (requestCode == 11 && resultCode == Activity.RESULT_OK
				&& data != null) {
			onRefresh(getPullToRefreshListView());
		}
	}
}
