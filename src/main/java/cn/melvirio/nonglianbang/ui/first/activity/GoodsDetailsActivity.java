/*
 * Shows one product's details and lets the user collect, share, add to the cart or buy it. The
 * goods id arrives in the launching Intent, initData loads the details, and setData fills the
 * banner, shop, price and text views and stores the result in dataBean. The cart, buy, phone and
 * collect actions all read that stored dataBean. The shop id that comes back drives the cart-count
 * badge, which is also refreshed on each resume and changed by the dialog callbacks through the
 * shared num counter. Opening the comment tab loads comments in pages of five and appends further
 * pages as the scroll view reaches its bottom.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.GoodsCommentListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmImageAdapter;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.DemandPriceBean;
import cn.melvirio.nonglianbang.bean.GoodsCommentList;
import cn.melvirio.nonglianbang.bean.GoodsDetails;
import cn.melvirio.nonglianbang.bean.GoodsList;
import cn.melvirio.nonglianbang.dialog.AddGoodsCarDialog;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.dialog.ImmediatelyBuyDialog;
import cn.melvirio.nonglianbang.dialog.ShoppingCarDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyShareActivity;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyCollectFragment2;
import cn.melvirio.nonglianbang.ui.second.activity.UserGoodsOrderMangerActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.MyEaseImageView;
import cn.melvirio.nonglianbang.widget.NoScrollListView;
import cn.melvirio.nonglianbang.widget.RollViewPager;
import cn.melvirio.nonglianbang.widget.TopBottomScrollView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.valuesfeng.picker.ShowBigImageListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, scroll-edge and tab-change listener, so each callback switches on the
 * view id or tab that fired it.
 */
