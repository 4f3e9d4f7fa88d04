/*
 * Loads one message by the id given in the "id" intent extra and shows its title, time and HTML
 * body. The request is made only when a network is available; otherwise setNetworkConnect is
 * called. On a failed request or a non-200 code the views stay empty, and a failure is only
 * logged.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.MessageDetailInfo;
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

public class MessageDetailActivity extends BaseActivty {

    private TextView tv_message_title;
    private TextView tv_message_time;
    private WebView wv_message_content;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_message_detail);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("消息详情")
                .create();
    }

    @Override
    public void initView() {
        tv_message_title = (TextView) findViewById(R.id.tv_message_title);
        tv_message_time = (TextView) findViewById(R.id.tv_message_time);
        wv_message_content = (WebView) findViewById(R.id.wv_message_content);
    }

    @Override
    public void initData() {
        String id = getIntent().getStringExtra("id");
        Map<String, String> map = API.getParamsUser();
        // The user parameters from API.getParamsUser are sent with the message id added as
        // message_id.
        map.put("message_id", id);
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ZmNetUtils.request(new ZmStringRequest(API.Message_GetInfo, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    AtyUtils.i("lzw", result + "^^^");
                    MessageDetailInfo info = JSON.parseObject(result, MessageDetailInfo.class);
                    if (info.code == 200&&info.data!=null) {
                        tv_message_title.setText(info.data.title);
                        tv_message_time.setText(info.data.add_time);
                        // A style rule is prepended that caps images at the WebView width and
                        // keeps their proportions. All backslashes are stripped from the content
                        // before loading it with a null base URL as UTF-8 HTML.
                        wv_message_content.loadDataWithBaseURL(null,"<style> img { max-width:100% ; height:auto;}  </style>"+info.data.content.replace("\\",""),"text/html", "UTF-8", null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("消息详情", error.toString());
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }
}
