/*
 * Shows a bottom-sheet dialog where the user picks one spec of a points-mall item, sets a quantity
 * and then adds it to the cart, exchanges it or buys it. showIntegralGoodsSpecDialog decides which
 * action buttons appear, fills the header from the item on its first call and builds one tag per
 * spec. Tapping a tag goes through setIntegralGoodsSpec, which stores specBean, resets the
 * quantity and switches prices and stock to that spec. onClick reads specBean, count and max to
 * step the quantity or report the chosen action to the listener and close.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.IntegralGoodsDetails;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.flowlayout.FlowLayout;
import cn.melvirio.nonglianbang.widget.flowlayout.TagAdapter;
import cn.melvirio.nonglianbang.widget.flowlayout.TagFlowLayout;

public class IntegralGoodsSpecDialog extends BaseDialog implements View.OnClickListener {

    private LinearLayout ll_goods_list;
    private ImageView iv_goods_img;
    private TextView tv_goods_title;
    private TextView tv_goods_old_price;
    private TextView tv_goods_price;
    private TextView tv_spec_name;
    private TagFlowLayout mTagFlowLayout;

    private ImageView iv_goods_jian;
    private TextView tv_goods_count;
    private ImageView iv_goods_jia;
    private TextView tv_goods_cart;
    private TextView tv_goods_exchange;
    private TextView tv_goods_buy;

    /**
     * Set only by the first showIntegralGoodsSpecDialog call that passes non-null data; later
     * calls keep it and only change which buttons are visible.
     */
    public IntegralGoodsDetails.DataBean dataBean;
    /**
     * Stays null until a spec tag is tapped, and onClick ignores every button until then.
     */
    public IntegralGoodsDetails.DataBean.IntegralGoodsSpec specBean;

    private String goods_id;
    private String cover_path;
    private String title;
    /**
     * Quantity to submit, kept between 1 and max by the minus and plus handlers and reset to 1
     * whenever a spec is picked.
     */
    private int count = 1;
    /**
     * Upper bound for the plus button: unbounded at first, then the item's SurplusCount, then the
     * chosen spec's SurplusCount.
     */
    private int max = Integer.MAX_VALUE;
    /**
     * Stored only; onClick passes a fixed 0, 1 or 2 for each button rather than this field.
     */
    private int type;// 0，加入购物车；1，立即兑换；2，立即购买

    public IntegralGoodsSpecDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_integral_goods_spec, null);
        ll_goods_list = (LinearLayout) view.findViewById(R.id.ll_goods_list);
        iv_goods_img = (ImageView) view.findViewById(R.id.iv_goods_img);
        tv_goods_title = (TextView) view.findViewById(R.id.tv_goods_title);
        tv_goods_old_price = (TextView) view.findViewById(R.id.tv_goods_old_price);
        tv_goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
        tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
        tv_spec_name = (TextView) view.findViewById(R.id.tv_spec_name);
        mTagFlowLayout = (TagFlowLayout) view.findViewById(R.id.mTagFlowLayout);
        // Together with the isSelected handling in the tag click listener, this keeps at most one
        // spec highlighted.
        mTagFlowLayout.setMaxSelectCount(1);

        iv_goods_jian = (ImageView) view.findViewById(R.id.iv_goods_jian);
        tv_goods_count = (TextView) view.findViewById(R.id.tv_goods_count);
        iv_goods_jia = (ImageView) view.findViewById(R.id.iv_goods_jia);

        tv_goods_cart = (TextView) view.findViewById(R.id.tv_goods_cart);
        tv_goods_exchange = (TextView) view.findViewById(R.id.tv_goods_exchange);
        tv_goods_buy = (TextView) view.findViewById(R.id.tv_goods_buy);

        iv_goods_jian.setOnClickListener(this);
        iv_goods_jia.setOnClickListener(this);
        tv_goods_cart.setOnClickListener(this);
        tv_goods_exchange.setOnClickListener(this);
        tv_goods_buy.setOnClickListener(this);
        // The dialog sits at the bottom of the screen and uses the platform input-method
        // animation.
        return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
    }

    /**
     * Shows the dialog after setting up the buttons for the requested action; type -1 shows all
     * three buttons, 0 to 2 show just the one for that action, and any other value leaves the
     * buttons as they were.
     */
    public void showIntegralGoodsSpecDialog(int type, IntegralGoodsDetails.DataBean data) {
        this.type = type;
        switch (type) {
            case -1:
                tv_goods_cart.setVisibility(View.VISIBLE);
                tv_goods_exchange.setVisibility(View.VISIBLE);
                tv_goods_buy.setVisibility(View.VISIBLE);
                break;
            case 0:
                tv_goods_cart.setVisibility(View.VISIBLE);
                tv_goods_exchange.setVisibility(View.GONE);
                tv_goods_buy.setVisibility(View.GONE);
                break;
            case 1:
                tv_goods_cart.setVisibility(View.GONE);
                tv_goods_exchange.setVisibility(View.VISIBLE);
                tv_goods_buy.setVisibility(View.GONE);
                break;
            case 2:
                tv_goods_cart.setVisibility(View.GONE);
                tv_goods_exchange.setVisibility(View.GONE);
                tv_goods_buy.setVisibility(View.VISIBLE);
                break;
        }
        // The header, prices, stock and tags are filled only once, so reopening with another item
        // still shows the first one.
        if (dataBean == null) {
            dataBean = data;
            if (dataBean != null) {
                goods_id = dataBean.Id + "";
                cover_path = dataBean.ImageSrc;
                title = dataBean.Name;

                NongLianBangApp.imageLoader.loadImage(dataBean.ImageSrc, iv_goods_img);
                tv_goods_title.setText(dataBean.Name);
                tv_goods_old_price.setText("市场价：¥" + AtyUtils.get2Point(dataBean.OldPrice));
                tv_goods_price.setText("现价：¥" + AtyUtils.get2Point(dataBean.NowPrice)
                        + "+" + dataBean.Score + "积分");
                this.max = dataBean.SurplusCount;
                // 商品规格
                if (dataBean.SpecList != null && dataBean.SpecList.size() > 0) {
                    mTagFlowLayout.setAdapter(new TagAdapter<IntegralGoodsDetails.DataBean.IntegralGoodsSpec>(context, dataBean.SpecList) {
                        @Override
                        public View getView(FlowLayout parent, final int position, final IntegralGoodsDetails.DataBean.IntegralGoodsSpec t) {
                            // Each tag gets the theme colour and border when its spec's isSelected
                            // is true, and the plain text colour and divider border otherwise, so
                            // the highlight follows the data on every redraw.
                            TextView tv = new TextView(context, null, R.style.SimpleTextView);
                            tv.setMinWidth(AtyUtils.dip2px(context, 48));
                            tv.setText(t.Name);
                            tv.setTextSize(14);
                            tv.setTextColor(ContextCompat.getColor(context, t.isSelected ? R.color.colorTheme : R.color.colorText));
                            tv.setBackgroundResource(t.isSelected ? R.drawable.shape_solid_white_5dp_stroke_theme : R.drawable.shape_solid_white_5dp_stroke_divider);
                            int padding = AtyUtils.dip2px(context, 6);
                            tv.setPadding(padding * 2, padding, padding * 2, padding);
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The spec is applied first, then every flag is cleared and
                                    // only the tapped position is set, so notifyDataChanged
                                    // redraws exactly one highlighted tag.
                                    setIntegralGoodsSpec(t);
                                    for (int i = 0; i < mTagDatas.size(); i++) {
                                        mTagDatas.get(i).isSelected = false;
                                    }
                                    mTagDatas.get(position).isSelected = true;
                                    notifyDataChanged();
                                }
                            });
                            return tv;
                        }
                    });
                }
            }
        }
        showDialog();
    }

    /**
     * Switches the dialog to the given spec: the quantity goes back to 1, the stock limit and both
     * price lines take the spec's values, and the listener is told which spec is now chosen.
     */
    private void setIntegralGoodsSpec(IntegralGoodsDetails.DataBean.IntegralGoodsSpec spec) {
        specBean = spec;
        if (specBean != null) {
            count = 1;
            tv_goods_count.setText(count + "");
            max = specBean.SurplusCount;
            tv_goods_old_price.setText("市场价：¥" + AtyUtils.get2Point(specBean.OldPrice));
            tv_goods_price.setText("现价：¥" + AtyUtils.get2Point(specBean.NowPrice) + "+"
                    + specBean.Score + "积分");
        }
        // The listener is called even when spec is null, in which case it receives null.
        if (onIntegralGoodsSpecListener != null) {
            onIntegralGoodsSpecListener.onCheckedGoodsSpec(specBean);
        }
    }

    @Override
    public void onClick(View v) {
        // This check runs before the switch, so the minus and plus buttons also stay inactive
        // until a spec is chosen.
        if (specBean == null) {
            AtyUtils.showShort(context, "请先选择规格", false);
            return;
        }
        switch (v.getId()) {
            case R.id.iv_goods_jian:
                // The quantity never drops below 1; a tap at 1 changes nothing.
                if (count > 1) {
                    count--;
                    tv_goods_count.setText(count + "");
                }
                break;
            case R.id.iv_goods_jia:
                // The quantity only grows while below max: with max 3, taps go 1, 2, 3, and later
                // taps are ignored; with max 0 or less it stays at 1.
                if (count < max) {
                    count++;
                    tv_goods_count.setText(count + "");
                }
                break;
            // Each action button reports its own fixed type (0 cart, 1 exchange, 2 buy) together
            // with the item and spec data, and the dialog closes whether or not a listener is set.
            case R.id.tv_goods_cart:
                if (onIntegralGoodsSpecListener != null) {
                    onIntegralGoodsSpecListener.onIntegralGoodsSpec(0, goods_id, cover_path, title, specBean.Id + "",
                            specBean.NowPrice, specBean.Score, specBean.OldPrice, count, specBean.SurplusCount, specBean.Name);
                }
                dismissDialog();
                break;
            case R.id.tv_goods_exchange:
                if (onIntegralGoodsSpecListener != null) {
                    onIntegralGoodsSpecListener.onIntegralGoodsSpec(1, goods_id, cover_path, title, specBean.Id + "",
                            specBean.NowPrice, specBean.Score, specBean.OldPrice, count, specBean.SurplusCount, specBean.Name);
                }
                dismissDialog();
                break;
            case R.id.tv_goods_buy:
                if (onIntegralGoodsSpecListener != null) {
                    onIntegralGoodsSpecListener.onIntegralGoodsSpec(2, goods_id, cover_path, title, specBean.Id + "",
                            specBean.NowPrice, specBean.Score, specBean.OldPrice, count, specBean.SurplusCount, specBean.Name);
                }
                dismissDialog();
                break;
        }
    }

    /**
     * Optional, so each callback site checks it for null first.
     */
    private OnIntegralGoodsSpecListener onIntegralGoodsSpecListener;

    public void setOnIntegralGoodsSpecListener(OnIntegralGoodsSpecListener l) {
        this.onIntegralGoodsSpecListener = l;
    }

    /**
     * onIntegralGoodsSpec receives the action type, the item id, cover image and title, then the
     * chosen spec's id, current price, points, old price, the chosen quantity, the spec's stock as
     * max and the spec name.
     */
    public interface OnIntegralGoodsSpecListener {
        public void onIntegralGoodsSpec(int type, String goods_id, String img, String title, String spec_id,
                                        double price, int score, double old_price, int count, int max, String name);

        public void onCheckedGoodsSpec(IntegralGoodsDetails.DataBean.IntegralGoodsSpec spec);
    }

}