public class GoodsDetailsActivity extends BaseActivty implements View.OnClickListener,
        TopBottomScrollView.OnScrollToListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Bottom bar: cart icon, badge with the cart item count, add-to-cart button and buy-now
     * button.
     */
    private ImageView iv_shopping_car;
    private TextView tv_shopping_car_num;
    private TextView tv_goods_car;
    private TextView tv_goods_buy;

    /**
     * Banner pager plus the LinearLayout that receives its page-indicator dots via initPointList.
     */
    private RollViewPager mRollViewPager;
    private LinearLayout mLinearLayout;
    private TextView tv_goods_title;
    private TextView tv_goods_price;
    private MyEaseImageView iv_shop_avatar;
    private TextView tv_shop_name;
    private ImageView iv_shop_star1;
    private ImageView iv_shop_star2;
    private ImageView iv_shop_star3;
    private ImageView iv_shop_star4;
    private ImageView iv_shop_star5;
    private ImageView iv_shop_tel;
    private RadioButton rb_goods_content;
    private RadioButton rb_goods_comment;

    private TopBottomScrollView sv_goods_content;
    private TextView tv_goods_content;
    private NoScrollListView lv_goods_comment;

    /**
     * id is the goods id taken from the Intent. shop_id starts empty and is set only by setData,
     * and getShoppingCarNum skips its request while it is empty.
     */
    private String id, shop_id = "";
    /**
     * Holds the last loaded details. It is null until the details request succeeds, so click
     * handlers check it before use.
     */
    private GoodsDetails.DataBean dataBean;
    /**
     * Backing list shared with the adapter; pages are appended to it and it is cleared only by
     * refreshCommentList.
     */
    private List<GoodsCommentList.DataBean> commentList;
    private GoodsCommentListAdapter adapter;

    @Override
    public BaseTitlebar initTitlebar() {
        // The goods id is read here and later sent as goods_id to the details and comment requests
        // and as id to the collect request.
        id = getIntent().getStringExtra("id");
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("商品详情")
                .setLineHeight(0)
                .setMenuImage2(R.drawable.ic_share_white)
                .setMenuImage(R.drawable.ic_collect_normal)
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                    @Override
                    public void onClickMenu(View v) {
                        // Both menu icons need a login; without one the user is sent to the login
                        // screen instead.
                        if (isLogin()) {
                            // The share icon is recognised by its id; any other menu view is
                            // treated as the collect icon.
                            if(v.getId()==R.id.default_title_bar_menu_iv2){
                                startActivity(new Intent(mActivity, MyShareActivity.class));
                            }else{
                                // Collect toggles the current state: if IsColl is true this asks
                                // to un-collect, otherwise to collect. Before the details load
                                // there is no state, so the tap is ignored.
                                if (dataBean != null) {
                                    toCollectGoods(!dataBean.IsColl);
                                }
                            }
                        } else {
                            toLoginActivity();
                        }
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_goods_details);
    }

    @Override
    public void initView() {
        iv_shopping_car = (ImageView) findViewById(R.id.iv_shopping_car);
        iv_shopping_car.setOnClickListener(this);
        tv_shopping_car_num = (TextView) findViewById(R.id.tv_shopping_car_num);
        tv_goods_car = (TextView) findViewById(R.id.tv_goods_car);
        tv_goods_car.setOnClickListener(this);
        tv_goods_buy = (TextView) findViewById(R.id.tv_goods_buy);
        tv_goods_buy.setOnClickListener(this);

        mRollViewPager = (RollViewPager) findViewById(R.id.mRollViewPager);
        mLinearLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
        tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        iv_shop_avatar = (MyEaseImageView) findViewById(R.id.iv_shop_avatar);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        iv_shop_star1 = (ImageView) findViewById(R.id.iv_shop_star1);
        iv_shop_star2 = (ImageView) findViewById(R.id.iv_shop_star2);
        iv_shop_star3 = (ImageView) findViewById(R.id.iv_shop_star3);
        iv_shop_star4 = (ImageView) findViewById(R.id.iv_shop_star4);
        iv_shop_star5 = (ImageView) findViewById(R.id.iv_shop_star5);
        iv_shop_tel = (ImageView) findViewById(R.id.iv_shop_tel);
        iv_shop_tel.setOnClickListener(this);
        rb_goods_content = (RadioButton) findViewById(R.id.rb_goods_content);
        // Checked before the listener is attached, so this initial selection does not trigger
        // onCheckedChanged.
        rb_goods_content.setChecked(true);
        rb_goods_content.setOnCheckedChangeListener(this);
        rb_goods_comment = (RadioButton) findViewById(R.id.rb_goods_comment);
        rb_goods_comment.setOnCheckedChangeListener(this);

        sv_goods_content = (TopBottomScrollView) findViewById(R.id.sv_goods_content);
        sv_goods_content.setOnScrollToListener(this);
        tv_goods_content = (TextView) findViewById(R.id.tv_goods_content);
        lv_goods_comment = (NoScrollListView) findViewById(R.id.lv_goods_comment);
        // The adapter is created once over this list. Later loads mutate the list and pass it back
        // through setList rather than creating a new adapter.
        commentList = new ArrayList<>();
        adapter = new GoodsCommentListAdapter(mActivity, commentList);
        lv_goods_comment.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shopping_car:
                if (isLogin()) {
                    // shop_id is only non-empty after setData received details, which is why
                    // dataBean.shop_name can be read on the next line.
                    if (!TextUtils.isEmpty(shop_id)) {
                        new ShoppingCarDialog(mActivity).showShoppingCarDialog(shop_id,
                                dataBean.shop_name, new ShoppingCarDialog.OnShoppingCarNumListener() {

                                    @Override
                                    public void setShoppingCarNum(int num) {
                                        // The dialog reports the cart's current total, so num is
                                        // replaced, not added to. The badge stays hidden when the
                                        // total is 0.
                                        GoodsDetailsActivity.this.num = num;
                                        tv_shopping_car_num.setVisibility(View.INVISIBLE);
                                        if (GoodsDetailsActivity.this.num > 0) {
                                            tv_shopping_car_num.setVisibility(View.VISIBLE);
                                            tv_shopping_car_num.setText(GoodsDetailsActivity.this.num + "");
                                        }
                                    }
                                });
                    }
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.tv_goods_car:
                if (isLogin()) {
                    // The dialogs work on the first entry of info only, so nothing opens when the
                    // details carry no info.
                    if (dataBean != null && dataBean.info != null && dataBean.info.size() > 0) {
                        new AddGoodsCarDialog(mActivity).showAddGoodsCarDialog(dataBean.info.get(0),
                                new AddGoodsCarDialog.AddGoodsCarSuccessListener() {

                                    @Override
                                    public void addGoodsCarSuccess(int num) {
                                        Toast toast = Toast.makeText(mActivity, "加入购物车成功", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        TextView tv = new TextView(mActivity);
                                        tv.setText("加入购物车成功");
                                        tv.setTextColor(Color.parseColor("#ffffff"));
                                        tv.setTextSize(14);
                                        tv.setBackgroundResource(R.drawable.shape_text_dialog);
                                        tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.add_car_success, 0, 0);
                                        int padding = AtyUtils.dip2px(mActivity, 16);
                                        tv.setCompoundDrawablePadding(padding);
                                        tv.setPadding(padding, padding, padding, padding);
                                        toast.setView(tv);
                                        toast.show();

                                        // Adds the quantity just added to the running total. For
                                        // example, a badge of 2 plus 3 added shows 5. The badge is
                                        // shown even though no fresh count is fetched.
                                        GoodsDetailsActivity.this.num += num;
                                        tv_shopping_car_num.setVisibility(View.VISIBLE);
                                        tv_shopping_car_num.setText(GoodsDetailsActivity.this.num + "");
                                    }
                                });
                    }
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.tv_goods_buy:
                if (isLogin()) {
                    if (dataBean != null && dataBean.info != null && dataBean.info.size() > 0) {
                        new ImmediatelyBuyDialog(mActivity).showAddGoodsCarDialog(dataBean.info.get(0),
                                new ImmediatelyBuyDialog.ImmediatelyBuySuccessListener() {

                                    @Override
                                    public void ImmediatelyBuySuccess(int num) {
                                        // Builds a one-item order from the first info entry and
                                        // the quantity chosen in the dialog. It is passed to the
                                        // confirm screen as JSON with type 2 and request code 101,
                                        // which onActivityResult handles.
                                        GoodsDetails.DataBean.GoodsInfo goodsInfo = dataBean.info.get(0);
                                        List<GoodsList.DataBean> goodsList = new ArrayList<>();
                                        goodsList.add(new GoodsList.DataBean(goodsInfo.id, goodsInfo.shop_id,
                                                goodsInfo.title, goodsInfo.price, goodsInfo.cover_path, num));
                                        startActivityForResult(new Intent(mActivity, ConfirmGoodsOrderActivity.class)
                                                .putExtra("type", 2).putExtra("shop_name", dataBean.shop_name)
                                                .putExtra("goodsList", JSON.toJSONString(goodsList)), 101);
                                    }
                                });
                    }
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.iv_shop_tel:
                if (dataBean != null) {
                    // Shows the shop phone number with cancel/call buttons. Only the confirm
                    // button places the call, through AtyUtils.callPhone.
                    new DefaultHintDialog(mActivity).showHintDialog("取消", "拨打", "店铺电话",
                            dataBean.shop_mobile, new HintDialogListener() {

                                @Override
                                public void clickConfirmButton() {
                                    AtyUtils.callPhone((BaseActivty) mActivity, dataBean.shop_mobile);
                                }

                                @Override
                                public void clickCancelButton() {
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A tab switch fires this for both the button being unchecked and the one being checked.
        // Ignoring the unchecked call keeps each switch handled once.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rb_goods_content:// 商品详情
                    tv_goods_content.setVisibility(View.VISIBLE);
                    lv_goods_comment.setVisibility(View.GONE);
                    break;
                case R.id.rb_goods_comment:// 商品评价
                    tv_goods_content.setVisibility(View.GONE);
                    lv_goods_comment.setVisibility(View.VISIBLE);
                    // Every switch to the comment tab reloads from page 1, discarding comments
                    // loaded earlier.
                    refreshCommentList();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Cart item count shared by getShoppingCarNum and both dialog callbacks; it drives the badge
     * text.
     */
    private int num;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge whenever the screen returns, for example after the cart or order
        // screens changed the cart. Before the details load, shop_id is empty and this only hides
        // the badge.
        getShoppingCarNum();
    }

    private void getShoppingCarNum() {
        // Hidden first so a failed, skipped or zero-count request leaves no stale number showing.
        tv_shopping_car_num.setVisibility(View.INVISIBLE);
        // The count is per shop and per user, so it needs a login, a known shop_id and a network
        // connection.
        if (isLogin() && !TextUtils.isEmpty(shop_id) && ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> map = API.getParamsUser();
            map.put("shop_id", shop_id);
            ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Cart_GetSum", map,
                    new Response.Listener<String>() {

                @Override
                public void onResponse(String s) {
                    AtyUtils.i("购物车数量", s);
                    DemandPriceBean demandPriceBean = JSON.parseObject(s, DemandPriceBean.class);
                    // Only a 200 code with at least one data row updates num. On any other reply
                    // num keeps its previous value while the badge stays hidden.
                    if (demandPriceBean.code == 200 && demandPriceBean.data != null && demandPriceBean.data.size() > 0) {
                        DemandPriceBean.DataBean dataBean = demandPriceBean.data.get(0);
                        // An empty count string counts as 0. The badge shows the server's string
                        // as-is only when the parsed value is positive.
                        GoodsDetailsActivity.this.num = TextUtils.isEmpty(dataBean.count) ? 0 : Integer.parseInt(dataBean.count);
                        if (num > 0) {
                            tv_shopping_car_num.setVisibility(View.VISIBLE);
                            tv_shopping_car_num.setText(dataBean.count);
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    AtyUtils.i("购物车数量", volleyError.toString());
                }
            }));
        }
    }

    @Override
    public void initData() {
        // Clears every view to its placeholder state before the request so no stale values show
        // while loading.
        setData(null);
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在获取商品详情，请稍后...");
            Map<String, String> map = API.getParams("0");
            map.put("goods_id", id);
            ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Shop_GetGoodsInfo", map,
                    new Response.Listener<String>() {

                @Override
                public void onResponse(String s) {
                    dismissLoading();
                    AtyUtils.i("商品详情", s);
                    GoodsDetails goodsDetails = JSON.parseObject(s, GoodsDetails.class);
                    // Only the first data row is used. A non-200 code or empty data shows the
                    // server message and closes the screen, since there is nothing to show.
                    if (goodsDetails.code == 200 && goodsDetails.data != null && goodsDetails.data.size() > 0) {
                        setData(goodsDetails.data.get(0));
                    } else {
                        AtyUtils.showShort(mActivity, goodsDetails.message, false);
                        finish();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A transport error only shows a toast; unlike a bad reply, the screen stays
                    // open with the placeholders.
                    dismissLoading();
                    AtyUtils.i("商品详情", volleyError.toString());
                    AtyUtils.showShort(mActivity, "获取商品详情失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    private void setData(GoodsDetails.DataBean dataBean) {
        this.dataBean = dataBean;
        // Every view is reset first, so calling with null leaves the screen in its empty state and
        // a new result never mixes with the old one.
        mRollViewPager.removeAllViews();
        mLinearLayout.removeAllViews();
        tv_goods_title.setText(null);
        tv_goods_price.setText("¥ 0.00");
        iv_shop_avatar.setImageResource(R.drawable.my_default_phofo);
        tv_shop_name.setText(null);
        iv_shop_star1.setVisibility(View.GONE);
        iv_shop_star2.setVisibility(View.GONE);
        iv_shop_star3.setVisibility(View.GONE);
        iv_shop_star4.setVisibility(View.GONE);
        iv_shop_star5.setVisibility(View.GONE);
        tv_goods_content.setText(null);
        if (dataBean != null) {
            shop_id = dataBean.shop_id;
            // Runs only once shop_id is known, which is the first point at which the cart count
            // can be requested.
            getShoppingCarNum();
            NongLianBangApp.imageLoader.loadImage(dataBean.shop_avatar, iv_shop_avatar,
                    R.drawable.my_default_phofo);
            tv_shop_name.setText(dataBean.shop_name);
            // An empty shop_star counts as 0 stars.
            int star_num = TextUtils.isEmpty(dataBean.shop_star) ? 0 : Integer.parseInt(dataBean.shop_star);
            // The cases fall through so stars are shown from the rating down. For example, 3 shows
            // stars 3, 2 and 1. A value of 0, or anything outside 1 to 5, matches no case, and all
            // stars stay hidden from the reset above.
            switch (star_num) {
                case 5:
                    iv_shop_star5.setVisibility(View.VISIBLE);
                case 4:
                    iv_shop_star4.setVisibility(View.VISIBLE);
                case 3:
                    iv_shop_star3.setVisibility(View.VISIBLE);
                case 2:
                    iv_shop_star2.setVisibility(View.VISIBLE);
                case 1:
                    iv_shop_star1.setVisibility(View.VISIBLE);
                    break;
            }
            if (dataBean.banner != null && dataBean.banner.size() > 0) {
                // The full-size image paths are collected first because each banner click passes
                // the whole list to the viewer.
                final List<String> list = new ArrayList<>();
                for (int i = 0; i < dataBean.banner.size(); i++) {
                    list.add(dataBean.banner.get(i).original_path);
                }
                List<ImageView> imageList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ImageView iv = new ImageView(mActivity);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    NongLianBangApp.imageLoader.loadImage(list.get(i), iv);
                    // Copied into a final local so each click listener opens the viewer at its own
                    // banner's index.
                    final int position = i;
                    iv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mActivity, ShowBigImageListActivity.class)
                                    .putExtra("page", position)
                                    .putExtra("ImageList", JSON.toJSONString(list)));
                        }
                    });
                    imageList.add(iv);
                }
                // Adapter and dots are set only when there are images, so a product without
                // banners leaves the pager empty.
                if (imageList.size() > 0) {
                    ZmImageAdapter adapter = new ZmImageAdapter(imageList);
                    mRollViewPager.setMyAdapter(adapter);
                    mRollViewPager.initPointList(imageList.size(), mLinearLayout);
                }
            }
            // Title, price and description come from the first info entry only. Without one, the
            // reset placeholders, including the "¥ 0.00" price, stay.
            if (dataBean.info != null && dataBean.info.size() > 0) {
                GoodsDetails.DataBean.GoodsInfo info = dataBean.info.get(0);
                tv_goods_title.setText(info.title);
                // The price is formatted by AtyUtils.get2Point after a "¥ " prefix.
                tv_goods_price.setText("¥ " + AtyUtils.get2Point(info.price));
                tv_goods_content.setText(info.details);
            }
            ((DefaultTitlebar) titlebar).iv_menu.setImageResource(dataBean.IsColl ? R.drawable.ic_collect_selected
                    : R.drawable.ic_collect_normal);
            // Returns to the details tab after a load. If it is already checked, no change event
            // fires.
            rb_goods_content.setChecked(true);
        }
    }

    @Override
    public void onScrollToTop() {
    }

    /**
     * Comment paging state: page_index is the 1-based page to request next.
     */
    private int page_index = 1;
    /**
     * True only after the last request returned a non-empty page; it gates loading more on scroll.
     */
    private boolean isMore;
    /**
     * Set true on refresh and cleared after the first non-empty page. Nothing shown here reads it.
     */
    private boolean isFirst = true;

    @Override
    public void onScrollToBottom() {
        // Loads the next page only if the previous one had data. For example, page 1 returns 5
        // comments, scrolling down requests page 2, and if page 2 is empty, isMore stays false and
        // no more requests are made.
        if (isMore) {
            page_index++;
            getCommentList();
        }
    }

    private void refreshCommentList() {
        // Resets paging and empties the shared list before asking for page 1 again.
        page_index = 1;
        isFirst = true;
        commentList.clear();
        adapter.setList(commentList);
        getCommentList();
    }

    private void getCommentList() {
        // Cleared before sending so a scroll to the bottom during the request, a failure or an
        // empty page cannot start another request.
        isMore = false;
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> map = API.getParams("0");
            map.put("goods_id", id);
            map.put("page_index", page_index + "");
            // Pages hold five comments each.
            map.put("page_size", 5 + "");
            ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Shop_GetGoodsComment", map,
                    new Response.Listener<String>() {

                @Override
                public void onResponse(String s) {
                    AtyUtils.i("商品评价列表", s);
                    GoodsCommentList goodsCommentList = JSON.parseObject(s, GoodsCommentList.class);
                    // Non-empty pages are appended to the list and set isMore again. Any other
                    // reply, including an error, ends paging until the next refresh.
                    if (goodsCommentList.code == 200 && goodsCommentList.data != null && goodsCommentList.data.size() > 0) {
                        isMore = true;
                        commentList.addAll(goodsCommentList.data);
                        adapter.setList(commentList);
                        if (isFirst) {
                            isFirst = false;
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    AtyUtils.i("商品评价列表", volleyError.toString());
                }
            }));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return matters. Request code 101 comes from the buy-now flow, and
        // after it the user is taken to the order list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101: // 立即购买
                    startActivity(new Intent(this, UserGoodsOrderMangerActivity.class));
                    break;
            }
        }
    }

    private void toCollectGoods(final boolean isCollect) {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            String url = "http://api.example/appws.asmx/Goods_AddColect";
            // Both directions post to the same URL with the same parameters. isCollect only
            // chooses the loading text, the result messages and the local state set on success.
            if (isCollect) {// 收藏商品
                showLoading("正在收藏商品，请稍后...");
            } else {// 取消收藏商品
                showLoading("正在取消收藏商品，请稍后...");
            }
            // Uses the user parameter set, with the goods id added under the key id.
            Map<String, String> map = API.getParamsUser();
            map.put("id", id);
            ZmNetUtils.request(new ZmStringRequest(url, map, new Response.Listener<String>() {

                @Override
                public void onResponse(String s) {
                    dismissLoading();
                    AtyUtils.i("收藏和取消收藏商品", s);
                    Bean bean = JSON.parseObject(s, Bean.class);
                    // Only a 200 code updates IsColl and the title bar icon. Any other code shows
                    // the server message and leaves both unchanged.
                    if (bean.code == 200) {
                        if (isCollect) {// 收藏商品
                            AtyUtils.showShort(mActivity, "收藏商品成功", false);
                            dataBean.IsColl = true;
                            ((DefaultTitlebar) titlebar).iv_menu.setImageResource(R.drawable.ic_collect_selected);
                        } else {// 取消收藏商品
                            AtyUtils.showShort(mActivity, "取消收藏商品成功", false);
                            dataBean.IsColl = false;
                            ((DefaultTitlebar) titlebar).iv_menu.setImageResource(R.drawable.ic_collect_normal);
                        }
                        // Sets a static flag on MyCollectFragment2 after either a collect or an
                        // un-collect succeeds.
                        MyCollectFragment2.int_type = true;
                    } else {
                        AtyUtils.showShort(mActivity, bean.message, false);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a transport error the collect state and icon stay as they were, and only
                    // the failure message differs by direction.
                    dismissLoading();
                    AtyUtils.i("收藏和取消收藏商品", volleyError.toString());
                    if (isCollect) {// 收藏商品
                        AtyUtils.showShort(mActivity, "收藏商品失败，请稍后再试！", false);
                    } else {// 取消收藏商品
                        AtyUtils.showShort(mActivity, "取消收藏商品失败，请稍后再试！", false);
                    }
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }
}
