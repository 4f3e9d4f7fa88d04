/*
 * Binds each collected-goods entry to an item_my_collect_goods2 row and shows its image, name and
 * current price. The cancel text hands the row's entry to a listener set through
 * setOnMyCollectCanelListener. Tapping the row opens GoodsDetailsActivity for that entry's
 * data_id. The image is loaded only when the image view's tag does not already match the entry's
 * ImgUrl.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.MyCollectGoods;
import cn.melvirio.nonglianbang.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import java.util.List;

public class MyCollectGoodsAdapter2 extends ZmAdapter<MyCollectGoods.DataBean> {

    private OnMyCollectCanelListener listener;

    public MyCollectGoodsAdapter2(Context mContext, List<MyCollectGoods.DataBean> itemList) {
        super(mContext, itemList);
    }

    @Override
    public void init(ZmHolder zmHolder, final MyCollectGoods.DataBean t, int position) {
        TextView tv_collect_shop_cancel = (TextView) zmHolder.getView(R.id.tv_collect_shop_cancel);
        // The listener field is read when the click happens, not when the row is bound, so a
        // listener set after the rows were drawn still gets the cancel; with none set the tap does
        // nothing.
        tv_collect_shop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.MyCollectCanel(t);
                }
            }
        });
        final LinearLayout ll_goods_list = (LinearLayout) zmHolder.getView(R.id.ll_goods_list);

        ImageView iv_goods_img = (ImageView) zmHolder.getView(R.id.iv_goods_img);
        TextView tv_goods_title = (TextView) zmHolder.getView(R.id.tv_goods_title);
        TextView tv_goods_price = (TextView) zmHolder.getView(R.id.tv_goods_price);
        // A null entry still gets the cancel handler, but the image, texts and row click keep
        // whatever the views already held.
        if (t != null) {
            // 显示商品图片、名称和现金价
            if (!TextUtils.equals((String) iv_goods_img.getTag(), t.ImgUrl)) {
                // The tag is set before loading so a later bind with the same ImgUrl finds a match
                // and skips the load; two null URLs also match, so no load is started.
                iv_goods_img.setTag(t.ImgUrl);
                NongLianBangApp.imageLoader.loadImage(t.ImgUrl, iv_goods_img);
            }
            tv_goods_title.setText(t.Name);
            tv_goods_price.setText("¥ " + AtyUtils.get2Point(t.NowPrice));
            ll_goods_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // data_id is concatenated with an empty string so the "id" extra is put as a
                    // String.
                    mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class).putExtra("id", t.data_id+""));
                }
            });
        }
    }

    @Override
    public int setLayout() {
        return R.layout.item_my_collect_goods2;
    }

    public interface OnMyCollectCanelListener {
        void MyCollectCanel(MyCollectGoods.DataBean item);
    }

    public void setOnMyCollectCanelListener(OnMyCollectCanelListener listener) {
        this.listener = listener;
    }
}
