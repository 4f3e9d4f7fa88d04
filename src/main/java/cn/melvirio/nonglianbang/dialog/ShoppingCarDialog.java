/*
 * Shows one shop's cart as a bottom sheet, lets the user change quantities or delete rows, and
 * hands the rows to the order-confirmation screen. showShoppingCarDialog stores the shop id, shop
 * name and listener, then fetches the cart. The sheet only opens when the server answers code 200
 * with at least one item. Each successful fetch, update or delete changes goodsList in place and
 * then calls setPrice. setPrice recomputes the badge, the total and the checkout label, reports
 * the count to the listener, and closes the sheet once the list is empty.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.adapter.ZmHolder;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.GoodsList;
import cn.melvirio.nonglianbang.bean.ShoppingCarGoods;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.first.activity.ConfirmGoodsOrderActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShoppingCarDialog extends BaseDialog {

	private ListView lv_car_goods;
	private ShoppingCarGoodsAdapter adapter;
	private TextView tv_car_count, tv_price_all;
	private TextView tv_car_buy;
	/**
	 * The same list instance is handed to the adapter, so it is refilled with clear/addAll or
	 * changed with remove rather than replaced.
	 */
	private List<ShoppingCarGoods.DataBean> goodsList;// 购物车商品列表
	private int shop_id;// 店铺id
	private String shop_name;// 店铺名称
	private int count;// 购物车数量
	private double price;// 总价
	private OnShoppingCarNumListener listener;

	public interface OnShoppingCarNumListener {
		void setShoppingCarNum(int num);
	}

	public ShoppingCarDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(final Context context) {
		View view = View.inflate(context, R.layout.dialog_shopping_car, null);
		lv_car_goods = (ListView) view.findViewById(R.id.lv_car_goods);
		goodsList = new ArrayList<>();
		adapter = new ShoppingCarGoodsAdapter(context, goodsList);
		lv_car_goods.setAdapter(adapter);
		lv_car_goods.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new DefaultHintDialog(context).showHintDialog("确定删除该商品吗？", new HintDialogListener() {

					@Override
					public void clickConfirmButton() {
						deleteCart(position);
					}

					@Override
					public void clickCancelButton() {
					}
				});
				return true;
			}
		});
		tv_car_count = (TextView) view.findViewById(R.id.tv_car_count);
		tv_price_all = (TextView) view.findViewById(R.id.tv_price_all);

		tv_car_buy = (TextView) view.findViewById(R.id.tv_car_buy);
		tv_car_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each cart row becomes a GoodsList.DataBean carrying the current shop_id, and the
				// whole list is sent to the next screen as a JSON string extra alongside type 1
				// and the shop name.
				List<GoodsList.DataBean> list = new ArrayList<>();
				for (int i = 0; i < goodsList.size(); i++) {
					ShoppingCarGoods.DataBean goods = goodsList.get(i);
					list.add(new GoodsList.DataBean(goods.id, shop_id, goods.cart_title, goods.cart_price,
							goods.cart_avatar, goods.count));
				}
				context.startActivity(new Intent(context, ConfirmGoodsOrderActivity.class)// 提交订单
						.putExtra("type", 1).putExtra("shop_name", shop_name)
						.putExtra("goodsList", JSON.toJSONString(list)));
				dismissDialog();
			}
		});
		return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
	}

	public void showShoppingCarDialog(String shop_id, String shop_name, OnShoppingCarNumListener listener) {
		// An empty or null id is stored as 0, but the request below sends the raw string as
		// shop_id.
		this.shop_id = (TextUtils.isEmpty(shop_id) ? 0 : Integer.parseInt(shop_id));
		this.shop_name = shop_name;
		this.listener = listener;
		if (ZmNetUtils.isNetworkConnect(context)) {
			Map<String, String> params = API.getParamsUser();
			params.put("shop_id", shop_id);
			ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Cart_GetList", params,
					new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					AtyUtils.i("获取购物车列表", response);
					ShoppingCarGoods carGoods = JSON.parseObject(response, ShoppingCarGoods.class);
					// Any other answer leaves the previous list in place and does not open the
					// sheet, so an empty cart never shows the dialog.
					if (carGoods.code == 200 && carGoods.data != null && carGoods.data.size() > 0) {
						goodsList.clear();
						goodsList.addAll(carGoods.data);
						adapter.setList(goodsList);
						setPrice();
						showDialog();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("获取购物车列表", error.toString());
				}
			}));
		}
	}

	private void setPrice() {
		// The totals are reset so that each call recomputes them from the whole list. For example,
		// rows priced 3.5 ×2 and 10 ×1 give count 3, price 17.0 and the label "去结算(3)".
		count = 0;
		price = 0;
		// The badge stays hidden unless at least one unit is in the cart.
		tv_car_count.setVisibility(View.INVISIBLE);
		if (goodsList != null && goodsList.size() > 0) {
			for (int i = 0; i < goodsList.size(); i++) {
				ShoppingCarGoods.DataBean goods = goodsList.get(i);
				count += goods.count;
				price += goods.cart_price * goods.count;
			}
		}
		if (count > 0) {
			tv_car_count.setVisibility(View.VISIBLE);
			tv_car_count.setText("" + count);
		}
		tv_price_all.setText("合计：¥ " + AtyUtils.get2Point(price));
		tv_car_buy.setText("去结算(" + count + ")");
		if (listener != null) {
			listener.setShoppingCarNum(count);
		}
		// This closes the sheet after the last row has been deleted.
		if (goodsList != null && goodsList.size() == 0) {
			dismissDialog();
		}
	}

	public class ShoppingCarGoodsAdapter extends ZmAdapter<ShoppingCarGoods.DataBean> {

		public ShoppingCarGoodsAdapter(Context mContext, List<ShoppingCarGoods.DataBean> itemList) {
			super(mContext, itemList);
		}

		/**
		 * Notifying here makes every setList call redraw the ListView without the caller having to
		 * do it.
		 */
		@Override
		public void setList(List<ShoppingCarGoods.DataBean> itemList) {
			super.setList(itemList);
			this.notifyDataSetChanged();
		}

		@Override
		public int setLayout() {
			return R.layout.item_shopping_car_goods;
		}

		@Override
		public void init(ZmHolder zmHolder, final ShoppingCarGoods.DataBean t, int position) {
			ImageView iv_goods_img = (ImageView) zmHolder.getView(R.id.iv_goods_img);
			TextView tv_goods_title = (TextView) zmHolder.getView(R.id.tv_goods_title);
			TextView tv_goods_price = (TextView) zmHolder.getView(R.id.tv_goods_price);
			final TextView tv_cart_sum = (TextView) zmHolder.getView(R.id.tv_cart_sum);
			ImageView iv_cart_jian = (ImageView) zmHolder.getView(R.id.iv_cart_jian);
			ImageView iv_cart_jia = (ImageView) zmHolder.getView(R.id.iv_cart_jia);
			if (t != null) {
				// The tag holds the URL last loaded into this recycled ImageView, so an image is
				// only reloaded when the row's URL differs.
				String imgUrl = (String) iv_goods_img.getTag();
				if (!TextUtils.equals(imgUrl, t.cart_avatar)) {
					iv_goods_img.setTag(t.cart_avatar);
					NongLianBangApp.imageLoader.loadImage(t.cart_avatar, iv_goods_img);
				}
				tv_goods_title.setText(t.cart_title);
				tv_goods_price.setText("¥ " + AtyUtils.get2Point(t.cart_price));
				tv_cart_sum.setText("" + t.count);
				iv_cart_jian.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Quantity cannot drop below 1 here; a row can only be removed with the
						// long-press delete.
						if (t.count == 1) {
							AtyUtils.showShort(ShoppingCarDialog.this.context, "受不了了，商品不能在减少了哦！", false);
						} else {
							updateCart(2, t, tv_cart_sum);
						}
					}
				});
				iv_cart_jia.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						updateCart(1, t, tv_cart_sum);
					}
				});
			}
		}
	}

	/**
	 * The server is asked to change the row by one unit (type 1 adds, type 2 subtracts). The local
	 * count, the row label and the totals change only after code 200, so the screen follows what
	 * the server accepted.
	 */
	private void updateCart(final int type, final ShoppingCarGoods.DataBean t, final TextView tv_cart_sum) {
		if (ZmNetUtils.isNetworkConnect(context)) {
			Map<String, String> params = API.getParamsUser();
			params.put("cart_id", "" + t.id);
			params.put("type", "" + type);
			params.put("sum", "1");
			ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Cart_UpdateInfo", params,
					new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					AtyUtils.i("购物车编辑数量", response);
					Bean bean = JSON.parseObject(response, Bean.class);
					if (bean.code == 200) {
						switch (type) {
						case 1:
							t.count += 1;
							break;
						case 2:
							t.count -= 1;
							break;
						}
						tv_cart_sum.setText("" + t.count);
						setPrice();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("购物车编辑数量", error.toString());
				}
			}));
		}
	}

	/**
	 * A loading indicator is shown, and both callbacks dismiss it. The row id is read at request
	 * time, and the same position is removed when the server confirms. Unlike updateCart, the
	 * offline case is passed to ZmNetUtils.setNetworkConnect.
	 */
	private void deleteCart(final int position) {
		if (ZmNetUtils.isNetworkConnect(context)) {
			showLoading("正在删除商品，请稍后...");
			Map<String, String> params = API.getParamsUser();
			params.put("cart_ids", "" + goodsList.get(position).id);
			ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Cart_Del", params,
					new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissLoading();
					AtyUtils.i("删除商品", response);
					Bean bean = JSON.parseObject(response, Bean.class);
					// The server's message is shown whether or not the delete succeeded.
					AtyUtils.showShort(context, bean.message, false);
					if (bean.code == 200) {
						goodsList.remove(position);
						adapter.setList(goodsList);
						setPrice();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					AtyUtils.i("删除商品", error.toString());
					AtyUtils.showShort(context, "删除商品失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(context);
		}
	}
}
