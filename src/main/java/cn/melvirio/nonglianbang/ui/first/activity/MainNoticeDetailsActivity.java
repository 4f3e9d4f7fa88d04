/*
 * Shows one HTML page in a WebView, picked by the integer "type" extra: either a notice or a
 * local-information item fetched by id, or one of several price, rule, agreement, help or
 * withdrawal texts. initTitlebar reads the extras into fields and sets the title, and initData
 * later reads those same fields to choose an endpoint and parameters, so the title bar must be
 * built before initData runs. initContent creates the WebView that every success callback loads
 * into. Each success path requires code 200 and a non-empty data list, wraps the first item in a
 * small image-scaling style block with backslashes removed, and otherwise shows the server's
 * message as a short toast.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.DemandPriceBean;
import cn.melvirio.nonglianbang.bean.InformationList;
import cn.melvirio.nonglianbang.bean.MainNoticeDetails;
import cn.melvirio.nonglianbang.bean.ScoreRule;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 在WebView中显示公告、民生信息、参考价及各类规则说明的详情
 */
public class MainNoticeDetailsActivity extends BaseActivty{

    private WebView mWebView;
    /**
     * Content kind from the launching intent. It defaults to 0 when the extra is absent, in which
     * case the title stays empty and initData sends no request.
     */
    private int type;
    /**
     * Read from the intent only when type is 1, and stays null for every other type.
     */
    private String notice_id;//公告的id
    /**
     * Read from the intent only when type is 4, and stays null for every other type.
     */
    private String information_id;//生活信息详情的id
    /**
     * Starts empty, so the title bar gets a non-null string for unknown types. The shared-request
     * branch in initData also reuses it for log tags and error toasts.
     */
    private String title = "";

