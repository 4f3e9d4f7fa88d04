/*
 * Hosts the points-shop child fragment under a header with a read-only search box and a cart icon
 * that has a count badge. initData puts a new IntegralShopFragment into fl_fragment. The cart
 * count is fetched again on every onResume and whenever notifyData is called. Tapping the search
 * box opens the in-shop search screen, and tapping the cart opens the cart when logged in or the
 * login screen otherwise.
 */
package cn.melvirio.nonglianbang.ui.fourth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseFragment;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.first.activity.IntegralGoodsCartActivity;
import cn.melvirio.nonglianbang.ui.first.activity.SearchInShopActivity;
import cn.melvirio.nonglianbang.ui.first.fragment.IntegralShopFragment;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 积分邦
 */
public class FourthFragment2 extends BaseFragment {

	private EditText et_goods_search;
	private ImageView iv_shopping_car;

	private TextView tv_shopping_car_num;
	private IntegralShopFragment fragment;
	/**
	 * Last cart count parsed from the server reply; an empty count string gives 0.
	 */
	private int num;

	@SuppressLint("InflateParams")
	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup cn,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_integral_shop, null);
	}

	@Override
	public void initView(View v) {
		// INVISIBLE hides the back icon but keeps its space, so the header layout does not shift.
		v.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
		et_goods_search = (EditText) v.findViewById(R.id.et_goods_search);
		// Removing the key listener stops typing in the field; a tap instead opens
		// SearchInShopActivity with type 3 and an empty shop_id.
		et_goods_search.setKeyListener(null);
		et_goods_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, SearchInShopActivity.class)
						.putExtra("type", 3).putExtra("shop_id", ""));
			}
		});
		iv_shopping_car = (ImageView) v.findViewById(R.id.iv_shopping_car);
		iv_shopping_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin()) {
					startActivity(new Intent(mActivity,
							IntegralGoodsCartActivity.class));
				} else {
					toLoginActivity();
				}
			}
		});
		tv_shopping_car_num = (TextView) v
				.findViewById(R.id.tv_shopping_car_num);
	}

	@Override
	public void initData() {
		// Each call builds a new child and replaces whatever fl_fragment currently holds.
		fragment = new IntegralShopFragment();
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment)
				.commit();
	}

	public void notifyData() {
		getShoppingCarNum();
	}

	@Override
	public void onResume() {
		super.onResume();
		getShoppingCarNum();
	}

	/**
	 * 获取购物车数量
	 */
	private void getShoppingCarNum() {
		// The badge is hidden first and stays hidden when logged out, on a request error, on a
		// non-200 code, on empty data or on a count of 0.
		tv_shopping_car_num.setVisibility(View.INVISIBLE);
		if (isLogin()) {
			Map<String, String> params = API.getParamsUser();
			ZmNetUtils.request(new ZmStringRequest(
					"http://service.example/ScoreService.asmx/GetMyCartCount",
					params, new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							AtyUtils.i("购物车数量", s);
							JSONObject obj = JSON.parseObject(s);
							int code = obj.getIntValue("code");
							if (code == 200) {
								JSONArray data = obj.getJSONArray("data");
								if (data != null && data.size() > 0) {
									String count = data.getString(0);
									// The first data element is the count as a string; for example
									// "3" gives num 3, and the badge is shown with the text "3".
									num = TextUtils.isEmpty(count) ? 0
											: Integer.parseInt(count);
									if (num > 0) {
										tv_shopping_car_num
												.setVisibility(View.VISIBLE);
										tv_shopping_car_num.setText(count);
									}
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							AtyUtils.i("购物车数量", volleyError.toString());
						}
					}));
		}
	}
}
