/*
 * Binds each GoodsBean to a goods row that shows its image, name, price and quantity, and opens
 * the goods detail screen when the row is tapped. getView reuses the row it is given if there is
 * one and inflates a new one if not, then writes every field for the position, so no value from an
 * earlier binding stays on screen.
 */
package cn.melvirio.nonglianbang.ui.second.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.nonglianbang.ui.second.bean.GoodsBean;
import cn.melvirio.nonglianbang.utils.ViewHolder;

import java.util.List;

public class GoodAdapter extends MyBaseAdapter1 {
    private String orderState;
    private List<GoodsBean> goods;
    public GoodAdapter(Context context,List<GoodsBean> goods) {
        super(context, goods);

        this.goods = goods;

    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_goods_list, null);
        }
        ImageView iv_goods_img = ViewHolder.get(convertView, R.id.iv_goods_img);
        TextView tv_goods_title = ViewHolder.get(convertView, R.id.tv_goods_title);
        TextView tv_goods_price = ViewHolder.get(convertView, R.id.tv_goods_price);
        TextView tv_goods_count = ViewHolder.get(convertView, R.id.tv_goods_count);
        NongLianBangApp.imageLoader.loadImage(goods.get(position).goods_img, iv_goods_img);
        tv_goods_title.setText(goods.get(position).goods_name);
        // The price gets the yuan sign and a space in front, so a price of 12.5 shows as "¥ 12.5".
        tv_goods_price.setText("\u00a5 "+goods.get(position).price);
        tv_goods_count.setVisibility(View.VISIBLE);
        tv_goods_count.setText("x" + goods.get(position).count);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail screen gets goods_id under the key "id"; position is captured as
                // final, so each row's listener opens that row's own goods.
                context.startActivity(new Intent(context, GoodsDetailsActivity.class).putExtra("id", goods.get(position).goods_id));
            }
        });
        return convertView;
    }
}
