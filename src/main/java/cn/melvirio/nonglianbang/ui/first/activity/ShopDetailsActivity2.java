/*
 * Shows one shop's header (background, avatar, name, star rating, verification mark and phone)
 * from the ShopDetails bean passed in the intent, then loads the shop's goods categories and a
 * paged, sortable goods list from the web service. initData fills the header and asks for
 * categories. The category reply builds a row of radio buttons, and checking one of them or one of
 * the sort buttons resets paging through refreshGoodsList, which then calls getGoodsList. Reaching
 * the bottom of the scroll view fetches the next page of five while the previous page came back
 * non-empty. Every request uses the first entry of shop_info and is skipped when that list is
 * empty or absent.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.GoodsListAdapter;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Category;
import cn.melvirio.nonglianbang.bean.DemandCategory;
import cn.melvirio.nonglianbang.bean.DemandPriceBean;
import cn.melvirio.nonglianbang.bean.GoodsList;
import cn.melvirio.nonglianbang.bean.ShopDetails;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.dialog.ShoppingCarDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;
import cn.melvirio.nonglianbang.widget.MyEaseImageView;
import cn.melvirio.nonglianbang.widget.NoScrollListView;
import cn.melvirio.nonglianbang.widget.TopBottomScrollView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, scroll-edge and checked-change listener, so a single instance handles the
 * toolbar buttons, the sort radio buttons and paging.
 */
