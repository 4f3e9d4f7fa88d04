/*
 * Bottom sheet that lets the user pick a quantity of one goods item and add it to the cart.
 * showAddGoodsCarDialog stores the item's id and the success listener, fills in the image, title
 * and price, then shows the dialog. The plus and minus buttons change count, and the add button
 * posts the goods id and count to the server. A 200 code passes the count to the listener and
 * closes the dialog; any other code toasts the server message.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.GoodsDetails;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class AddGoodsCarDialog extends BaseDialog implements
		android.view.View.OnClickListener {
	private ImageView iv_goods_img;
	private TextView tv_goods_title;
	private TextView tv_goods_price;
	private ImageView iv_cart_jian;
	private TextView tv_cart_sum;
	private ImageView iv_cart_jia;
	private TextView tv_add_cart;

	/**
	 * Set to 1 in initDialog; the minus button never takes it below 1.
	 */
	private int count;
	/**
	 * Stays null until showAddGoodsCarDialog gets a non-null info; addCart sends no request while
	 * it is empty.
	 */
	private String goods_id;
	private AddGoodsCarSuccessListener listener;

	public AddGoodsCarDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		count = 1;
		View view = View.inflate(context, R.layout.dialog_add_goods_car, null);
		iv_goods_img = (ImageView) view.findViewById(R.id.iv_goods_img);
		iv_goods_img.setClickable(false);
		tv_goods_title = (TextView) view.findViewById(R.id.tv_goods_title);
		tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
		iv_cart_jian = (ImageView) view.findViewById(R.id.iv_cart_jian);
		iv_cart_jian.setOnClickListener(this);
		tv_cart_sum = (TextView) view.findViewById(R.id.tv_cart_sum);
		iv_cart_jia = (ImageView) view.findViewById(R.id.iv_cart_jia);
		iv_cart_jia.setOnClickListener(this);
		tv_add_cart = (TextView) view.findViewById(R.id.tv_add_cart);
		tv_add_cart.setOnClickListener(this);
		// Builds the dialog at the bottom of the screen with the platform input-method slide
		// animation.
		return initMatchDialog(view, context, Gravity.BOTTOM,
				android.R.style.Animation_InputMethod);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cart_jia:
			count++;
			tv_cart_sum.setText(count + "");
			break;
		case R.id.iv_cart_jian:
			// Minimum quantity is 1: at 2 a press on minus gives 1, but at 1 it only shows a toast
			// and count stays 1.
			if (count == 1) {
				AtyUtils.showShort(context, "受不了了，商品不能在减少了哦！", false);
			} else {
				count--;
				tv_cart_sum.setText(count + "");
			}
			break;
		case R.id.tv_add_cart:
			addCart();
			break;

		default:
			break;
		}

	}

	public void showAddGoodsCarDialog(GoodsDetails.DataBean.GoodsInfo info,
			AddGoodsCarSuccessListener listener) {
		this.listener = listener;
		// With a null info the views and goods_id keep whatever they held before, and the dialog
		// is still shown.
		if (info != null) {
			// The id is turned into a string for the request params, e.g. 42 becomes "42".
			goods_id = info.id + "";
			NongLianBangApp.imageLoader.loadImage(info.cover_path, iv_goods_img);
			tv_goods_title.setText(info.title);
			tv_goods_price.setText("¥ " + AtyUtils.get2Point(info.price));
		}
		showDialog();
	}

	/**
	 * 加入购物车
	 */
	private void addCart() {
		if (ZmNetUtils.isNetworkConnect(context) && !TextUtils.isEmpty(goods_id)) {
			showLoading("正在加入购物车，请稍后...");
			// Starts from the user parameters from API.getParamsUser, then adds the goods id and
			// the quantity as a string.
			Map<String, String> params = API.getParamsUser();
			params.put("goods_id", goods_id);
			params.put("sum", count + "");
			ZmNetUtils.request(new ZmStringRequest(
					"http://api.example/appws.asmx/Cart_AddInfo", params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("加入购物车", response);
							// Parsed into the shared Bean type; only its code and message are
							// read.
							Bean bean = JSON.parseObject(response,
									Bean.class);
							if (bean.code == 200) {
								if (listener != null) {
									// count is read when the response arrives, so a press on plus
									// or minus during the request changes the value the listener
									// receives.
									listener.addGoodsCarSuccess(count);
								}
								dismissDialog();
							} else {
								// On a non-200 code the dialog stays open, so the user can change
								// the quantity and try again.
								AtyUtils.showShort(context, bean.message,
										false);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// The loading indicator is dismissed on the error path as well, so it
							// never stays up after a failed request.
							dismissLoading();
							AtyUtils.i("加入购物车", error.toString());
							AtyUtils.showShort(context, "加入购物车失败，请稍后再试！",
									false);
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(context);
		}
	}

	/**
	 * Callback for a successful add; it receives the quantity at the time of the response.
	 */
	public interface AddGoodsCarSuccessListener {
		public void addGoodsCarSuccess(int count);
	}
}
