/*
 * Shows one farm-supply market item handed over in the "goods" intent extra, loads its messages
 * page by page from the server, and lets the signed-in user post a message or reply to one. The
 * item is read in initTitlebar and then drawn in initData, which also starts the first message
 * load. onScrollToBottom pulls further pages while isMore is set. Every successful post goes
 * through addReplySuccess, which bumps the shown count and restarts the list from page 1.
 * itemList, adapter, page_index, isMore and isFirst are shared between the loading, paging and
 * refresh paths.
 */
package cn.melvirio.nonglianbang.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.GridImageAdapter;
import cn.melvirio.nonglianbang.adapter.MarketGoodsReplyAdapter;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.MarketGoodsList;
import cn.melvirio.nonglianbang.bean.MarketGoodsReply;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.popwin.EditReplyPop;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.third.fragment.MarketGoodsListFragment;
import cn.melvirio.nonglianbang.ui.user.RegisterActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;
import cn.melvirio.nonglianbang.widget.MyEaseImageView;
import cn.melvirio.nonglianbang.widget.NoScrollImageGridView;
import cn.melvirio.nonglianbang.widget.NoScrollListView;
import cn.melvirio.nonglianbang.widget.TopBottomScrollView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 农资市场商品详情
 */
public class MarketGoodsDetailsActivity extends BaseActivty implements
        TopBottomScrollView.OnScrollToListener, MarketGoodsReplyAdapter.OnMarketGoodsReplyListener,
        EditReplyPop.OnEditReplyListener {

    private TopBottomScrollView mScrollView;
    private MyEaseImageView iv_market_goods_avatar;
    private TextView tv_market_goods_name, tv_market_goods_time;
    private TextView tv_market_goods_price, tv_market_goods_title, tv_market_goods_content;
    private NoScrollImageGridView gv_market_goods;
    private TextView tv_market_goods_distance, tv_market_goods_tel;
    private TextView tv_market_goods_reply;
    private NoScrollListView lv_market_goods_reply;
    private EditText et_market_reply;
    private TextView tv_market_reply;

    /**
     * The item taken from the intent. If the extra is missing it stays null: initData then draws
     * nothing, and market_id stays empty, so every request method returns early.
     */
    private MarketGoodsList.DataBean goods;
    private MarketGoodsReplyAdapter adapter;
    /**
     * Pages of messages are appended here, and the adapter is handed this list through setList. It
     * starts non-null so addAll in the load callback works even when initData never replaced it.
     */
    private List<MarketGoodsReply.DataBean> itemList = new ArrayList<MarketGoodsReply.DataBean>();

    private EditReplyPop popReply;
    /**
     * Empty means no item id is known; getMarketGoodsReply, appandMsgMarket and addMsgMarket all
     * return at once in that case.
     */
    private String market_id = "";
    /**
     * Id of the item's publisher as a string, compared with API.getUserId() to decide who may
     * reply.
     */
    private String user_id = "";
    /**
     * 1-based page number sent with each load; refreshMarketGoodsReply puts it back to 1.
     */
    private int page_index = 1;
    /**
     * True until the first non-empty page after opening or a refresh, so the delayed scroll to top
     * is scheduled at most once per load cycle.
     */
    private boolean isFirst = true;
    /**
     * Cleared when each load starts and set only by a non-empty page. While a request is in
     * flight, or after an empty page, reaching the bottom therefore starts no new request.
     */
    private boolean isMore;
    /**
     * line_pop is the anchor view the reply popup is shown against.
     */
    private View line_pop, line_reply;

    @Override
    public BaseTitlebar initTitlebar() {
        // goods is filled here, so initData depends on this having run first.
        goods = (MarketGoodsList.DataBean) getIntent().getSerializableExtra("goods");
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("详情").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_market_goods_details);
    }

    @Override
    public void initView() {
        // The popup reports a submitted reply back through addMsgMarket.
        popReply = new EditReplyPop(mActivity);
        popReply.setOnEditReplyListener(this);
        mScrollView = (TopBottomScrollView) findViewById(R.id.mScrollView);
        mScrollView.setOnScrollToListener(this);
        iv_market_goods_avatar = (MyEaseImageView) findViewById(R.id.iv_market_goods_avatar);
        iv_market_goods_avatar.setClickable(false);
        iv_market_goods_avatar.setShapeType(1);
        tv_market_goods_name = (TextView) findViewById(R.id.tv_market_goods_name);
        tv_market_goods_time = (TextView) findViewById(R.id.tv_market_goods_time);
        tv_market_goods_price = (TextView) findViewById(R.id.tv_market_goods_price);
        tv_market_goods_title = (TextView) findViewById(R.id.tv_market_goods_title);
        tv_market_goods_content = (TextView) findViewById(R.id.tv_market_goods_content);
        gv_market_goods = (NoScrollImageGridView) findViewById(R.id.gv_market_goods);
        tv_market_goods_distance = (TextView) findViewById(R.id.tv_market_goods_distance);
        tv_market_goods_tel = (TextView) findViewById(R.id.tv_market_goods_tel);
        tv_market_goods_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the number does nothing when no item data was passed in.
                if (goods != null && goods.info != null) {
                    // A confirm dialog shows the contact number. Only the confirm button places
                    // the call through AtyUtils.callPhone; cancel does nothing.
                    new DefaultHintDialog(mActivity).showHintDialog("取消", "拨打", "联系人电话", goods.info.mobile, new HintDialogListener() {
                        @Override
                        public void clickConfirmButton() {
                            AtyUtils.callPhone((BaseActivty) mActivity, goods.info.mobile);
                        }

                        @Override
                        public void clickCancelButton() {

                        }
                    });
                }
            }
        });
        tv_market_goods_reply = (TextView) findViewById(R.id.tv_market_goods_reply);
        lv_market_goods_reply = (NoScrollListView) findViewById(R.id.lv_market_goods_reply);
        et_market_reply = (EditText) findViewById(R.id.et_market_reply);
        et_market_reply.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action posts the message just as the send text button does.
                // Returning true consumes the action; any other action is left to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    appandMsgMarket();
                    return true;
                }
                return false;
            }
        });
        tv_market_reply = (TextView) findViewById(R.id.tv_market_reply);
        tv_market_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appandMsgMarket();
            }
        });
        line_pop = (View) findViewById(R.id.line_pop);
        line_reply = (View) findViewById(R.id.line_reply);
    }

    @Override
    public void initData() {
        if (goods != null) {
            if (goods.info != null) {
                // Numeric ids are turned into strings here because they are used both as request
                // parameters and in TextUtils.equals comparisons.
                market_id = goods.info.id + "";
                user_id = goods.info.user_id + "";
                NongLianBangApp.imageLoader.loadImage(goods.info.user_avatar, iv_market_goods_avatar, R.drawable.my_default_phofo);
                tv_market_goods_name.setText(goods.info.name);
                tv_market_goods_time.setHint(goods.info.add_time);
                tv_market_goods_price.setText("¥ " + AtyUtils.get2Point(goods.info == null ? 0 : goods.info.price));
                tv_market_goods_title.setText(goods.info.title);
                tv_market_goods_content.setText(goods.info.intro);
                tv_market_goods_distance.setHint(goods.info.distance + "km");
                tv_market_goods_tel.setText(goods.info.mobile);
                // The header reads 全部留言 followed by the count, for example (3条), with the count
                // part drawn in the hint colour.
                tv_market_goods_reply.setText(SpannableStringUtils.getBuilder("全部留言")
                        .append("(" + goods.info.msg_sum + "条)").setForegroundColor(getResources().getColor(R.color.colorTextHint)).create());
                // The adapter is only set up when the item already has messages. For an item with
                // none, the load callback creates it once the first message exists.
                if (goods.info.msg_sum > 0) {
                    itemList = new ArrayList<MarketGoodsReply.DataBean>();
                    adapter = new MarketGoodsReplyAdapter(mActivity, itemList, goods.info.name);
                    adapter.setOnMarketGoodsReplyListener(this);
                    lv_market_goods_reply.setAdapter(adapter);
                    getMarketGoodsReply();
                }
            }
            // The original_path of each image is collected in order. The grid is only made visible
            // when there is at least one image.
            if (goods.img != null && goods.img.size() > 0) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < goods.img.size(); i++) {
                    list.add(goods.img.get(i).original_path);
                }
                gv_market_goods.setVisibility(View.VISIBLE);
                gv_market_goods.setAdapter(new GridImageAdapter(mActivity, list, ImageView.ScaleType.CENTER_CROP));
            }
        }
    }

    @Override
    public void onScrollToTop() {
    }

    @Override
    public void onScrollToBottom() {
        // Nothing is requested unless the last page came back non-empty. For example, after page 2
        // returns items, reaching the bottom asks for page 3.
        if (isMore) {
            page_index++;
            getMarketGoodsReply();
        }
    }

    // 刷新
    private void refreshMarketGoodsReply() {
        // Resets paging and empties the shared list before reloading, so the list is rebuilt from
        // page 1 rather than appended to.
        page_index = 1;
        isFirst = true;
        if (itemList != null) {
            itemList.clear();
        }
        if (adapter != null) {
            adapter.setList(itemList);
        }
        getMarketGoodsReply();
    }

    // 获取农资市场商品留言信息
    private void getMarketGoodsReply() {
        // Cleared before the early returns, so an empty id or no network also stops scroll paging
        // until the next load succeeds.
        isMore = false;
        if (TextUtils.isEmpty(market_id)) {
            return;
        }
        // With no network this background load returns silently, whereas the two post methods call
        // setNetworkConnect.
        if (!ZmNetUtils.isNetworkConnect(mActivity)) {
            return;
        }
        String url = "http://app-server.example/appws.asmx/Market_GetInfo";
        Map<String, String> params = API.getParams("0");
        params.put("market_id", market_id);
        params.put("page_index", page_index + "");
        // Fixed page size of 5. A page with fewer than 5 items still sets isMore, so one more
        // request follows; it comes back empty, and paging then stops.
        params.put("page_size", "5");
        ZmStringRequest request = new ZmStringRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AtyUtils.i("农资市场商品留言信息", response);
                MarketGoodsReply replyData = JSON.parseObject(response, MarketGoodsReply.class);
                // Only code 200 with a non-empty data list changes anything. Any other code, or an
                // empty page, leaves isMore false and the list untouched.
                if (replyData.code == 200) {
                    if (replyData.data != null && replyData.data.size() > 0) {
                        isMore = true;
                        itemList.addAll(replyData.data);
                        // 首次留言时列表还没有适配器
                        if (adapter == null) {
                            adapter = new MarketGoodsReplyAdapter(mActivity, itemList, goods.info.name);
                            adapter.setOnMarketGoodsReplyListener(MarketGoodsDetailsActivity.this);
                            lv_market_goods_reply.setAdapter(adapter);
                        }
                        adapter.setList(itemList);
                        // After the first page of a load cycle, the scroll view is sent back to
                        // the top after 500 ms.
                        if (isFirst) {
                            isFirst = false;
                            mScrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mScrollView.scrollTo(0, 0);
                                }
                            }, 500);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged. isMore stays false, so further scrolling does not
                // retry until a refresh.
                AtyUtils.i("农资市场商品留言信息", error.toString());
            }
        });
        ZmNetUtils.request(request);
    }

    // 添加留言和回复成功
    private void addReplySuccess() {
        // Shared success path for both new messages and replies, so a reply also adds one to the
        // displayed count.
        hideSoftKeyboard();
        // Sets the static flag on MarketGoodsListFragment.
        MarketGoodsListFragment.isRefresh = true;
        if (goods != null && goods.info != null) {
            // The count is raised locally rather than fetched again. This keeps the header in step
            // with the reload that follows.
            goods.info.msg_sum += 1;
            tv_market_goods_reply.setText(SpannableStringUtils.getBuilder("全部留言")
                    .append("(" + goods.info.msg_sum + "条)").setForegroundColor(getResources().getColor(R.color.colorTextHint)).create());
        }
        refreshMarketGoodsReply();
    }

    // 用户留言
    private void appandMsgMarket() {
        // Checks run in this order: login, non-empty input, known item id, network. Only the first
        // two give the user feedback; an empty id returns silently.
        if (!isLogin()) {
            toLoginActivity();
            return;
        }
        if (AtyUtils.isTextEmpty(et_market_reply)) {
            AtyUtils.showShort(mActivity, "请输入留言", false);
            return;
        }
        if (TextUtils.isEmpty(market_id)) {
            return;
        }
        if (!ZmNetUtils.isNetworkConnect(mActivity)) {
            ZmNetUtils.setNetworkConnect(mActivity);
            return;
        }
        showLoading("正在添加留言，请稍后...");
        String url = "http://app-server.example/appws.asmx/Market_AppandMsg";
        Map<String, String> params = API.getParamsUser();
        params.put("market_id", market_id);
        // The text is read from the bottom input box when the request is built.
        params.put("content", AtyUtils.getText(et_market_reply));
        ZmStringRequest request = new ZmStringRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                AtyUtils.i("农资市场商品添加留言", response);
                Bean bean = JSON.parseObject(response, Bean.class);
                // The server's message is shown for every response. Only code 200 clears the input
                // and reloads the list.
                AtyUtils.showShort(mActivity, bean.message, false);
                if (bean.code == 200) {
                    et_market_reply.setText(null);
                    addReplySuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                AtyUtils.i("农资市场商品添加留言", error.toString());
                AtyUtils.showShort(mActivity, "添加留言失败，请稍后再试！", false);
            }
        });
        ZmNetUtils.request(request);
    }

    @Override
    public void addMarketGoodsReply(MarketGoodsReply.DataBean.QuestionBean question) {
        if (!isLogin()) {
            toLoginActivity();
            return;
        }
        if (question != null) {
            // The publisher may reply to any message and is checked first, so a publisher who also
            // wrote the message gets the true flag. The message's author gets false. Anyone else
            // is refused with a toast.
            if (TextUtils.equals(API.getUserId(), user_id)) {
                popReply.showEditReplyPop(line_pop, true, question.question_id + "");
                showSoftKeyboard();
            } else if (TextUtils.equals(API.getUserId(), question.user_id + "")) {
                popReply.showEditReplyPop(line_pop, false, question.question_id + "");
                showSoftKeyboard();
            } else {
                AtyUtils.showShort(mActivity, "只有发布人和留言人才能回复", false);
            }
        }
    }

    @Override
    public void addMsgMarket(boolean isUser, String question_id, String content) {
        if (TextUtils.isEmpty(market_id)) {
            return;
        }
        if (!isLogin()) {
            toLoginActivity();
            return;
        }
        // When the stored is_login_wx flag is true and no user_phone is stored, the user is sent
        // to RegisterActivity with the stored open_id and wxLogin set, and nothing is posted.
        if ((Boolean) SpUtils.getData(mActivity, "is_login_wx", false) &&
                TextUtils.isEmpty((String) SpUtils.getData(mActivity, "user_phone", ""))) {
            startActivity(new Intent(mActivity, RegisterActivity.class)
                    .putExtra("open_id", (String) SpUtils.getData(mActivity, "open_id", ""))
                    .putExtra("wxLogin", true));
            return;
        }
        String url = "http://app-server.example/appws.asmx/Market_AddMsg";
        if (isUser) {
            url = "http://app-server.example/appws.asmx/Market_AppendUserMsg";
        }
        if (!ZmNetUtils.isNetworkConnect(mActivity)) {
            ZmNetUtils.setNetworkConnect(mActivity);
            return;
        }
        showLoading("正在添加回复，请稍后...");
        Map<String, String> params = API.getParamsUser();
        params.put("market_id", market_id);
        params.put("question_id", question_id);
        params.put("content", content);
        ZmStringRequest request = new ZmStringRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                AtyUtils.i("回复留言", response);
                Bean bean = JSON.parseObject(response, Bean.class);
                AtyUtils.showShort(mActivity, bean.message, false);
                if (bean.code == 200) {
                    // The bottom input box is cleared here too, even though the reply text came
                    // from the popup.
                    et_market_reply.setText(null);
                    addReplySuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                AtyUtils.i("回复留言", error.toString());
                AtyUtils.showShort(mActivity, "添加回复失败，请稍后再试！", false);
            }
        });
        ZmNetUtils.request(request);
    }

}
