/*
 * Collects a contact's relationship, name, ID number and phone, checks the phone with an SMS code,
 * and hands the details back to the calling activity as a result. The relationship comes from a
 * wheel dialog. getCode checks the phone, starts a 60-step countdown on the code button and posts
 * a request; a successful response stores the server's code in a field. saveContact runs from the
 * title bar menu and checks the fields in a fixed order. It returns RESULT_OK only when the phone
 * still equals the number the code was requested for and the typed code equals the stored one, so
 * getCode must succeed first.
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
import cn.melvirio.nonglianbang.bean.StringWheelBean;
import cn.melvirio.nonglianbang.bean.VerifyCode;
import cn.melvirio.nonglianbang.dialog.StringWheelDialog;
import cn.melvirio.nonglianbang.listener.TimeCountDownFinishListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 人际关系
 */
public class InterpersonalRelationshipsActivity extends BaseActivty implements View.OnClickListener {

    /**
     * Holds the chosen relationship name, and saveContact reads this text back as the
     * relationship, so it stays empty until an item is picked in the wheel dialog.
     */
    private TextView tv_contact_ship;

    private EditText et_contact_name;
    private EditText et_contact_idcard;
    private EditText et_contact_phone;
    private EditText et_contact_code;
    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("人际关系")
                .setBackImage(R.drawable.back_white)
                .setMenuText("保存")
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View v) {
                        // The menu text is "保存" (save), and this listener is the only path into
                        // saveContact, so the activity closes only from here.
                        saveContact();
                    }
                })
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_interpersonal_relationships);
    }

    @Override
    public void initView() {
        tv_contact_ship = (TextView) findViewById(R.id.tv_contact_ship);
        et_contact_name = (EditText) findViewById(R.id.et_contact_name);
        et_contact_idcard = (EditText) findViewById(R.id.et_contact_idcard);
        et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);
        et_contact_code = (EditText) findViewById(R.id.et_contact_code);
        tv_contact_code = (TextView) findViewById(R.id.tv_contact_code);
        // Both clickable views share this activity's onClick, which dispatches on the view id.
        tv_contact_ship.setOnClickListener(this);
        tv_contact_code.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contact_code:
                getCode();
                break;
            case R.id.tv_contact_ship:
                // The dialog and its five options are built only on the first tap, and later taps
                // reopen the same instance with showDialog. Edits to the option list therefore
                // take effect only when the dialog is created.
                if (shipDialog == null) {
                    shipDialog = new StringWheelDialog(mActivity);
                    List<StringWheelBean> list = new ArrayList<StringWheelBean>();
                    list.add(new StringWheelBean("1", "父母"));
                    list.add(new StringWheelBean("2", "子女"));
                    list.add(new StringWheelBean("3", "兄弟姐妹"));
                    list.add(new StringWheelBean("4", "朋友"));
                    list.add(new StringWheelBean("5", "同事"));
                    shipDialog.showStringWheelDialog("与本人关系", list, new StringWheelDialog.OnStringWheelListener() {
                        @Override
                        public void getStringWheelBean(int type, StringWheelBean sw) {
                            // Only the display name is kept and the id ("1" to "5") is dropped.
                            // For example, picking "朋友" puts that text in the view, and it is sent
                            // as the contact_ship extra.
                            tv_contact_ship.setText(sw.name);
                        }
                    });
                } else {
                    shipDialog.showDialog();
                }
                break;
            default:
                break;
        }
    }


    /**
     * phone is the number a code was last requested for, set before the request is sent. code is
     * the value from a successful response, and it stays null until one arrives.
     */
    private TextView tv_contact_code;
    private String phone;
    private String code;
    private void getCode() {
        // The phone is checked here for empty input and then for format, with the same messages
        // saveContact uses.
        if (AtyUtils.isTextEmpty(et_contact_phone)) {
            AtyUtils.showShort(mActivity, "请输入手机号", false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_contact_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else {
            if (ZmNetUtils.isNetworkConnect(mActivity)) {
                // The number is captured before the request goes out, so phone is set even if the
                // request later fails. saveContact compares the field against this value.
                phone = AtyUtils.getText(et_contact_phone);
                countDown(tv_contact_code, "获取", 60, new TimeCountDownFinishListener() {
                    @Override
                    public void timeCountDownIng() {
                        // Shows the current value of the inherited time counter and then
                        // decrements it, so a value of 60 shows "60s后重发" and leaves 59.
                        tv_contact_code.setText(Integer.toString(time--) + "s后重发");
                    }

                    @Override
                    public void timeCountDownFinish() {

                    }
                });
                showLoading("正在发送验证码，请稍后...");
                // API.getParams builds the base parameters from the phone, and then mobile and
                // type "1" are added.
                Map<String, String> map = API.getParams(phone);
                map.put("mobile", phone);
                map.put("type", "1");
                ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/VerifyCode", map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        dismissLoading();
                        AtyUtils.i("发送验证码", result);
                        VerifyCode vc = JSON.parseObject(result, VerifyCode.class);
                        // The server message is always shown as a toast. A code is stored only
                        // when the response has code 200 and at least one data entry, and only the
                        // first entry's code is taken.
                        AtyUtils.showShort(mActivity, vc.message, false);
                        if (vc.code == 200 && vc.data != null && vc.data.size() > 0) {
                            code = vc.data.get(0).code;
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
            } else {
                // No network: no countdown and no request; ZmNetUtils.setNetworkConnect is called
                // instead.
                ZmNetUtils.setNetworkConnect(mActivity);
            }
        }
    }


    private StringWheelDialog shipDialog;
    /**
     * The checks stop at the first failure in this order: relationship, name, ID, code present,
     * phone, unchanged phone, typed code. The name and ID failures show the field's own hint as
     * the message.
     */
    private void saveContact() {
        if (AtyUtils.isTextEmpty(tv_contact_ship)) {
            AtyUtils.showShort(mActivity, "请选择与本人关系", false);
        } else if (AtyUtils.isTextEmpty(et_contact_name)) {
            AtyUtils.showShort(mActivity, et_contact_name.getHint(), false);
        } else if (AtyUtils.isTextEmpty(et_contact_idcard)) {
            AtyUtils.showShort(mActivity, et_contact_idcard.getHint(), false);
        } else {
            String idcard = AtyUtils.getText(et_contact_idcard);
            // Only the length is checked, so any 18 characters pass and 17 or 19 are rejected.
            if (idcard.length() != 18) {
                AtyUtils.showShort(mActivity, "请输入正确的身份证号", false);
            } else if (TextUtils.isEmpty(code)) {
                AtyUtils.showShort(mActivity, "请先获取验证码", false);
            } else if (AtyUtils.isTextEmpty(et_contact_phone)) {
                AtyUtils.showShort(mActivity, "请输入手机号", false);
            } else if (!AtyUtils.isMobile(AtyUtils.getText(et_contact_phone))) {
                AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
            } else if (!TextUtils.equals(phone, AtyUtils.getText(et_contact_phone))) {
                AtyUtils.showShort(mActivity, "更换手机号需重新获取验证码", false);
            } else if (AtyUtils.isTextEmpty(et_contact_code)) {
                AtyUtils.showShort(mActivity, "请输入验证码", false);
            } else if (!TextUtils.equals(code, AtyUtils.getText(et_contact_code))) {
                AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
            } else {
                // The extras are keyed contact_ship, contact_name, contact_idcard and
                // contact_phone. The phone is taken from the field checked above, not re-read.
                Intent intent = new Intent();
                intent.putExtra("contact_ship", AtyUtils.getText(tv_contact_ship));
                intent.putExtra("contact_name", AtyUtils.getText(et_contact_name));
                intent.putExtra("contact_idcard", idcard);
                intent.putExtra("contact_phone", phone);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
