/*
 * Renders lucky-draw prize orders in item_my_lucky_order_list rows, with the prize image, prize
 * name and number of draws. Status picks the label and whether the action button shows. For Status
 * 1 the button opens an address form whose result goes to addAddress; for Status 3 it shows a
 * confirmation dialog and then calls confirmOrder. The last opened address dialog is kept in a
 * field so setDefaultAddress can fill it. The rows have no click handler of their own here.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.MyAddressList;
import cn.melvirio.nonglianbang.bean.MyLuckyOrderList;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.dialog.InputAddressDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;

import java.util.List;

public class MyLuckyOrderListAdapter extends ZmAdapter<MyLuckyOrderList.DataBean> {

    /**
     * This holds the last address dialog opened from any row, so setDefaultAddress reaches
     * whichever one opened most recently.
     */
    private InputAddressDialog dialogAddress;
    private OnMyLuckyOrderListListener onMyLuckyOrderListListener;

    public MyLuckyOrderListAdapter(Context mContext, List<MyLuckyOrderList.DataBean> itemList) {
        super(mContext, itemList);
    }

    @Override
    public void setList(List<MyLuckyOrderList.DataBean> itemList) {
        super.setList(itemList);
        notifyDataSetChanged();
    }

    @Override
    public void init(ZmHolder zmHolder, final MyLuckyOrderList.DataBean t, int position) {
        TextView tv_order_number = (TextView) zmHolder.getView(R.id.tv_order_number);
        TextView tv_order_status = (TextView) zmHolder.getView(R.id.tv_order_status);
        // The label and button are reset because a reused holder may still carry them from an
        // earlier order; the count text needs no reset since every bind with a non-null entry
        // overwrites it.
        tv_order_status.setText(null);
        ImageView iv_goods_img = (ImageView) zmHolder.getView(R.id.iv_goods_img);
        TextView tv_goods_name = (TextView) zmHolder.getView(R.id.tv_goods_name);
        TextView tv_order_count = (TextView) zmHolder.getView(R.id.tv_order_count);
        TextView tv_order_button = (TextView) zmHolder.getView(R.id.tv_order_button);
        tv_order_button.setText(null);
        tv_order_button.setVisibility(View.GONE);
        if (t != null) {
            // 显示订单号、订单状态、商品信息
            tv_order_number.setText("订单号：" + t.OrderNum);
            // The codes here are 1 won, 2 awaiting shipment, 3 awaiting receipt and 5 done; 4 or
            // any other value leaves the label blank and the button hidden.
            if (TextUtils.equals(t.Status, "1")) {
                // 已中奖（显示填写收货地址按钮）
                tv_order_status.setText("已中奖");
                tv_order_button.setText("填写收货地址");
                tv_order_button.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(t.Status, "2")) {
                // 待发货
                tv_order_status.setText("待发货");
            } else if (TextUtils.equals(t.Status, "3")) {
                // 待收货（确认收货按钮）
                tv_order_status.setText("待收货");
                tv_order_button.setText("确认收货");
                tv_order_button.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(t.Status, "5")) {
                // 已完成
                tv_order_status.setText("已完成");
            }
            if (!TextUtils.equals((String) iv_goods_img.getTag(), t.PrizeImg)) {
                iv_goods_img.setTag(t.PrizeImg);
                NongLianBangApp.imageLoader.loadImage(t.PrizeImg, iv_goods_img);
            }
            tv_goods_name.setText(t.PrizeName);
            // Count is shown as the number of draws, e.g. Count 3 gives 抽奖次数：3.
            tv_order_count.setText("抽奖次数：" + t.Count);
            // The click branches test the same two statuses, 1 and 3, that made the button
            // visible.
            tv_order_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals(t.Status, "1")) {
                        // 已中奖（填写收货地址）
                        dialogAddress = new InputAddressDialog(mContext);
                        dialogAddress.showInputAddressDialog(new InputAddressDialog.OnInputAddressListener() {
                            @Override
                            public void inputAddress(String name, String mobile, String address) {
                                if (onMyLuckyOrderListListener != null) {
                                    onMyLuckyOrderListListener.addAddress(t.Id + "", name, mobile, address);
                                }
                            }
                        });
                    } else if (TextUtils.equals(t.Status, "3")) {
                        // 待收货（确认收货按钮）
                        new DefaultHintDialog(mContext).showHintDialog("确认现在收货？", new HintDialogListener() {
                            // confirmOrder runs only after the user confirms; cancelling does
                            // nothing.
                            @Override
                            public void clickConfirmButton() {
                                if (onMyLuckyOrderListListener != null) {
                                    onMyLuckyOrderListListener.confirmOrder(t.Id + "");
                                }
                            }

                            @Override
                            public void clickCancelButton() {
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * This does nothing until some row has opened an address dialog.
     */
    public void setDefaultAddress(MyAddressList.DataBean address) {
        if (dialogAddress != null) {
            dialogAddress.setDefaultAddress(address);
        }
    }

    @Override
    public int setLayout() {
        return R.layout.item_my_lucky_order_list;
    }

    /**
     * These are callbacks for the row button's two actions, and order_id is the order's Id
     * converted to a String.
     */
    public interface OnMyLuckyOrderListListener {
        // 添加收货地址
        void addAddress(String order_id, String linkman, String mobile, String address);
        // 确认收货
        void confirmOrder(String order_id);
    }

    public void setOnMyLuckyOrderListListener(OnMyLuckyOrderListListener onMyLuckyOrderListListener) {
        this.onMyLuckyOrderListListener = onMyLuckyOrderListListener;
    }
}
