/*
 * Builds the "Mine" tab. initView binds the header views and sends a click on every row in ROW_IDS
 * to onClick. While the tab is visible, onResume calls notifyData. notifyData either sends two
 * POST requests, one for the user profile and one for unread messages, or resets the header to the
 * logged-out state. The profile response fills the header and caches is_seller and shop_id, which
 * onClick later passes to the shop screen.
 */
package cn.melvirio.nonglianbang.ui.fifth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseFragment;
import cn.melvirio.nonglianbang.bean.MessageInfo;
import cn.melvirio.nonglianbang.bean.UserInfo;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.MyFragmentActivity;
import cn.melvirio.nonglianbang.ui.RefreshListViewActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyAgriculturalActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyCollectActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyLuckyDrawOrderActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyLuckyOrderActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyNewMessageActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyPersonDataActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyRechargeOrderActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyRefundOrderListActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyReleaseListActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MySettingsActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyShareActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MySignInActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MySportsActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyVipOrderActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.RechargeRefundOrderActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.ServerAddValidateActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.ShopManageActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;
import cn.melvirio.nonglianbang.widget.CircularImage;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 我的
 */
public class FifthFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Each id here needs a matching case in onClick. tv_fifth_settings is the exception: it has no
	 * case and falls through to default.
	 */
	private static final int[] ROW_IDS = {R.id.ll_fifth_user, R.id.tv_fifth_message, R.id.tv_fifth_sign_in,
			R.id.tv_fifth_sign_list, R.id.tv_fifth_integral, R.id.tv_fifth_account, R.id.tv_fifth_sports,
			R.id.tv_fifth_share, R.id.tv_fifth_collect, R.id.tv_fifth_release, R.id.tv_fifth_address,
			R.id.tv_fifth_land, R.id.tv_fifth_recharge_order, R.id.tv_fifth_refund_order,
			R.id.tv_fifth_recharge_refund_order, R.id.tv_fifth_vip_order, R.id.tv_fifth_lucky_draw_order,
			R.id.tv_fifth_lucky_order, R.id.tv_fifth_agricultural, R.id.tv_fifth_shop, R.id.tv_fifth_validate,
			R.id.tv_fifth_settings};

	private CircularImage iv_fifth_avatar;
	private TextView tv_fifth_name, tv_fifth_integral_num, tv_fifth_money_num;

	// 我的店铺需要的参数，来自用户信息
	private int is_seller;
	private String shop_id;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fifth, null);
	}

	@Override
	public void initView(View view) {
		iv_fifth_avatar = (CircularImage) view.findViewById(R.id.iv_fifth_avatar);
		tv_fifth_name = (TextView) view.findViewById(R.id.tv_fifth_name);
		tv_fifth_integral_num = (TextView) view.findViewById(R.id.tv_fifth_integral_num);
		tv_fifth_money_num = (TextView) view.findViewById(R.id.tv_fifth_money_num);
		// findViewById returns null for an id that is not in fragment_fifth, so every id here must
		// exist there or this line throws.
		for (int id : ROW_IDS) {
			view.findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void initData() {
		// 数据在 onResume 中刷新（登录、修改资料、退出登录返回后都会走到）
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped while the fragment is hidden, so a hidden tab is refreshed only when notifyData
		// is called later.
		if (!isHidden()) {
			notifyData();
		}
	}

	/**
	 * 刷新头部用户信息和未读消息数
	 */
	public void notifyData() {
		// Both requests go into the shared queue in ZmNetUtils, and each response updates its own
		// views. On failure, errorListener only logs and the header keeps its previous content.
		if (isLogin()) {
			getUserInfo();
			getUnReadCount();
		} else {
			// Clears every header field so that the previous user's data does not stay on screen,
			// and passes 0 unread to MainActivity. The casts require the host to be MainActivity.
			iv_fifth_avatar.setImageResource(R.drawable.my_default_phofo);
			tv_fifth_name.setText("立即登录");
			tv_fifth_integral_num.setText(null);
			tv_fifth_money_num.setText(null);
			((MainActivity) mActivity).setUnReadCount(5, 0);
		}
	}

	private void getUserInfo() {
		ZmNetUtils.request(new ZmStringRequest(API.User_GetInfo, API.getParamsUser(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("用户信息", response);
				UserInfo userInfo = JSON.parseObject(response, UserInfo.class);
				// Only code 200 with at least one record changes anything. The first record is
				// used and any others are ignored.
				if (userInfo.code == 200 && userInfo.data != null && userInfo.data.size() > 0) {
					UserInfo.DataBean user = userInfo.data.get(0);
					// saveUserInfo runs on each successful refresh, before the header views are
					// updated.
					user.saveUserInfo(mActivity);
					is_seller = user.is_seller;
					shop_id = user.shop_id;
					NongLianBangApp.imageLoader.loadImage(user.avatar_path, iv_fifth_avatar, R.drawable.my_default_phofo);
					tv_fifth_name.setText(user.nick_name);
					// The int cast drops any fraction, so a balance of 12.7 shows as 12 before the
					// points suffix.
					tv_fifth_integral_num.setText((int) user.intergral_blance + "积分");
					// get2Point gives two decimals, so 5 becomes 5.00 before the suffix.
					tv_fifth_money_num.setText(AtyUtils.get2Point(user.rmb_blance) + "米");
				}
			}
		}, errorListener));
	}

	private void getUnReadCount() {
		ZmNetUtils.request(new ZmStringRequest(API.Message_GetIsRead, API.getParamsUser(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("未读消息", response);
				MessageInfo info = JSON.parseObject(response, MessageInfo.class);
				// Adds the system and service counts, so 3 and 2 pass 5 to MainActivity. A failed
				// or empty response leaves the earlier count in place.
				if (info.code == 200 && info.data != null && info.data.size() > 0) {
					MessageInfo.MessageBean bean = info.data.get(0);
					((MainActivity) mActivity).setUnReadCount(5, bean.sys_sum + bean.server_sum);
				}
			}
		}, errorListener));
	}

	/**
	 * Shared by both requests. It only logs through AtyUtils.i, which prints only when isDebug is
	 * true, so failures show nothing in the UI.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			AtyUtils.i("我的", error.toString());
		}
	};

	@Override
	public void onClick(View v) {
		// 设置无需登录，其余入口都要先登录
		if (v.getId() != R.id.tv_fifth_settings && !isLogin()) {
			toLoginActivity();
			return;
		}
		// Every branch below assigns intent, with default as the last one, so startActivity always
		// has a value.
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_fifth_user:
			intent = new Intent(mActivity, MyPersonDataActivity.class);
			break;
		case R.id.tv_fifth_message:
			intent = new Intent(mActivity, MyNewMessageActivity.class);
			break;
		case R.id.tv_fifth_sign_in:
			intent = new Intent(mActivity, MySignInActivity.class);
			break;
		case R.id.tv_fifth_sign_list: // 标题取自 name
			// Casts the clicked view to TextView, so this row must stay a TextView. Its visible
			// label becomes the name extra.
			intent = new Intent(mActivity, RefreshListViewActivity.class).putExtra("type", 12)
					.putExtra("name", ((TextView) v).getText().toString());
			break;
		case R.id.tv_fifth_integral:
			intent = new Intent(mActivity, RefreshListViewActivity.class).putExtra("type", 2);
			break;
		case R.id.tv_fifth_account:
			intent = new Intent(mActivity, RefreshListViewActivity.class).putExtra("type", 3);
			break;
		case R.id.tv_fifth_sports:
			intent = new Intent(mActivity, MySportsActivity.class);
			break;
		case R.id.tv_fifth_share:
			intent = new Intent(mActivity, MyShareActivity.class);
			break;
		case R.id.tv_fifth_collect:
			intent = new Intent(mActivity, MyCollectActivity.class);
			break;
		case R.id.tv_fifth_release:
			intent = new Intent(mActivity, MyReleaseListActivity.class);
			break;
		case R.id.tv_fifth_address:
			intent = new Intent(mActivity, MyFragmentActivity.class).putExtra("type", 0);
			break;
		case R.id.tv_fifth_land:
			intent = new Intent(mActivity, MyFragmentActivity.class).putExtra("type", 1);
			break;
		case R.id.tv_fifth_recharge_order:
			intent = new Intent(mActivity, MyRechargeOrderActivity.class);
			break;
		case R.id.tv_fifth_refund_order:
			intent = new Intent(mActivity, MyRefundOrderListActivity.class);
			break;
		case R.id.tv_fifth_recharge_refund_order:
			intent = new Intent(mActivity, RechargeRefundOrderActivity.class);
			break;
		case R.id.tv_fifth_vip_order:
			intent = new Intent(mActivity, MyVipOrderActivity.class);
			break;
		case R.id.tv_fifth_lucky_draw_order:
			intent = new Intent(mActivity, MyLuckyDrawOrderActivity.class);
			break;
		case R.id.tv_fifth_lucky_order:
			intent = new Intent(mActivity, MyLuckyOrderActivity.class);
			break;
		case R.id.tv_fifth_agricultural:
			intent = new Intent(mActivity, MyAgriculturalActivity.class);
			break;
		case R.id.tv_fifth_shop:
			// Passes the is_seller and shop_id cached from the latest user-info response.
			intent = new Intent(mActivity, ShopManageActivity.class).putExtra("is_seller", is_seller)
					.putExtra("shop_id", shop_id);
			break;
		case R.id.tv_fifth_validate:
			// Reads user_auth_status through SpUtils with 1 as the default argument, then casts
			// the result to int.
			intent = new Intent(mActivity, ServerAddValidateActivity.class).putExtra("auth_status",
					(int) SpUtils.getData(mActivity, "user_auth_status", 1));
			break;
		// Only tv_fifth_settings reaches this branch, and it is also the one row that opens
		// without login.
		default:
			intent = new Intent(mActivity, MySettingsActivity.class);
			break;
		}
		startActivity(intent);
	}
}
