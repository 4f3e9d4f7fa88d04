/*
 * Lets a signed-in user change the login password. The submit button first checks login state. A
 * user with the stored is_login_wx flag set and no stored user_phone is sent to RegisterActivity
 * with the saved open_id instead. Everyone else goes to requestChangePwd, which validates the
 * three inputs in a fixed order and posts the old and new password, closing the screen when the
 * reply code is 200.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.user.RegisterActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 修改登录密码
 */
public class ChangeLoginPwdActivity extends BaseActivty {

    /**
     * The submit button and the three password inputs are bound in initView and read by
     * requestChangePwd, so the request can only run after initView has bound them.
     */
    private TextView tv_submit;
    private EditText et_current_pwd;
    private EditText et_new_pwd;
    private EditText et_confirm_pwd;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_change_loging_pwd);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("修改登录密码")
                .create();
    }

    @Override
    public void initView() {
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_current_pwd = (EditText) findViewById(R.id.et_current_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // SpUtils defaults of false and "" mean a missing key takes the else branch.
                    // The flag must be true and the stored phone empty for the user to be routed
                    // to registration with open_id and wxLogin=true; no password request is sent
                    // in that case.
                    if ((boolean) SpUtils.getData(mActivity, "is_login_wx", false)
                            && TextUtils.isEmpty((String) SpUtils.getData(mActivity, "user_phone", ""))) {
                        startActivity(new Intent(mActivity, RegisterActivity.class)
                                .putExtra("open_id", (String) SpUtils.getData(mActivity, "open_id", ""))
                                .putExtra("wxLogin", true));
                    } else {
                        requestChangePwd();
                    }
                } else {
                    // When the user is not logged in, control passes to the login screen and
                    // nothing is sent.
                    toLoginActivity();
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    protected void requestChangePwd() {
        // Only the first failing check shows a toast, in this order: empty old, empty new, empty
        // confirm, new equal to old, new different from confirm. For example, old "a1", new "a1"
        // and confirm "b2" stop at the fourth check.
        if (AtyUtils.isTextEmpty(et_current_pwd)){
            AtyUtils.showShort(mActivity,"请输入旧密码",false);
        }else if(AtyUtils.isTextEmpty(et_new_pwd)){
            AtyUtils.showShort(mActivity,"请输入新密码",false);
        }else if(AtyUtils.isTextEmpty(et_confirm_pwd)){
            AtyUtils.showShort(mActivity,"请输入确认密码",false);
        }else if(AtyUtils.isSameText(et_current_pwd,et_new_pwd)){
            AtyUtils.showShort(mActivity,"新密码和旧密码一致",false);
        }else if(!AtyUtils.isSameText(et_new_pwd,et_confirm_pwd)){
            AtyUtils.showShort(mActivity,"两次输入的密码不一致",false);
        }else{
            // Without a connection, no request is built and setNetworkConnect is called instead.
            if (ZmNetUtils.isNetworkConnect(mActivity)) {
                String oldpwd = AtyUtils.getText(et_current_pwd);
                String pwd = AtyUtils.getText(et_new_pwd);
                // getParamsUser supplies the base user parameters, and old_pwd and pwd are added
                // to them. The confirm value is used only for validation and is never sent.
                Map<String ,String> params = API.getParamsUser();
                params.put("old_pwd",oldpwd);
                params.put("pwd",pwd);
                ZmNetUtils.request(new ZmStringRequest(API.User_ChangePWd, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The server message is shown whatever the code. Only code 200 closes the
                        // screen, so any other code leaves the inputs in place for another try.
                        Bean bean = JSON.parseObject(s, Bean.class);
                        AtyUtils.showShort(mActivity,bean.message,false);
                        if(bean.code==200){
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On the Volley error path the raw error is only logged, and the user sees
                        // a fixed failure toast instead of a server message.
                        dismissLoading();
                        AtyUtils.i("注册",volleyError.toString());
                        AtyUtils.showShort(mActivity, "修改登录密码失败，请稍后再试！", false);
                    }
                }));

            } else {
                ZmNetUtils.setNetworkConnect(mActivity);
            }
        }
    }
}