public class ShopDetailsActivity2 extends BaseActivty implements View.OnClickListener,
        TopBottomScrollView.OnScrollToListener, CompoundButton.OnCheckedChangeListener {

    private TextView tv_shop_search;
    private ImageView iv_shopping_car;
    private TextView tv_shopping_car_num;
    /**
     * Last known cart item count, written both by the cart-count request and by the cart dialog
     * callback.
     */
    private int num;
    private ImageView iv_shop_bg;
    private MyEaseImageView iv_shop_avatar;
    private TextView tv_shop_name;
    private ImageView iv_shop_star1;
    private ImageView iv_shop_star2;
    private ImageView iv_shop_star3;
    private ImageView iv_shop_star4;
    private ImageView iv_shop_star5;
    private TextView tv_shop_verity;
    private TextView tv_shop_tel;
    private HorizontalScrollView mHorizontalScrollView;
    private RadioGroup mRadioGroup;
    private RadioButton rb_sort_all;
    private RadioButton rb_sort_sale;
    private RadioButton rb_sort_price;
    private RadioButton rb_sort_good;
    private TopBottomScrollView sv_shop_content;
    private NoScrollListView lv_shop_goods;

    /**
     * Sort parameters sent with every goods request. onCheckedChanged clears all four and sets
     * only the chosen one, so at most one is non-empty. The "all" sort starts as "2" to match the
     * button checked in initView.
     */
    private String all_sort = "2";
    private String sale_sort = "";
    private String price_sort = "";
    private String good_sort = "";
    /**
     * Empty means no category filter; the synthetic "全部商品" entry with id -1 maps back to this
     * empty value.
     */
    private String category_id = "";
    /**
     * 1-based page number. refreshGoodsList resets it and onScrollToBottom advances it.
     */
    private int page_index = 1;
    private boolean isFirst = true;

    private ShopDetails.DataBean dataBean;
    private List<Category> categoryList;
    private List<GoodsList.DataBean> goodsList;
    private GoodsListAdapter adapter;

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Read before the layout is set. It may be null, so every later use checks it and its
        // shop_info list first.
        dataBean = (ShopDetails.DataBean) getIntent().getSerializableExtra("shop");
        setContent(R.layout.activity_shop_details2);
    }

    @Override
    public void initView() {

        tv_shop_search = (TextView) findViewById(R.id.tv_shop_search);
        tv_shop_search.setOnClickListener(this);
        iv_shopping_car = (ImageView) findViewById(R.id.iv_shopping_car);
        iv_shopping_car.setOnClickListener(this);
        tv_shopping_car_num = (TextView) findViewById(R.id.tv_shopping_car_num);

        iv_shop_bg = (ImageView) findViewById(R.id.iv_shop_bg);
        iv_shop_avatar = (MyEaseImageView) findViewById(R.id.iv_shop_avatar);
        iv_shop_avatar.setClickable(false);
        // Sets a shape mode on the avatar view; the effect of the value 1 lies in MyEaseImageView.
        iv_shop_avatar.setShapeType(1);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        iv_shop_star1 = (ImageView) findViewById(R.id.iv_shop_star1);
        iv_shop_star2 = (ImageView) findViewById(R.id.iv_shop_star2);
        iv_shop_star3 = (ImageView) findViewById(R.id.iv_shop_star3);
        iv_shop_star4 = (ImageView) findViewById(R.id.iv_shop_star4);
        iv_shop_star5 = (ImageView) findViewById(R.id.iv_shop_star5);
        tv_shop_verity = (TextView) findViewById(R.id.tv_shop_verity);
        tv_shop_tel = (TextView) findViewById(R.id.tv_shop_tel);
        tv_shop_tel.setOnClickListener(this);

        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
        mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
        rb_sort_all = (RadioButton) findViewById(R.id.rb_sort_all);
        // The button is checked before its listener is attached, so this does not trigger a
        // refresh; the first goods load comes from the category request instead.
        rb_sort_all.setChecked(true);
        rb_sort_all.setOnCheckedChangeListener(this);
        rb_sort_sale = (RadioButton) findViewById(R.id.rb_sort_sale);
        rb_sort_sale.setOnCheckedChangeListener(this);
        rb_sort_price = (RadioButton) findViewById(R.id.rb_sort_price);
        rb_sort_price.setOnCheckedChangeListener(this);
        rb_sort_good = (RadioButton) findViewById(R.id.rb_sort_good);
        rb_sort_good.setOnCheckedChangeListener(this);

        sv_shop_content = (TopBottomScrollView) findViewById(R.id.sv_shop_content);
        sv_shop_content.setOnScrollToListener(this);

        lv_shop_goods = (NoScrollListView) findViewById(R.id.lv_shop_goods);

        categoryList = new ArrayList<Category>();
        goodsList = new ArrayList<GoodsList.DataBean>();
        // The adapter and the activity share this list instance. Later code mutates it in place
        // and passes it back through setList.
        adapter = new GoodsListAdapter(mActivity, goodsList);
        lv_shop_goods.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shop_tel:// 拨打电话
                // Each action needs the shop's first info entry; without it a tap does nothing.
                if (dataBean != null && dataBean.shop_info != null && dataBean.shop_info.size() > 0) {
                    new DefaultHintDialog(mActivity).showHintDialog("取消", "拨打", "店铺电话",
                            dataBean.shop_info.get(0).tel, new HintDialogListener() {

                                @Override
                                public void clickConfirmButton() {
                                    AtyUtils.callPhone((BaseActivty) mActivity,
                                            dataBean.shop_info.get(0).tel);
                                }

                                @Override
                                public void clickCancelButton() {

                                }
                            });
                }
                break;
            case R.id.tv_shop_search:// 去搜索
                if (dataBean != null && dataBean.shop_info != null && dataBean.shop_info.size() > 0) {
                    // Passes type 1 and the shop id as a string to the in-shop search screen.
                    startActivity(new Intent(mActivity, SearchInShopActivity.class).putExtra("type", 1).putExtra("shop_id", dataBean.shop_info.get(0).id + ""));
                }
                break;
            case R.id.iv_shopping_car:// 购物车
                // An anonymous user is sent to login instead of opening the cart dialog.
                if (isLogin()) {
                    if (dataBean != null && dataBean.shop_info != null && dataBean.shop_info.size() > 0) {
                        new ShoppingCarDialog(mActivity).showShoppingCarDialog(dataBean.shop_info.get(0).id + "", dataBean.shop_info.get(0).name, new ShoppingCarDialog.OnShoppingCarNumListener() {

                            @Override
                            public void setShoppingCarNum(int num) {
                                // The badge is hidden first and shown only for a positive count,
                                // so a count of zero or less leaves it hidden.
                                ShopDetailsActivity2.this.num = num;
                                tv_shopping_car_num.setVisibility(View.INVISIBLE);
                                if (ShopDetailsActivity2.this.num > 0) {
                                    tv_shopping_car_num.setVisibility(View.VISIBLE);
                                    tv_shopping_car_num.setText(ShopDetailsActivity2.this.num + "");
                                }
                            }
                        });
                    }

                } else {
                    toLoginActivity();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Also called for the button being unchecked; only the newly checked one acts, so each tap
        // triggers one refresh.
        if (isChecked) {
            all_sort = "";
            sale_sort = "";
            price_sort = "";
            good_sort = "";
            switch (buttonView.getId()) {
                case R.id.rb_sort_all:
                    all_sort = "2";
                    break;
                case R.id.rb_sort_sale:
                    sale_sort = "2";
                    break;
                case R.id.rb_sort_price:
                    // Price sort uses "1" while the others use "2"; the values are passed to the
                    // server unchanged.
                    price_sort = "1";
                    break;
                case R.id.rb_sort_good:
                    good_sort = "2";
                    break;
            }
            refreshGoodsList();
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the badge picks up cart changes made in other
        // activities.
        super.onResume();
        // 获取购物车的数量
        getShoppingCarNum();
    }

    /**
     * 获取购物车的数量
     */
    private void getShoppingCarNum() {
        // Hidden up front so that a logged-out user, a missing shop, no network or a failed
        // request all leave no stale number showing.
        tv_shopping_car_num.setVisibility(View.INVISIBLE);
        if (isLogin() && dataBean != null && dataBean.shop_info != null && dataBean.shop_info.size() > 0
                && ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> map = API.getParamsUser();
            map.put("shop_id", dataBean.shop_info.get(0).id + "");
            ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Cart_GetSum", map, new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    AtyUtils.i("购物车数量", result);
                    DemandPriceBean priceBean = JSON.parseObject(result, DemandPriceBean.class);
                    if (priceBean.code == 200 && priceBean.data != null && priceBean.data.size() > 0) {
                        DemandPriceBean.DataBean dataBean = priceBean.data.get(0);
                        // An empty count string is treated as 0. For a count of "3", num becomes 3
                        // and the badge shows "3".
                        num = TextUtils.isEmpty(dataBean.count) ? 0 : Integer.parseInt(dataBean.count);
                        if (num > 0) {
                            tv_shopping_car_num.setVisibility(View.VISIBLE);
                            tv_shopping_car_num.setText(dataBean.count);
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("购物车数量", error.toString());
                }
            }));
        }
    }

    @Override
    public void initData() {
        // The header is filled first from local data. The category request then starts the goods
        // loading chain.
        setShopData(dataBean);
        getGoodsCategory();// 1.获取店铺商品类型
    }

    /**
     * 设置店铺信息
     *
     * @param dataBean
     */
    private void setShopData(ShopDetails.DataBean dataBean) {
        // 恢复默认值
        iv_shop_bg.setImageResource(R.drawable.default_img);
        // Defaults are restored first, so any field the bean lacks keeps its placeholder.
        iv_shop_avatar.setImageResource(R.drawable.my_default_phofo);
        tv_shop_name.setText(null);
        iv_shop_star1.setVisibility(View.GONE);
        iv_shop_star2.setVisibility(View.GONE);
        iv_shop_star3.setVisibility(View.GONE);
        iv_shop_star4.setVisibility(View.GONE);
        iv_shop_star5.setVisibility(View.GONE);
        tv_shop_verity.setVisibility(View.GONE);
        tv_shop_tel.setText("电话：");

        if (dataBean != null) {
            if (dataBean.shop_info != null && dataBean.shop_info.size() > 0) {
                ShopDetails.DataBean.ShopInfoBean shop = dataBean.shop_info.get(0);
                NongLianBangApp.imageLoader.loadImage(shop.background_path, iv_shop_bg);
                NongLianBangApp.imageLoader.loadImage(shop.avatar_path, iv_shop_avatar, R.drawable.my_default_phofo);
                tv_shop_name.setText(shop.name);
                // Cases fall through on purpose: for star_num 3, stars 3, 2 and 1 become visible.
                // A value outside 1 to 5 leaves all stars hidden.
                switch (shop.star_num) {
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
                // Keeps the "电话：" label in its default colour and colours only the number with
                // colorText.
                tv_shop_tel.setText(SpannableStringUtils.getBuilder("电话：")
                        .append(shop.tel).setForegroundColor(getResources().getColor(R.color.colorText)).create());
            }
            // Checked apart from shop_info, so the verification mark can show even when no shop
            // info entry exists.
            if (TextUtils.equals(dataBean.is_verity, "1")) {
                tv_shop_verity.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 1.获取店铺商品类型
     */
    private void getGoodsCategory() {
        if (ZmNetUtils.isNetworkConnect(mActivity) && dataBean != null && dataBean.shop_info != null && dataBean.shop_info.size() > 0) {
            // Uses the same API.getParams("0") base parameters as the goods list request, plus the
            // shop id.
            Map<String, String> map = API.getParams("0");
            map.put("shop_id", dataBean.shop_info.get(0).id + "");
            ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Shop_GetGoodsCategory", map, new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    AtyUtils.i("店铺商品类型", result);
                    DemandCategory categoryBean = JSON.parseObject(result, DemandCategory.class);
                    // With categories present, the goods list loads when setGoodsCategoryData
                    // checks the first button. An empty reply or an error loads it directly with
                    // no category filter.
                    if (categoryBean.code == 200 && categoryBean.data != null && categoryBean.data.size() > 0) {
                        setGoodsCategoryData(categoryBean.data);
                    } else {
                        refreshGoodsList();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("店铺商品类型", error.toString());
                    refreshGoodsList();
                }
            }));
        }
    }

    /**
     * 设置商品类型
     */
    private void setGoodsCategoryData(List<Category> data) {
        // The list is rebuilt from scratch, with the synthetic "all goods" entry (id -1) always at
        // index 0 ahead of the server's categories.
        categoryList.clear();
        // 初始化分类列表
        Category cate = new Category();
        cate.id = -1;
        cate.name = "全部商品";
        categoryList.add(cate);
        // 清空分类按钮
        mRadioGroup.removeAllViews();
        if (data != null && data.size() > 0) {
            categoryList.addAll(data);
            // 添加新的分类
            for (int i = 0; i < categoryList.size(); i++) {
                // A final copy of the loop index lets the listener look up the matching entry in
                // categoryList, whose order mirrors the button order.
                final int position = i;
                Category category = categoryList.get(i);
                RadioButton rb = (RadioButton) View.inflate(mActivity, R.layout.item_information_category, null);
                rb.setText(category.name);
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            int[] location = new int[2];
                            buttonView.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
                            int x = location[0];
                            // Scrolls so the checked button's centre lands at the screen centre.
                            // With a 1080 px screen, a button at x = 900 and 200 px wide scrolls
                            // by 900 − 540 + 100 = 460, moving its centre from 1000 to 540.
                            mHorizontalScrollView.smoothScrollBy(x - AtyUtils.getScreenWidth(mActivity) / 2 + buttonView.getWidth() / 2, 0);
                            int id = categoryList.get(position).id;
                            // The id -1 marks the synthetic "all goods" tab and clears the filter.
                            if (id == -1) {
                                category_id = "";
                            } else {
                                category_id = id + "";
                            }
                            refreshGoodsList();
                        }
                    }
                });
                // 设置布局参数
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
                int margin = (int) getResources().getDimension(R.dimen.padding_normal);
                params.setMargins(margin, 0, margin, 0);
                // Inserting at position keeps button order equal to categoryList order, which the
                // listeners rely on.
                mRadioGroup.addView(rb, position, params);
            }
            // 默认选择第一个
            RadioButton rb = (RadioButton) mRadioGroup.getChildAt(0);
            // Checking the first fresh button fires its listener, which clears category_id and
            // calls refreshGoodsList. If it is already checked, no load is triggered here.
            if (rb != null && !rb.isChecked()) {
                rb.setChecked(true);
            }
        }
    }

    @Override
    public void onScrollToTop() {

    }

    @Override
    public void onScrollToBottom() {
        // isMore is false while a page request is pending and after an empty page. Reaching the
        // bottom then asks for no further pages until a refresh.
        if (isMore) {
            page_index++;
            getGoodsList();// 4.获取商品列表
        }
    }

    /**
     * 刷新商品列表
     */
    private void refreshGoodsList() {
        // Restarts from page 1 and empties the shared list before fetching, so a new sort or
        // category never mixes with old rows.
        page_index = 1;
        isFirst = true;
        goodsList.clear();
        adapter.setList(goodsList);
        getGoodsList();// 4.获取商品列表
    }

    /**
     * Set false when each request starts and true only when a page returns at least one item.
     */
    private boolean isMore;

    /**
     * 4.获取商品列表
     */
    private void getGoodsList() {
        isMore = false;
        if (ZmNetUtils.isNetworkConnect(mActivity) && dataBean != null && dataBean.shop_info != null && dataBean.shop_info.size() > 0) {
            Map<String, String> map = API.getParams("0");
            map.put("shop_id", dataBean.shop_info.get(0).id + "");
            map.put("category_id", category_id);
            map.put("all_sort", all_sort);
            map.put("sale_sort", sale_sort);
            map.put("price_sort", price_sort);
            map.put("good_sort", good_sort);
            map.put("page_index", page_index + "");
            // Page size is fixed at 5. For example, page_index 3 asks for items 11 to 15 of the
            // sorted, filtered list.
            map.put("page_size", "5");
            ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Shop_GetGoodsList", map, new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    AtyUtils.i("商品列表", result);
                    GoodsList goodsListBean = JSON.parseObject(result, GoodsList.class);
                    // Only a non-empty page is appended and re-enables paging. An empty or failed
                    // page leaves the list as it is and stops further loads.
                    if (goodsListBean.code == 200 && goodsListBean.data != null && goodsListBean.data.size() > 0) {
                        isMore = true;
                        goodsList.addAll(goodsListBean.data);
                        adapter.setList(goodsList);
                        // Marks that the first page since the last refresh has arrived;
                        // refreshGoodsList sets it back to true.
                        if (isFirst) {
                            isFirst = false;
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged. isMore stays false, so scrolling will not retry
                    // until the next refresh.
                    AtyUtils.i("商品列表", error.toString());
                }
            }));
        }
    }
}
