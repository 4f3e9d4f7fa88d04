/*
 * Bottom-anchored quantity picker for buying a goods item at once. It shows the item's image,
 * title and price, lets the user step a count up or down with a floor of 1, and hands the final
 * count to a listener when the buy button is tapped. showAddGoodsCarDialog fills views built by
 * initDialog and stores the listener before showing.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.GoodsDetails;
import cn.melvirio.nonglianbang.utils.AtyUtils;

public class ImmediatelyBuyDialog extends BaseDialog implements View.OnClickListener {

	private ImageView iv_cart_jian;
	private ImageView iv_cart_jia;
	private ImageView iv_goods_img;
	private TextView tv_goods_title;
	private TextView tv_goods_price;
	private TextView tv_cart_sum;
	private TextView tv_add_cart;

	private String goods_id;
	/**
	 * Quantity to buy; set to 1 in initDialog and not reset by showAddGoodsCarDialog.
	 */
	private int count;

	private ImmediatelyBuySuccessListener listener;

	public ImmediatelyBuyDialog(Context context) {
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
		// The add-to-cart layout is reused, with its button relabelled to read as buy now.
		tv_add_cart.setText("立即购买");
		tv_add_cart.setOnClickListener(this);
		return initMatchDialog(view, context, Gravity.BOTTOM,
				android.R.style.Animation_InputMethod);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cart_jian:// 减号
			// Lower bound: at 1 a toast is shown and count stays unchanged, e.g. 2 then minus
			// gives 1, and further minus taps stay at 1. The plus button has no upper bound.
			if (count == 1) {
				AtyUtils.showShort(context, "受不了了，商品不能在减少了哦！", false);
			} else {
				count--;
				tv_cart_sum.setText(count + "");
			}
			break;
		case R.id.iv_cart_jia:// 加号
			count++;
			tv_cart_sum.setText(count + "");
			break;
		case R.id.tv_add_cart:
			// The listener receives the current count, then the dialog closes.
			listener.ImmediatelyBuySuccess(count);
			dismissDialog();
			break;
		}
	}

	public void showAddGoodsCarDialog(GoodsDetails.DataBean.GoodsInfo goodsInfo,
			ImmediatelyBuySuccessListener listener) {
		this.listener = listener;
		// With null goodsInfo the views keep their previous contents, but the dialog is still
		// shown.
		if (goodsInfo != null) {
			goods_id = goodsInfo.id + "";
			NongLianBangApp.imageLoader.loadImage(goodsInfo.cover_path,
					iv_goods_img);
			//设置商品图片
			tv_goods_title.setText(goodsInfo.title);
			// Price is formatted by get2Point and prefixed with a yen sign and a non-breaking
			// space.
			tv_goods_price
					.setText("\u00a5 " + AtyUtils.get2Point(goodsInfo.price));
		}
		showDialog();
	}

	public interface ImmediatelyBuySuccessListener {
		public void ImmediatelyBuySuccess(int count);
	}
}
