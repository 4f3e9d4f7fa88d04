/*
 * Shows the user's invitation screen. One request fetches the invitation record: its code is
 * spread over six single-character boxes, its QR image is loaded into an ImageView and its rule
 * text is rendered as HTML in a WebView. The response callback started in initData writes to the
 * views bound in initView, so those views must already be bound when the response arrives. Two
 * clickable labels either open the invite record list or show a share dialog.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.InvitationInfo;
import cn.melvirio.nonglianbang.dialog.ShareDialog;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
* @desc:  我的邀请
*/
public class MyShareActivity extends BaseActivty implements View.OnClickListener {
    /**
     * One box per code character; the sixth box also takes any characters beyond the sixth.
     */
    private TextView tv_code1,tv_code2,tv_code3,tv_code4,tv_code5,tv_code6,tv_share,tv_invite_record;
    private ImageView iv_qr_code;
    private WebView mWebView;
    /**
     * Created on the first share click and reused for every later click.
     */
    private ShareDialog shareDialog;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_my_share);
    }

    @Override
    public void initView() {
        tv_code1 = (TextView) findViewById(R.id.tv_code1);
        tv_code2 = (TextView) findViewById(R.id.tv_code2);
        tv_code3 = (TextView) findViewById(R.id.tv_code3);
        tv_code4 = (TextView) findViewById(R.id.tv_code4);
        tv_code5 = (TextView) findViewById(R.id.tv_code5);
        tv_code6 = (TextView) findViewById(R.id.tv_code6);
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_invite_record = (TextView) findViewById(R.id.tv_invite_record);
        mWebView = (WebView) findViewById(R.id.mWebView);
        tv_share.setOnClickListener(this);
        tv_invite_record.setOnClickListener(this);
    }

    @Override
    public void initData() {
        ZmStringRequest request = new ZmStringRequest("http://api.example/ScoreService.asmx/GetInvitationInfo",
                API.getParamsUser(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AtyUtils.i("邀请有礼", response);
                InvitationInfo Bean = JSON.parseObject(response, InvitationInfo.class);
                // Only a code of 200 with a non-empty data list updates the screen, and only the
                // first record is used; any other response leaves the views unchanged.
                if (Bean.code == 200) {
                    if (Bean.data != null && Bean.data.size() > 0) {
                        InvitationInfo.DataBean dataBean = Bean.data.get(0);

                        // Each box takes one character by index. For "AB12CD" the boxes read A, B,
                        // 1, 2, C, D, and for an eight-character code the sixth box shows the last
                        // three characters. A four-character code fills four boxes and then throws
                        // on the fifth substring; the catch swallows this and leaves the last two
                        // boxes as they were. A null code throws at once and fills no box.
                        try{
                            tv_code1.setText(dataBean.InvitationCode.substring(0,1));
                            tv_code2.setText(dataBean.InvitationCode.substring(1,2));
                            tv_code3.setText(dataBean.InvitationCode.substring(2,3));
                            tv_code4.setText(dataBean.InvitationCode.substring(3,4));
                            tv_code5.setText(dataBean.InvitationCode.substring(4,5));
                            tv_code6.setText(dataBean.InvitationCode.substring(5));
                        }catch(Exception e){
                            e.printStackTrace();
                        }


                        NongLianBangApp.imageLoader.loadImage(dataBean.QrCodeImg, iv_qr_code);
                        // The inline style caps images at the WebView's width and keeps their
                        // aspect ratio. Backslashes are stripped from the rule text before it is
                        // rendered.
                        mWebView.loadDataWithBaseURL(null, "<style> img { max-width:100% ; height:auto;}  </style>" +
                                dataBean.RuleRemark.replace("\\",""), "text/html", "UTF-8", null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("邀请有礼", error.toString());
            }
        });
        ZmNetUtils.request(request);
    }



    @Override
    public void onClick(View v) {
        // Only the two labels registered in initView reach this switch.
        switch (v.getId()) {
            case R.id.tv_invite_record:
                startActivity(new Intent(mActivity, InviteRecordListActivity.class));
                break;
            case R.id.tv_share:

                if(shareDialog == null){
                    shareDialog = new ShareDialog(mActivity);
                }
                shareDialog.showDialog();

                break;
        }
    }
}
