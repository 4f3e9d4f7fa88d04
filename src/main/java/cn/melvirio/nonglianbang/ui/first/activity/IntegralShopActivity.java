/*
 * Builds the points shop screen: a read-only search field that opens the search screen, a cart
 * icon that opens IntegralGoodsCartActivity for logged-in users, and an IntegralShopFragment that
 * initData places in the frame layout. Every onResume fetches the cart count again, so coming back
 * from the cart shows an up-to-date badge.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.first.fragment.IntegralShopFragment;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class IntegralShopActivity extends BaseActivty {

	private EditText et_goods_search;
	private ImageView iv_shopping_car;
	private TextView tv_shopping_car_num;
	private IntegralShopFragment fragment;
	private int num;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_integral_shop);
	}

	@Override
	public void initView() {
		et_goods_search = (EditText) findViewById(R.id.et_goods_search);
		// Removing the key listener stops typing in the field, so it acts as a button that opens
		// SearchInShopActivity with type 3 and an empty shop_id.
		et_goods_search.setKeyListener(null);
		et_goods_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, SearchInShopActivity.class).putExtra("type", 3).putExtra("shop_id", ""));
			}
		});
		iv_shopping_car = (ImageView) findViewById(R.id.iv_shopping_car);
		iv_shopping_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only logged-in users reach the cart; others are sent to the login screen.
				if (isLogin()) {
					startActivity(new Intent(mActivity, IntegralGoodsCartActivity.class));
				} else {
					toLoginActivity();
				}
			}
		});
		tv_shopping_car_num = (TextView) findViewById(R.id.tv_shopping_car_num);
	}

	@Override
	public void initData() {
		fragment = new IntegralShopFragment();
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getShoppingCarNum();
	}

	private void getShoppingCarNum() {
		// The badge is hidden before each request and shown again only for a positive count, so a
		// logged-out user, a failed request or a count of zero all leave it hidden.
		tv_shopping_car_num.setVisibility(View.INVISIBLE);
		if (isLogin()) {
			Map<String, String> params = API.getParamsUser();
			ZmNetUtils.request(new ZmStringRequest("https://api.shop.example/ScoreService.asmx/GetMyCartCount", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					AtyUtils.i("购物车数量", response);
					JSONObject obj = JSON.parseObject(response);
					if (obj.getIntValue("code") == 200) {
						JSONArray data = obj.getJSONArray("data");
						if (data != null && data.size() > 0) {
							// The count is read as the first element of the data array, and an
							// empty string counts as 0. The badge shows the server's string
							// itself: for example "3" gives num 3 and badge text 3.
							String count = data.getString(0);
							num = TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
							if (num > 0) {
								tv_shopping_car_num.setVisibility(View.VISIBLE);
								tv_shopping_car_num.setText(count);
							}
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("购物车数量", error.toString());
				}
			}));
		}
	}

}
