/*
 * Renders the user's lucky-draw orders in item_my_lucky_draw_order_list rows and uses each order's
 * Status string to decide what the row shows and offers. Status sets the status label, the
 * participant text, an optional winner line and an optional action button. The button either opens
 * an InputAddressDialog whose result goes to addAddress, or asks for confirmation and then calls
 * confirmOrder. The most recently opened address dialog is kept in a field so that
 * setDefaultAddress can fill it with an address chosen elsewhere. A tap on the rest of the row
 * opens MyLuckyDrawOrderDetailsActivity.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.MyAddressList;
import cn.melvirio.nonglianbang.bean.MyLuckyDrawOrderList;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.dialog.InputAddressDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyLuckyDrawOrderDetailsActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;

import java.util.List;

public class MyLuckyDrawOrderListAdapter extends ZmAdapter<MyLuckyDrawOrderList.DataBean> {

    // 最近打开的填写收货地址框，选择的地址交给它
    private InputAddressDialog dialogAddress;
    /**
     * Receives add-address and confirm-receipt requests; while it is null, both actions are
     * dropped without effect.
     */
    private OnMyLuckyDrawOrderListListener onMyLuckyDrawOrderListListener;

    public MyLuckyDrawOrderListAdapter(Context mContext, List<MyLuckyDrawOrderList.DataBean> itemList) {
        super(mContext, itemList);
    }

    @Override
    public void setList(List<MyLuckyDrawOrderList.DataBean> itemList) {
        super.setList(itemList);
        // Redraws right after ZmAdapter takes the new list, so callers need no separate refresh.
        notifyDataSetChanged();
    }

    @Override
    public void init(ZmHolder zmHolder, final MyLuckyDrawOrderList.DataBean t, int position) {
        TextView tv_order_number = (TextView) zmHolder.getView(R.id.tv_order_number);
        TextView tv_order_status = (TextView) zmHolder.getView(R.id.tv_order_status);
        // The views that depend on Status are cleared and hidden before binding, because the
        // holder's views may still carry text or visibility from a previous order.
        tv_order_status.setText(null);
        ImageView iv_goods_img = (ImageView) zmHolder.getView(R.id.iv_goods_img);
        TextView tv_goods_name = (TextView) zmHolder.getView(R.id.tv_goods_name);
        TextView tv_goods_price = (TextView) zmHolder.getView(R.id.tv_goods_price);
        TextView tv_order_count = (TextView) zmHolder.getView(R.id.tv_order_count);
        tv_order_count.setText(null);
        TextView tv_user_name = (TextView) zmHolder.getView(R.id.tv_user_name);
        tv_user_name.setText(null);
        tv_user_name.setVisibility(View.GONE);
        TextView tv_order_button = (TextView) zmHolder.getView(R.id.tv_order_button);
        tv_order_button.setText(null);
        tv_order_button.setVisibility(View.GONE);
        if (t != null) {
            // 显示订单号、订单状态、商品信息
            tv_order_number.setText("订单号：" + t.OrderNum);
            // This is the default participant text; Status 1 overwrites it, and every other status
            // keeps it.
            tv_order_count.setText("总" + t.SumUserCount + "人");
            // A Status outside 0 to 5 leaves the label blank and the button hidden, as set by the
            // reset above.
            if (TextUtils.equals(t.Status, "1")) {
                // 进行中		// 总{N}人，剩余{N}人(剩余人数用主题色)
                tv_order_status.setText("进行中");
                // Only the remaining count takes colorTheme; e.g. SumUserCount 10 and SurplusCount
                // 3 show 总10人，剩余3人 with the 3 coloured.
                tv_order_count.setText(SpannableStringUtils.getBuilder("总" + t.SumUserCount + "人，剩余")
                        .append("" + t.SurplusCount).setForegroundColor(ContextCompat.getColor(mContext, R.color.colorTheme))
                        .append("人").create());
            } else if (TextUtils.equals(t.Status, "0")) {
                // 未中奖
                tv_order_status.setText("已开奖");
                // Status 0 and 2 share the 已开奖 label: 0 names the winner, while 2 congratulates
                // this user and adds the address button.
                tv_user_name.setText("中奖者：" + t.UserName);
                tv_user_name.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(t.Status, "2")) {
                // 已中奖		// 恭喜你中奖啦	未填地址（显示填写收货地址按钮）
                tv_order_status.setText("已开奖");
                tv_user_name.setText("恭喜您中奖啦！");
                tv_user_name.setVisibility(View.VISIBLE);
                tv_order_button.setText("填写收货地址");
                tv_order_button.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(t.Status, "3")) {
                // 待发货
                tv_order_status.setText("待发货");
            } else if (TextUtils.equals(t.Status, "4")) {
                // 待收货（确认收货按钮）
                tv_order_status.setText("待收货");
                tv_order_button.setText("确认收货");
                tv_order_button.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(t.Status, "5")) {
                // 已完成
                tv_order_status.setText("已完成");
            }
            if (!TextUtils.equals((String) iv_goods_img.getTag(), t.GoodsImg)) {
                iv_goods_img.setTag(t.GoodsImg);
                NongLianBangApp.imageLoader.loadImage(t.GoodsImg, iv_goods_img);
            }
            tv_goods_name.setText(t.GoodsName);
            tv_goods_price.setText("价值：¥ " + AtyUtils.get2Point(t.GoodsPrice));
            // The handler checks Status again rather than the button text, and acts for 2 and 4,
            // the two cases that made the button visible.
            tv_order_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals(t.Status, "2")) {
                        // 已中奖		// 恭喜你中奖啦	未填地址（显示填写收货地址按钮）
                        dialogAddress = new InputAddressDialog(mContext);
                        dialogAddress.showInputAddressDialog(new InputAddressDialog.OnInputAddressListener() {
                            @Override
                            public void inputAddress(String name, String mobile, String address) {
                                if (onMyLuckyDrawOrderListListener != null) {
                                    // Id is turned into a String for the listener, while name,
                                    // mobile and address are passed on as the dialog returned
                                    // them.
                                    onMyLuckyDrawOrderListListener.addAddress(t.Id + "", name, mobile, address);
                                }
                            }
                        });
                    } else if (TextUtils.equals(t.Status, "4")) {
                        // 待收货（确认收货按钮）
                        new DefaultHintDialog(mContext).showHintDialog("确认现在收货？", new HintDialogListener() {
                            // Nothing is sent until the user confirms, and cancelling only closes
                            // the hint.
                            @Override
                            public void clickConfirmButton() {
                                if (onMyLuckyDrawOrderListListener != null) {
                                    onMyLuckyDrawOrderListListener.confirmOrder(t.Id + "");
                                }
                            }

                            @Override
                            public void clickCancelButton() {
                            }
                        });
                    }
                }
            });
            // The row passes Id and Status as the extras order_id and status; Id is put as is
            // here, not as the String form used in the listener calls.
            zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳到订单详情
                    mContext.startActivity(new Intent(mContext, MyLuckyDrawOrderDetailsActivity.class)
                            .putExtra("order_id", t.Id).putExtra("status", t.Status));
                }
            });
        }
    }

    /**
     * Passes an address chosen elsewhere to the last opened address dialog; if no dialog has been
     * opened yet, the call does nothing.
     */
    public void setDefaultAddress(MyAddressList.DataBean address) {
        if (dialogAddress != null) {
            dialogAddress.setDefaultAddress(address);
        }
    }

    @Override
    public int setLayout() {
        return R.layout.item_my_lucky_draw_order_list;
    }

    /**
     * These are callbacks for the two actions the row button can start, and order_id is the
     * order's Id as a String.
     */
    public interface OnMyLuckyDrawOrderListListener {
        // 添加收货地址
        void addAddress(String order_id, String linkman, String mobile, String address);
        // 确认收货
        void confirmOrder(String order_id);
    }

    public void setOnMyLuckyDrawOrderListListener(OnMyLuckyDrawOrderListListener onMyLuckyDrawOrderListListener) {
        this.onMyLuckyDrawOrderListListener = onMyLuckyDrawOrderListListener;
    }
}
