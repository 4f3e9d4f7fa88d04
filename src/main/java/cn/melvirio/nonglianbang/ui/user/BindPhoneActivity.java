/*
 * Binds a mobile number to the account named by the open_id intent extra. First the user requests
 * an SMS code: the number is validated, a 60-second resend countdown starts, and the number and
 * the code returned by the server are kept in fields. Confirming checks the typed number and code
 * against those fields before calling the bind endpoint. Depending on the result, the screen opens
 * registration to set a password, completes the login and closes with RESULT_OK, or shows the
 * server message. A LoginEvent of type 1 also closes the screen.
 */
package cn.melvirio.nonglianbang.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.UserInfo;
import cn.melvirio.nonglianbang.bean.VerifyCode;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.event.Subscribe;
import cn.melvirio.nonglianbang.event.obj.LoginEvent;
import cn.melvirio.nonglianbang.listener.TimeCountDownFinishListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class BindPhoneActivity extends BaseActivty implements View.OnClickListener {

    private EditText et_register_phone;
    private EditText et_register_code;
    private TextView tv_register_code;
    private TextView tv_register_ok;

    /**
     * Read from the launching intent in initTitlebar and sent as openId when binding. It is also
     * passed on to the registration screen.
     */
    private String open_id;

    /**
     * phone is set when a code request is sent, and code only when its response carries data.
     * bindPhone compares the typed inputs against both.
     */
    private String phone;
    private String code;
    private String pwd;

    @Override
    public BaseTitlebar initTitlebar() {
        open_id = getIntent().getStringExtra("open_id");
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("绑定手机号")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_bind_phone);
    }

    @Override
    public void initView() {
        et_register_phone = (EditText) findViewById(R.id.et_register_phone);
        et_register_code = (EditText) findViewById(R.id.et_register_code);
        tv_register_code = (TextView) findViewById(R.id.tv_register_code);
        tv_register_ok = (TextView) findViewById(R.id.tv_register_ok);
    }

    @Override
    public void initData() {
        tv_register_code.setOnClickListener(this);
        tv_register_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_code:
                getCode();
                break;
            case R.id.tv_register_ok:
                bindPhone();
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void getCode() {
        if (AtyUtils.isTextEmpty(et_register_phone)) {
            AtyUtils.showShort(mActivity, "请输入手机号", false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_register_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else if (!ZmNetUtils.isNetworkConnect(mActivity)) {
            ZmNetUtils.setNetworkConnect(mActivity);
        } else {
            phone = AtyUtils.getText(et_register_phone);
            // The countdown starts before the request is sent, and the error listener does not
            // cancel it, so a failed send still holds the resend button for the countdown.
            countDown(tv_register_code, "获取", 60, new TimeCountDownFinishListener() {

                @Override
                public void timeCountDownIng() {
                    // Shows the base class's current time value and then decrements it, so each
                    // tick displays the seconds remaining before counting down.
                    tv_register_code.setText(Integer.toString(time--) + "s后重发");
                }

                @Override
                public void timeCountDownFinish() {

                }
            });
            showLoading("正在发送验证码，请稍后...");
            Map<String, String> params = API.getParams(phone);
            params.put("mobile", phone);
            params.put("type", "1");
            ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/VerifyCode", params, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    AtyUtils.i("发送验证码", response);
                    VerifyCode verifyCode = JSON.parseObject(response, VerifyCode.class);
                    AtyUtils.showShort(mActivity, verifyCode.message, false);
                    // The code is kept only on a 200 with a non-empty data list. The server
                    // message is shown in every response case, including failures.
                    if (verifyCode.code == 200 && verifyCode.data != null && verifyCode.data.size() > 0) {
                        code = verifyCode.data.get(0).code;
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    AtyUtils.i("发送验证码", error.toString());
                    AtyUtils.showShort(mActivity, "发送验证码失败，请稍后再试！", false);
                }
            }));
        }
    }

    /**
     * 绑定手机号
     */
    private void bindPhone() {
        // Having a stored code comes first, so without one nothing else is checked. The number
        // must still equal the one the code was sent to: requesting for 13800000000 and then
        // typing 13900000000 asks for a new code instead of binding. The typed code is compared
        // locally with the one the server returned.
        if (TextUtils.isEmpty(code)) {
            AtyUtils.showShort(mActivity, "请先获取验证码", false);
        } else if (AtyUtils.isTextEmpty(et_register_phone)) {
            AtyUtils.showShort(mActivity, "请输入手机号", false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_register_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else if (!TextUtils.equals(phone, AtyUtils.getText(et_register_phone))) {
            AtyUtils.showShort(mActivity, "更换手机号需重新获取验证码", false);
        } else if (AtyUtils.isTextEmpty(et_register_code)) {
            AtyUtils.showShort(mActivity, "请输入验证码", false);
        } else if (!TextUtils.equals(code, AtyUtils.getText(et_register_code))) {
            AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
        } else {
            showLoading("正在绑定手机号，请稍后...");
            Map<String, String> params = API.getParams(phone);
            params.put("phone", phone);
            // open_id is null if the launching intent carried no such extra.
            params.put("openId", open_id);
            ZmNetUtils.request(new ZmStringRequest("http://api.example/ScoreService.asmx/CheckPhone", params, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    AtyUtils.i("绑定手机号", response);
                    UserInfo userInfo = JSON.parseObject(response, UserInfo.class);
                    // Code 1 opens registration with request code 3, carrying wxLogin, the phone
                    // and open_id, so a login password can be set. This screen stays open
                    // underneath.
                    if (userInfo.code == 1) {
                        AtyUtils.showShort(mActivity, "请设置登录密码", false);
                        startActivityForResult(new Intent(mActivity, RegisterActivity.class)
                                .putExtra("wxLogin", true)
                                .putExtra("phone", phone)
                                .putExtra("open_id", open_id), 3);
                    } else if (userInfo.code == 200) {// 绑定成功，完成登陆
                        AtyUtils.showShort(mActivity, userInfo.message, false);
                        UserInfo.DataBean user = userInfo.data.get(0);
                        user.saveUserInfo(mActivity);
                        SpUtils.putData(mActivity, "is_login", true);
                        SpUtils.putData(mActivity, "is_login_wx", true);
                        BusProvider.getInstance().post(new LoginEvent(1));
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        AtyUtils.showShort(mActivity, userInfo.message, false);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    AtyUtils.i("绑定手机号", error.toString());
                    AtyUtils.showShort(mActivity, "绑定手机号失败，请稍后再试！", false);
                }
            }));
        }
    }

    /**
     * Finishes with RESULT_OK whenever a LoginEvent of type 1 arrives from any sender, so a login
     * completed elsewhere also closes this screen. Other event types are ignored.
     */
    @Subscribe
    public void updateLoginEvent(LoginEvent event) {
        if (event.type == 1) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

}
