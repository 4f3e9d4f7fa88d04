/*
 * Shows the goods in one order. Each row has an image, a name, a struck-through market price, a
 * current price plus points, a quantity and a comment link. The comment link appears only when the
 * item's Status is "4" and opens AddOrderEvaluationActivity with the order, goods and detail ids.
 * Unlike the other adapters, it does not override setList to notify after a change.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.RechargeOrderGoodsList;
import cn.melvirio.nonglianbang.ui.fifth.activity.AddOrderEvaluationActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import java.util.List;

public class RechargeOrderGoodsListAdapter extends ZmAdapter<RechargeOrderGoodsList> {

    public RechargeOrderGoodsListAdapter(Context mContext, List<RechargeOrderGoodsList> itemList) {
        super(mContext, itemList);
    }

    @Override
    public int setLayout() {
        return R.layout.item_recharge_order_goods_list;
    }

    @Override
    public void init(ZmHolder zmHolder, final RechargeOrderGoodsList t, int position) {
        ImageView iv_goods_img = zmHolder.getView(R.id.iv_goods_img);
        TextView tv_goods_name = zmHolder.getView(R.id.tv_goods_name);
        TextView tv_goods_old_price = zmHolder.getView(R.id.tv_goods_old_price);
        // Applied on every bind, because any recycled row may be showing this view.
        tv_goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        TextView tv_goods_price = zmHolder.getView(R.id.tv_goods_price);
        TextView tv_goods_count = zmHolder.getView(R.id.tv_goods_count);
        TextView tv_goods_comment = zmHolder.getView(R.id.tv_goods_comment);
        if (t != null) {
            // 图片
            if (!TextUtils.equals((String) iv_goods_img.getTag(), t.GoodsImg)) {
                // The tag keeps the loaded URL, so rebinding the same goods skips a reload.
                iv_goods_img.setTag(t.GoodsImg);
                NongLianBangApp.imageLoader.loadImage(t.GoodsImg, iv_goods_img);
            }
            // 商品名称
            tv_goods_name.setText(t.GoodsName);
            //市场价格
            tv_goods_old_price.setText("市场价：¥" + AtyUtils.get2Point(t.OldPrice));
            // 现价
            tv_goods_price.setText("现价：¥" + AtyUtils.get2Point(t.NowPrice) + "+" + t.Score + "积分");
            // For example, a Count of 3 shows x3. The price line joins the formatted NowPrice with
            // "+", then Score, then 积分 (points).
            tv_goods_count.setText("x" + t.Count);
            // 是否显示评论
            tv_goods_comment.setVisibility(TextUtils.equals(t.Status, "4") ? View.VISIBLE : View.GONE);
            // 评论点击事件
            tv_goods_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's own Id goes in as "detail_id", next to OrderId and GoodsId.
                    mContext.startActivity(new Intent(mContext, AddOrderEvaluationActivity.class)
                            .putExtra("order_id", t.OrderId)// 订单id
                            .putExtra("goods_id", t.GoodsId)// 商品id
                            .putExtra("detail_id", t.Id));
                }
            });
        }
    }
}
