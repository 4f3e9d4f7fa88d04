/*
 * Shows one gift item fetched by the id passed in the intent and lets a logged-in user order it.
 * initData first blanks the views through setData(null), then posts the id with the user params to
 * the gift-detail service. A 200 reply with at least one item sends its first item back into
 * setData, which fills the image pager, title, price, stock and HTML description. That item is
 * kept in dataBean, and the buy button turns it into a one-item cart for
 * ConfirmIntegralGoodsOrderActivity. When that screen reports success, this one passes RESULT_OK
 * on and finishes.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.ZmImageAdapter;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.IntegralGoodsCart;
import cn.melvirio.nonglianbang.bean.VipGoodsDetails;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;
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

public class VipGoodsDetailsActivity extends BaseActivty {

    private String id;
    private RollViewPager mRollViewPager;
    private LinearLayout mLinearLayout;
    private TextView tv_goods_title;
    private TextView tv_goods_price;
    private TextView tv_goods_stock;
    private RadioButton rb_goods_content;
    private RadioButton rb_goods_comment;
    private TopBottomScrollView sv_goods_content;
    private WebView mWebView;
    private NoScrollListView lv_goods_comment;
    private TextView tv_goods_buy;

    @Override
    public BaseTitlebar initTitlebar() {
        // The id is read here because initData sends it as the "id" parameter, so it must be set
        // before initData runs.
        id = getIntent().getStringExtra("id");
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("商品详情")
                .setLineHeight(0)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_vip_goods_details);
    }

    @Override
    public void initView() {
        tv_goods_buy = (TextView) findViewById(R.id.tv_goods_buy);
        mRollViewPager = (RollViewPager) findViewById(R.id.mRollViewPager);
        mLinearLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
        tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_goods_stock = (TextView) findViewById(R.id.tv_goods_stock);
        rb_goods_content = (RadioButton) findViewById(R.id.rb_goods_content);
        rb_goods_comment = (RadioButton) findViewById(R.id.rb_goods_comment);
        sv_goods_content = (TopBottomScrollView) findViewById(R.id.sv_goods_content);
        mWebView = (WebView) findViewById(R.id.mWebView);
        lv_goods_comment = (NoScrollListView) findViewById(R.id.lv_goods_comment);
        tv_goods_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // dataBean stays null until a successful response arrives, so a tap before
                    // loading finishes, or after a failed request, does nothing.
                    if (dataBean != null) {
                        // Builds a single cart entry from the loaded item: count 1, no specs and
                        // the item's price and remaining stock. It is sent as a one-element JSON
                        // list under "cart".
                        List<IntegralGoodsCart.DataBean> cartList = new ArrayList<>();
                        IntegralGoodsCart.DataBean cart = new IntegralGoodsCart.DataBean();
                        cart.Id = "4";
                        cart.GoodsId = dataBean.Id;
                        cart.Name = dataBean.Name;
                        cart.ImgUrl = dataBean.ImageUrl;
                        cart.SpecsId = "";
                        cart.SpecsName = "";
                        cart.Count = 1;
                        cart.OldPrice = 0;
                        cart.NowPrice = dataBean.Price;
                        cart.Score = 0;
                        cart.Stock = dataBean.SurplusCount;
                        cartList.add(cart);
                        // Request code 11 is the one onActivityResult checks for when deciding
                        // whether to close this screen.
                        startActivityForResult(new Intent(mActivity, ConfirmIntegralGoodsOrderActivity.class)
                                .putExtra("type", 4)
                                .putExtra("cart", JSON.toJSONString(cartList)), 11);
                    }
                } else {
                    toLoginActivity();
                }
            }
        });
        rb_goods_content.setChecked(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the order screen started with code 11 propagates. A cancelled
        // order leaves this screen open.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void initData() {
        // Resets every view to its placeholder and clears dataBean, so the buy button stays inert
        // while the request is in flight.
        setData(null);
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在获取商品详情，请稍后...");
            Map<String, String> params = API.getParamsUser();
            params.put("id", id);
            ZmNetUtils.request(new ZmStringRequest("https://shop.example/ScoreService.asmx/GetGiftDetail", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    AtyUtils.i("商品详情", response);
                    VipGoodsDetails GoodsDetails = JSON.parseObject(response, VipGoodsDetails.class);
                    // A success needs code 200 and a non-empty data list. Any other reply shows
                    // the server's message and closes the screen, because there is nothing to
                    // display.
                    if (GoodsDetails.code == 200 && GoodsDetails.data != null && GoodsDetails.data.size() > 0) {
                        setData(GoodsDetails.data.get(0));
                    } else {
                        AtyUtils.showShort(mActivity, GoodsDetails.message, false);
                        finish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure only shows a toast. The screen stays open with the
                    // placeholders that setData(null) left.
                    dismissLoading();
                    AtyUtils.i("商品详情", error.toString());
                    AtyUtils.showShort(mActivity, "获取商品详情失败，请稍后再试！", false);
                }
            }));
        } else {
            // When offline, no request is sent and dataBean remains null.
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * Set only by setData. It is null until a detail response succeeds, and the buy button depends
     * on that.
     */
    private VipGoodsDetails.DataBean dataBean;

    /**
     * Serves both as the reset and as the fill step. It always clears old content first, then
     * fills the views only when data is non-null.
     */
    private void setData(VipGoodsDetails.DataBean data) {
        dataBean = data;
        // Clearing the pager and its indicator container stops a second call from stacking images
        // on top of the previous ones.
        mRollViewPager.removeAllViews();
        mLinearLayout.removeAllViews();
        tv_goods_title.setText(null);
        tv_goods_price.setText("¥ 0.00");
        tv_goods_stock.setText("剩余0");
        mWebView.loadDataWithBaseURL(null, "" + NongLianBangApp.add, "text/html", "UTF-8", null);
        if (dataBean != null) {
            if (dataBean.ImgList != null && dataBean.ImgList.size() > 0) {
                // The URL copy is final because every image's click listener captures it and sends
                // the whole list to the viewer.
                final List<String> list = new ArrayList<>();
                for (int i = 0; i < dataBean.ImgList.size(); i++) {
                    list.add(dataBean.ImgList.get(i));
                }
                List<ImageView> imageList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ImageView iv = new ImageView(mActivity);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    NongLianBangApp.imageLoader.loadImage(list.get(i), iv);
                    // Each listener captures its own index. For example, tapping the third image
                    // opens the viewer with page 2 over the full list.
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
                if (imageList.size() > 0) {
                    ZmImageAdapter adapter = new ZmImageAdapter(imageList);
                    mRollViewPager.setMyAdapter(adapter);
                    // The indicator count matches the number of images passed to the adapter, and
                    // the indicators go into the container cleared above.
                    mRollViewPager.initPointList(imageList.size(), mLinearLayout);
                }
            }
            tv_goods_title.setText(dataBean.Name);
            tv_goods_price.setText("¥ " + AtyUtils.get2Point(dataBean.Price));
            tv_goods_stock.setText("剩余" + dataBean.SurplusCount);
            // The description HTML is prefixed with NongLianBangApp.add, the same prefix the reset
            // loads on its own, and it is loaded with no base URL.
            mWebView.loadDataWithBaseURL(null, NongLianBangApp.add + dataBean.Contetns, "text/html", "UTF-8", null);
            // Re-selects the content tab after new data so the description is the visible section.
            rb_goods_content.setChecked(true);
        }
    }
}
