/*
 * Lets the user enter a new payment password in a grid input and sends it to a remote service once
 * every cell is filled. initView registers the activity as the grid's listener. onInputFinish
 * checks connectivity, adds payPwd to the user parameters from API.getParamsUser and posts the
 * request. A reply with code 200 stores a local flag, returns RESULT_OK and closes the screen; any
 * other code or a network error only shows a message and leaves the screen open.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;
import cn.melvirio.nonglianbang.widget.gridpassword.GridPasswordView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 修改支付密码
 */
public class ChangePayPwdActivity extends BaseActivty implements GridPasswordView.OnPasswordChangedListener{

    private GridPasswordView mGridPasswordView;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("修改支付密码")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_change_pay_pwd);
    }

    @Override
    public void initView() {

        mGridPasswordView = (GridPasswordView) findViewById(R.id.mGridPasswordView);
        mGridPasswordView.setOnPasswordChangedListener(this);
        mGridPasswordView.setForceInputViewGetFocus();
    }

    @Override
    public void initData() {
    }

    /**
     * Partial input is ignored; only a completed password triggers a request.
     */
    @Override
    public void onTextChanged(String psw) {

    }

    @Override
    public void onInputFinish(final String psw) {
        // With no connection nothing is sent and setNetworkConnect is called instead.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在修改支付密码...");
            Map<String, String> params = API.getParamsUser();
            params.put("payPwd", psw);
            ZmNetUtils.request(new ZmStringRequest("http://service.example/ScoreService.asmx/UpdataPayPwd", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // The loading dialog opened before the request is dismissed first in both
                    // callbacks, so it closes on any reply.
                    dismissLoading();
                    AtyUtils.i("修改支付密码",s);
                    Bean bean = JSON.parseObject(s, Bean.class);
                    // The server's message is shown for every parsed reply, whether or not the
                    // code is 200.
                    AtyUtils.showShort(mActivity,bean.message,false);
                    if(bean.code==200){
                        // 本地只记已设置支付密码，不存密码本身
                        SpUtils.putData(mActivity,"user_pay_pwd", "1");
                        // RESULT_OK tells the calling screen the change succeeded; the empty
                        // Intent carries no data.
                        setResult(RESULT_OK,new Intent());
                        finish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On failure no flag is stored and the activity stays open for another
                    // attempt.
                    dismissLoading();
                    AtyUtils.i("修改支付密码",volleyError.toString());
                    AtyUtils.showShort(mActivity,"修改支付密码失败，请稍后再试！",false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

}