    /**
     * type:1  公告详情
     * type:2  参考价 Demand_Price
     * type:3  参考价 Work_Price
     * type:4  民生信息详情
     * type:5  积分规则 Intergal_GetIntro
     * type:6  用户协议 User_GetAgree
     * type:10 签到规则  User_GetSignRole
     * type:11 帮助中心  User_GetHelp
     * type:12 积分抽奖规则 ScoreService.asmx/GetScoreRule
     * type:13 提现说明 User_GetWithdraw
     */
    @Override
    public BaseTitlebar initTitlebar() {
        // The extras are read here rather than in initData, because initData relies on type and
        // the ids already being set.
        type = getIntent().getIntExtra("type",0);
        switch (type){
            case 1:
                title = "详情";
                notice_id = getIntent().getStringExtra("notice_id");
                break;
            case 2:
                // Types 2 and 3 share this title. They differ only in the endpoint that initData
                // chooses.
                title = "参考价";
                break;
            case 3:
                title = "参考价";
                break;
            case 4:
                title = "详情";//生活信息详情
                information_id = getIntent().getStringExtra("information_id");
                break;
            case 5:
                title = "积分规则";
                break;
            case 6:
                title = "用户协议";
                break;
            case 10:
                title = "签到规则";
                break;
            case 11:
                title = "帮助中心";
                break;
            case 12:
                title = "积分抽奖规则";
                break;
            case 13:
                title = "提现说明";
                break;
        }
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle(title)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // RESULT_OK is set up front, so the caller receives OK with this extra however the screen
        // is left.
        setResult(Activity.RESULT_OK, new Intent().putExtra("city", "成功返回"));
        // The WebView is created in code instead of from a layout and then handed to setContent.
        // Every load in initData targets this instance.
        mWebView = new WebView(mActivity);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as handled, so the WebView's own long-press
                // behaviour, such as text selection, does not start.
                return true;
            }
        });
        setContent(mWebView);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
       // A type of 0 or 7 to 9 matches no case, which leaves the WebView blank.
       switch (type){
           case 1:
               // 查看公告详情
               if (ZmNetUtils.isNetworkConnect(mActivity)) {
                   showLoading("正在获取详情，请稍后...");
                   // notice_id is passed to getParams and is also added as its own entry.
                   Map<String, String> params = API.getParams(notice_id);
                   params.put("notice_id", notice_id);
                   // Sends an empty user_id when API.getUserId() is null or empty, so this key
                   // never maps to null.
                   params.put("user_id", TextUtils.isEmpty(API.getUserId()) ? "" : API.getUserId());
                   ZmNetUtils.request(new ZmStringRequest("http://app.example/appws.asmx/Main_GetNoticeInfo", params, new Response.Listener<String>() {
                       @Override
                       public void onResponse(String response) {
                           dismissLoading();
                           AtyUtils.i("首页公告详情", response);
                           MainNoticeDetails mainNoticeDetails = JSON.parseObject(response, MainNoticeDetails.class);
                           // Only the first element of data is shown. Any code other than 200, or
                           // a null or empty list, falls through to the toast.
                           if (mainNoticeDetails.code == 200 && mainNoticeDetails.data != null &&
                                   mainNoticeDetails.data.size() > 0) {
                               MainNoticeDetails.DataBean dataBean = mainNoticeDetails.data.get(0);
                               // This local header markup shadows the title field. It shows the
                               // item title in dark grey, then a line break, then add_time in
                               // light grey.
                               String title = "<div>" + "<font color='#333333' size='3'>" + dataBean.title + "</font>"
                                       + "</br><span>" + "<font color='#bbbbbb' size='2'>" + dataBean.add_time + "</font></span></div>";

                               // The style block caps every image at the WebView width and keeps
                               // its aspect ratio. replace strips every backslash, so content such
                               // as <img src=\"a.png\"> becomes <img src="a.png">.
                               mWebView.loadDataWithBaseURL(null,"<style> img { max-width:100% ; height:auto;} " +
                                       " </style>" + title + dataBean.content.replace("\\", ""), "text/html", "UTF-8", null);
                           } else {
                               AtyUtils.showShort(mActivity, mainNoticeDetails.message, false);

                           }
                       }
                   }, new Response.ErrorListener() {
                       @Override
                       public void onErrorResponse(VolleyError error) {
                           dismissLoading();
                           AtyUtils.i("首页公告详情", error.toString());
                           AtyUtils.showShort(mActivity, "获取详情失败，请稍后再试！", false);
                       }
                   }));
               } else {
                   ZmNetUtils.setNetworkConnect(mActivity);
               }

               break;
           case 4:
               //查看生活信息详情
               if (ZmNetUtils.isNetworkConnect(mActivity)) {
                   showLoading("正在获取详情，请稍后...");

                   // Unlike the notice branch, this one passes the fixed argument "0" to getParams
                   // and then adds information_id.
                   Map<String, String> params = API.getParams("0");
                   params.put("information_id", information_id);
                   ZmNetUtils.request(new ZmStringRequest("http://app.example/appws.asmx/Information_GetInfo", params, new Response.Listener<String>() {
                       @Override
                       public void onResponse(String response) {
                           dismissLoading();
                           AtyUtils.i("民生信息详情", response);
                           InformationList informationList = JSON.parseObject(response, InformationList.class);
                           if (informationList.code == 200 && informationList.data != null &&
                                   informationList.data.size() > 0) {
                               InformationList.DataBean informationDetail = informationList.data.get(0);
                               String title = "<div>" + "<font color='#333333' size='3'>" + informationDetail.title + "</font>"
                                       + "</br><span>" + "<font color='#bbbbbb' size='2'>" + informationDetail.add_time + "</font></span></div>";

                               String covers = "<div>" + "<img src='" + informationDetail.covers_guid
                                       + "' alt='" + informationDetail.title + "'</img></div>";
                               String imgs = "";
                               // Uses the same layout as the notice branch: the header, then the
                               // content with its backslashes removed.
                               mWebView.loadDataWithBaseURL(null,"<style> img { max-width:100% ; height:auto;} " +
                                       " </style>" + title + imgs + informationDetail.content.replace("\\", ""), "text/html", "UTF-8", null);

                           } else {
                               AtyUtils.showShort(mActivity, informationList.message, false);

                           }
                       }
                   }, new Response.ErrorListener() {
                       @Override
                       public void onErrorResponse(VolleyError error) {
                           dismissLoading();
                           AtyUtils.i("民生信息详情", error.toString());
                           AtyUtils.showShort(mActivity, "获取详情失败，请稍后再试！", false);
                       }
                   }));
               } else {
                   ZmNetUtils.setNetworkConnect(mActivity);
               }

               break;
           // Types 2, 3, 5, 6, 10, 11 and 13 fall through to one shared request. Only the loading
           // text, the address and, for type 6, the parameters differ.
           case 2:
               //参考价
           case 3:
               //参考价
           case 5:
               //积分规则
           case 6:
               //用户协议
           case 10:
               //签到规则
           case 11:
               //帮助中心
           case 13:
               //提现说明
               if (ZmNetUtils.isNetworkConnect(mActivity)) {
                   String urlStr = null;
                   if (type == 2) {
                       showLoading("正在获取参考价，请稍后...");

                       urlStr = "http://app.example/appws.asmx/Demand_Price";
                   } else if (type == 3) {
                       showLoading("正在获取参考价，请稍后...");

                       urlStr = "http://app.example/appws.asmx/Work_Price";
                   } else if (type == 5) {
                       showLoading("正在获取积分规则信息，请稍后...");
                       urlStr = "http://app.example/appws.asmx/Intergal_GetIntro";
                   }else if (type == 6) {
                       showLoading("正在获取用户协议，请稍后...");
                       urlStr = API.User_GetAgree;
                   }else if (type == 10) {
                       showLoading("正在获取签到规则信息，请稍后...");
                       urlStr = API.User_GetSignRole;
                   }else if (type == 11) {
                       showLoading("正在获取帮助中心，请稍后...");
                       urlStr = API.User_GetHelp;
                   }else if (type == 13) {
                       showLoading("正在获取提现说明信息，请稍后...");
                       urlStr = API.User_GetWithdraw;
                   }
                   // Returns without sending anything if no address was picked above.
                   if (urlStr == null) {
                       return;
                   }
                   // Type 6 builds its parameters with getParams("User_GetAgree"), while every
                   // other type in this branch uses getParamsUser.
                   ZmNetUtils.request(new ZmStringRequest(urlStr, type == 6 ? API.getParams("User_GetAgree") : API.getParamsUser(), new Response.Listener<String>() {
                       @Override
                       public void onResponse(String response) {
                           dismissLoading();
                           AtyUtils.i(title, response);
                           // Every endpoint in this branch is parsed as DemandPriceBean, and the
                           // html field of its first item is shown.
                           DemandPriceBean demandPrise = JSON.parseObject(response, DemandPriceBean.class);
                           if (demandPrise.code == 200 && demandPrise.data != null &&
                                   demandPrise.data.size() > 0) {
                               DemandPriceBean.DataBean demandBean = demandPrise.data.get(0);

                               mWebView.loadDataWithBaseURL(null,"<style> img { max-width:100% ; height:auto;} " +
                                       " </style>" + demandBean.html.replace("\\", ""), "text/html", "UTF-8", null);

                           } else {
                               AtyUtils.showShort(mActivity, demandPrise.message, false);

                           }
                       }
                   }, new Response.ErrorListener() {
                       @Override
                       public void onErrorResponse(VolleyError error) {
                           dismissLoading();
                           AtyUtils.i(title, error.toString());
                           // This toast uses the title field, so for type 5 it reads
                           // 获取积分规则失败，请稍后再试！.
                           AtyUtils.showShort(mActivity, "获取" + title + "失败，请稍后再试！", false);
                       }
                   }));
               } else {
                   ZmNetUtils.setNetworkConnect(mActivity);
               }

               break;
           case 12:
               //获取积分抽奖规则
               ZmNetUtils.request(new ZmStringRequest("http://app.example/ScoreService.asmx/GetScoreRule",API.getParamsUser(), new Response.Listener<String>() {
                   @Override
                   public void onResponse(String response) {
                       dismissLoading();
                       AtyUtils.i("积分抽奖规则", response);
                       ScoreRule scoreRule = JSON.parseObject(response, ScoreRule.class);
                       if (scoreRule.code == 200 && scoreRule.data != null && scoreRule.data.size() > 0) {
                           // Here data is a list of strings, and its first string is the HTML
                           // itself.
                           String data = scoreRule.data.get(0);
                           mWebView.loadDataWithBaseURL(null,"<style> img { max-width:100% ; height:auto;} " +
                                   " </style>" + data.replace("\\", ""), "text/html", "UTF-8", null);
                       } else {
                           AtyUtils.showShort(mActivity, scoreRule.message, false);
                       }
                   }
               }, new Response.ErrorListener() {
                   @Override
                   public void onErrorResponse(VolleyError error) {
                       // The Volley error is only logged. The user sees a fixed message, not the
                       // server's.
                       dismissLoading();
                       AtyUtils.i("积分抽奖规则", error.toString());
                       AtyUtils.showShort(mActivity, "获取积分抽奖规则失败，请稍后再试！", false);
                   }
               }));
               break;
       }

    }


}
