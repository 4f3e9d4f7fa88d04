/*
 * Drives a signup screen that either creates an account from phone, SMS code, password and region,
 * or, when opened for a WeChat user, binds a phone and password to that WeChat id. Launch extras
 * read in initTitlebar pick the mode, and initView hides the code row and WeChat button in bind
 * mode. Region ids come either from the first location fix, matched against a three-level area
 * list fetched from the server, or from the area wheel dialog, and both paths write the same three
 * id fields that register sends. A successful register or WeChat login saves the user to
 * preferences, posts LoginEvent objects on the bus and finishes the screen, with setResultOk
 * deciding what the caller gets back.
 */
package cn.melvirio.nonglianbang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BMapLocationActivity;
import cn.melvirio.nonglianbang.base.BaseImageActivity;
import cn.melvirio.nonglianbang.bean.AreaCity;
import cn.melvirio.nonglianbang.bean.AreaDistrict;
import cn.melvirio.nonglianbang.bean.AreaProvince;
import cn.melvirio.nonglianbang.bean.AreaThree;
import cn.melvirio.nonglianbang.bean.UserInfo;
import cn.melvirio.nonglianbang.bean.VerifyCode;
import cn.melvirio.nonglianbang.dialog.AreaWheelDialog;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.event.Subscribe;
import cn.melvirio.nonglianbang.event.obj.LoginEvent;
import cn.melvirio.nonglianbang.imageloader.LoadingBitmapListener;
import cn.melvirio.nonglianbang.listener.EditOnCheckedChangeListener;
import cn.melvirio.nonglianbang.listener.TimeCountDownFinishListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.share.ShareSdkUtils;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.first.activity.MainNoticeDetailsActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gets location fixes from its base class, handles its own button clicks, receives the region
 * picked in the wheel dialog, and receives ShareSDK authorization callbacks for WeChat login.
 */
public class RegisterActivity extends BMapLocationActivity implements
        View.OnClickListener, AreaWheelDialog.OnGetAddressAreaListener, PlatformActionListener {

    private LinearLayout ll_phone_code, ll_register_agreement, ll_line;
    private EditText et_register_phone, et_register_code, et_register_pwd1,
            et_register_pwd2, et_register_invite;
    private TextView tv_register_code, tv_register_area, tv_register_ok;
    private CheckBox cb_register_pwd1, cb_register_pwd2;
    private ImageView iv_login_wx2;

    /**
     * True when the screen was opened to bind a phone to a WeChat account; it switches the title,
     * hides the code and WeChat views, and skips the phone and code checks in register.
     */
    private boolean wxLogin;
    /**
     * When true, finishing hands phone, password and open_id back to the caller instead of
     * starting LoginActivity or broadcasting a login.
     */
    private boolean isFromLogin;

    /**
     * code is the verification code the server returned, and phone is the number it was requested
     * for; register accepts the form only when both still match the text fields.
     */
    private String code, phone, pwd;
    /**
     * WeChat id passed in by the launcher; register sends an empty string when it is null, and a
     * non-empty value also marks the account as a WeChat login.
     */
    private String open_id;

    /**
     * Only dismissed in onActivityResult, and only when it is non-null.
     */
    private DefaultHintDialog dialog;
    private AreaWheelDialog dialogArea;
    /**
     * Region ids sent with the registration; written by the background matching thread in
     * setCityList or by onGetAddressArea, whichever runs last.
     */
    private String province_id, city_id, area_id;
    /**
     * Makes sure only the first location fix triggers the area lookup, so later fixes do not
     * refetch the list or rewrite the region.
     */
    private boolean isFirstLocation = true;

    /**
     * Public and static, so it outlives this activity; it is set to true only after a successful
     * registration, just before MainActivity is started.
     */
    public static boolean isFirst = false;

    @Override
    public BaseTitlebar initTitlebar() {
        // The launch extras are only read here, so initView and register depend on this method
        // having run first to know the mode and the preset phone and open_id.
        wxLogin = getIntent().getBooleanExtra("wxLogin", false);
        isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
        open_id = getIntent().getStringExtra("open_id");
        // In bind mode this is the only source of the phone number, because the phone and code row
        // is hidden and getCode never runs.
        phone = getIntent().getStringExtra("phone");
        DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white);
        if (wxLogin) {
            builder.setTitle("绑定手机号");
        } else {
            builder.setTitle("注册");
            builder.setMenuText("登录").setMenuListener(
                    new BaseTitlebar.OnClickMenuListener() {

                        @Override
                        public void onClickMenu(View v) {
                            // When the screen was launched from the login screen, finishing alone
                            // returns to it; otherwise a fresh LoginActivity is started before
                            // this one closes.
                            if (!isFromLogin) {
                                startActivity(new Intent(mActivity,
                                        LoginActivity.class));
                            }
                            finish();
                        }
                    });
        }
        return builder.create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_register);
    }

    @Override
    public void initView() {
        ll_phone_code = (LinearLayout) findViewById(R.id.ll_phone_code);
        // Bind mode needs no SMS verification, so the phone and code row is removed from the
        // layout entirely rather than just disabled.
        ll_phone_code.setVisibility(wxLogin ? View.GONE : View.VISIBLE);
        et_register_phone = (EditText) findViewById(R.id.et_register_phone);
        et_register_code = (EditText) findViewById(R.id.et_register_code);
        tv_register_code = (TextView) findViewById(R.id.tv_register_code);
        tv_register_code.setOnClickListener(this);
        et_register_pwd1 = (EditText) findViewById(R.id.et_register_pwd1);
        cb_register_pwd1 = (CheckBox) findViewById(R.id.cb_register_pwd1);
        // Each checkbox is given its own password field, so toggling it affects only that field.
        cb_register_pwd1
                .setOnCheckedChangeListener(new EditOnCheckedChangeListener(
                        et_register_pwd1));
        et_register_pwd2 = (EditText) findViewById(R.id.et_register_pwd2);
        cb_register_pwd2 = (CheckBox) findViewById(R.id.cb_register_pwd2);
        cb_register_pwd2
                .setOnCheckedChangeListener(new EditOnCheckedChangeListener(
                        et_register_pwd2));
        tv_register_area = (TextView) findViewById(R.id.tv_register_area);
        tv_register_area.setOnClickListener(this);
        et_register_invite = (EditText) findViewById(R.id.et_register_invite);
        ll_register_agreement = (LinearLayout) findViewById(R.id.ll_register_agreement);
        ll_register_agreement.setOnClickListener(this);
        ll_line = (LinearLayout) findViewById(R.id.ll_line);
        tv_register_ok = (TextView) findViewById(R.id.tv_register_ok);
        tv_register_ok.setOnClickListener(this);
        // The dialog is built once and reused; it reports the chosen region back through
        // onGetAddressArea.
        dialogArea = new AreaWheelDialog(mActivity);
        dialogArea.setOnAddressAreaListener(this);
        iv_login_wx2 = (ImageView) findViewById(R.id.iv_login_wx2);
        iv_login_wx2.setOnClickListener(this);
        // In bind mode the WeChat id is already known, so the divider and the WeChat login button
        // are hidden.
        if (wxLogin) {
            ll_line.setVisibility(View.GONE);
            iv_login_wx2.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onLocationSuccess(BDLocation location, MyLocationData ld) {
        // The flag is cleared before the request goes out, so a second fix arriving while the list
        // is still loading does not start another request.
        if (isFirstLocation) {
            isFirstLocation = false;
            getCityList(location.getProvince(), location.getCity(),
                    location.getDistrict());
        }
    }

    private void getCityList(final String provice, final String city,
                             final String district) {
        // Without a network connection the lookup is simply skipped and the region label stays
        // empty until the user picks one in the dialog.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            String url = "http://app.example/appws.asmx/Area_GetListThr";
            ZmStringRequest zsr = new ZmStringRequest(url, API.getParams("0"),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            AreaThree ThreeCitys = JSON.parseObject(response,
                                    AreaThree.class);
                            // The list is matched only when the server reports code 200 and sends
                            // at least one province; any other reply leaves the region unset
                            // without telling the user.
                            if (ThreeCitys.code == 200) {
                                if (ThreeCitys.data != null
                                        && ThreeCitys.data.size() > 0) {
                                    setCityList(ThreeCitys.data, provice, city,
                                            district);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("三级地址（省市县）",
                            error.toString());
                }
            });
            ZmNetUtils.request(zsr);
        }
    }

    /**
     * Walks province, then city, then district on a worker thread, taking the first entry at each
     * level whose name contains the located name or is contained in it, and fills the region label
     * on the UI thread.
     */
    private void setCityList(final List<AreaProvince> data,
                             final String provice, final String city, final String district) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AreaCity> aCitys = null;
                List<AreaDistrict> aDistricts = null;

                // Matching in both directions allows for suffixes; for example, a located name of
                // "Hebei Province" matches a list entry "Hebei" because the located name contains
                // the entry name.
                for (int i = 0; i < data.size(); i++) {
                    AreaProvince p = data.get(i);
                    if (p.name.contains(provice) || provice.contains(p.name)) {
                        province_id = p.id;
                        aCitys = p.obj;
                        break;
                    }
                }

                // If no province matched, or it has no cities, the lookup stops here; any id
                // already matched stays in its field, but the label is left untouched.
                if (aCitys == null || aCitys.size() <= 0) {
                    return;
                } else {
                    for (int i = 0; i < aCitys.size(); i++) {
                        AreaCity c = aCitys.get(i);
                        if (c.name.contains(city) || city.contains(c.name)) {
                            city_id = c.id;
                            aDistricts = c.obj;
                            break;
                        }
                    }
                }

                if (aDistricts == null || aDistricts.size() <= 0) {
                    return;
                } else {
                    // If no district matches, area_id keeps whatever value it had before, and the
                    // check below decides whether the label is written.
                    for (int i = 0; i < aDistricts.size(); i++) {
                        AreaDistrict a = aDistricts.get(i);
                        if (a.name.contains(district)
                                || district.contains(a.name)) {
                            area_id = a.id;
                            break;
                        }
                    }
                }

                // The text is written only when all three ids are non-empty, because register
                // treats a non-empty region label as a chosen region and sends the ids as they
                // are.
                if (!TextUtils.isEmpty(province_id)
                        && !TextUtils.isEmpty(city_id)
                        && !TextUtils.isEmpty(area_id)) {
                    // View changes must happen on the main thread, while this code runs on the
                    // thread started above.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The label shows the located names, not the names from the server
                            // list, so its wording can differ from what the dialog would display.
                            tv_register_area.setText(provice + city + district);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_code:
                getCode();
                break;
            case R.id.tv_register_area:
                dialogArea.showDialog();
                break;
            case R.id.ll_register_agreement:
                // The agreement opens the notice details screen with type 6, the value that screen
                // is given for this page.
                startActivity(new Intent(mActivity,
                        MainNoticeDetailsActivity.class).putExtra("type", 6));
                break;
            case R.id.tv_register_ok:
                register();
                break;
            case R.id.iv_login_wx2:
                // This activity is passed as the PlatformActionListener, so the authorization
                // result comes back through onComplete, onError or onCancel.
                ShareSdkUtils.thirdLogin(Wechat.NAME, this);
                break;
            default:
                break;
        }
    }

    private void getCode() {
        // The phone is checked to be non-empty and then to be a valid mobile number before any
        // countdown or request starts.
        if (AtyUtils.isTextEmpty(et_register_phone)) {
            AtyUtils.showShort(mActivity, "请输入手机号", false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_register_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else if (ZmNetUtils.isNetworkConnect(mActivity)) {
            // The number is captured when the code is requested, so register can reject the form
            // if the user edits the phone afterwards.
            phone = AtyUtils.getText(et_register_phone);
            // The countdown starts before the request is sent, so the button is locked for 60
            // ticks even if sending fails.
            countDown(tv_register_code, "获取", 60,
                    new TimeCountDownFinishListener() {

                        @Override
                        public void timeCountDownIng() {
                            // Each tick shows the inherited time counter followed by the resend
                            // suffix and then decrements it, so the label counts down one step per
                            // tick.
                            tv_register_code.setText(Integer.toString(time--)
                                    + "s后重发");
                        }

                        @Override
                        public void timeCountDownFinish() {
                        }
                    });
            showLoading("正在发送验证码，请稍后...");
            Map<String, String> params = API.getParams(phone);
            // The phone goes both to API.getParams, which builds the base parameter map, and into
            // the explicit mobile field.
            params.put("mobile", phone);
            params.put("type", "0");
            ZmStringRequest zsr = new ZmStringRequest("http://app.example/appws.asmx/VerifyCode", params,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dismissLoading();
                            AtyUtils.i("发送验证码", response);
                            VerifyCode verifyCode = JSON.parseObject(response,
                                    VerifyCode.class);
                            // The server message is shown whatever the result, so the user sees
                            // its text for both success and rejection.
                            AtyUtils.showShort(mActivity, verifyCode.message,
                                    false);
                            if (verifyCode.code == 200) {
                                if (verifyCode.data != null
                                        && verifyCode.data.size() > 0) {
                                    // The first code in the reply is kept and later compared with
                                    // what the user types; a reply without data leaves the
                                    // previous code in place.
                                    code = verifyCode.data.get(0).code;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    AtyUtils.i("发送验证码", error.toString());
                    AtyUtils.showShort(mActivity, "发送验证码失败，请稍后再试！",
                            false);
                }
            });
            ZmNetUtils.request(zsr);
        } else {
            // When offline, ZmNetUtils.setNetworkConnect is called instead of sending, and the
            // countdown is never started.
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    @Override
    public void onGetAddressArea(String provinceId, String cityId,
                                 String areaId, String provinceName, String cityName, String areaName) {
        // A manual choice overwrites any ids the location lookup found, and the label is updated
        // to the chosen names.
        province_id = provinceId;
        city_id = cityId;
        area_id = areaId;
        tv_register_area.setText(provinceName + cityName + areaName);
    }

    private void register() {
        // The phone and code checks run only in normal signup; in bind mode the phone comes from
        // the launch intent and no code is required.
        if(!wxLogin){
            // A missing stored code means no code was requested, or the server sent none, so the
            // typed code cannot be checked yet.
            if (TextUtils.isEmpty(code)) {
                AtyUtils.showShort(mActivity, "请先获取验证码", false);
                return;
            }
            if (AtyUtils.isTextEmpty(et_register_phone)) {
                AtyUtils.showShort(mActivity, "请输入手机号", false);
                return;
            } else if (!AtyUtils.isMobile(AtyUtils.getText(et_register_phone))) {
                AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
                return;
            } else if (!TextUtils.equals(phone,
                    AtyUtils.getText(et_register_phone))) {
                AtyUtils.showShort(mActivity, "更换手机号需重新获取验证码", false);
                return;
            } else if (AtyUtils.isTextEmpty(et_register_code)) {
                AtyUtils.showShort(mActivity, "请输入验证码", false);
                return;
            } else if (!TextUtils.equals(code,
                    AtyUtils.getText(et_register_code))) {
                AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
                return;
            }
        }
        if (AtyUtils.isTextEmpty(et_register_pwd1)) {
            AtyUtils.showShort(mActivity, "请输入密码", false);
        } else if (AtyUtils.isTextEmpty(et_register_pwd2)) {
            AtyUtils.showShort(mActivity, "请确认密码", false);
        } else if (!AtyUtils.isSameText(et_register_pwd1, et_register_pwd2)) {
            AtyUtils.showShort(mActivity, "两次输入的密码不一致", false);
        } else if (AtyUtils.isTextEmpty(tv_register_area)) {
            AtyUtils.showShort(mActivity, "请选择地区", false);
        } else if (ZmNetUtils.isNetworkConnect(mActivity)) {
            // The password is stored in a field because setResultOk may return it to the login
            // screen.
            pwd = AtyUtils.getText(et_register_pwd1);
            showLoading("正在注册，请稍后...");
            // phone is the field, not the text box: the verified number in normal signup or the
            // launch extra in bind mode.
            Map<String, String> params = API.getParams(phone);
            params.put("mobile", phone);
            params.put("password", pwd);
            params.put("province_id", province_id);
            params.put("city_id", city_id);
            params.put("area_id", area_id);
            // open_id is null in normal signup, so an empty string is sent instead.
            params.put("open_id", open_id == null ? "" : open_id);
            params.put("invitationCode",
                    AtyUtils.getText(et_register_invite));
            AtyUtils.i("+++++++++++++++++open_id", open_id);
            ZmStringRequest zsr = new ZmStringRequest("http://app.example/appws.asmx/User_Register", params,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dismissLoading();
                            AtyUtils.i("注册", response);
                            UserInfo userInfo = JSON.parseObject(response,
                                    UserInfo.class);
                            // The server message is shown before the code is checked, so failures
                            // are reported with the server's own text.
                            AtyUtils.showShort(mActivity, userInfo.message,
                                    false);
                            if (userInfo.code == 200) {
                                if (userInfo.data != null
                                        && userInfo.data.size() > 0) {
                                    UserInfo.DataBean userInfoBean = userInfo.data
                                            .get(0);
                                    // The first user record is saved locally, and the login flag
                                    // is set before the events are posted, so anything reacting to
                                    // them already sees a logged-in state.
                                    userInfoBean.saveUserInfo(mActivity);
                                    SpUtils.putData(mActivity, "is_login", true);
                                    // The WeChat flag is set only when an open_id was supplied,
                                    // that is, when this screen was binding a WeChat account.
                                    if (!TextUtils.isEmpty(open_id)) {
                                        SpUtils.putData(mActivity,
                                                "is_login_wx", true);
                                    }
                                    // Two LoginEvent objects are posted, with type 1 and then type
                                    // 3; updateLoginEvent below reacts to type 1.
                                    BusProvider.getInstance().post(
                                            new LoginEvent(1));
                                    BusProvider.getInstance().post(
                                            new LoginEvent(3));
                                    // The flag is set before MainActivity is started, so it is
                                    // already true when that screen comes up.
                                    isFirst = true;
                                    RegisterActivity.this.startActivity(new Intent(
                                            RegisterActivity.this, MainActivity.class));
                                    // Runs after MainActivity has been started and finishes this
                                    // screen with RESULT_OK.
                                    setResultOk();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    AtyUtils.i("注册", error.toString());
                    AtyUtils.showShort(mActivity, "注册失败，请稍后再试！", false);
                }
            });
            ZmNetUtils.request(zsr);
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * The two branches split on how the screen was opened: a standalone signup marks the user
     * logged in and broadcasts type 1, while a signup from the login screen returns the
     * credentials so the caller can continue.
     */
    private void setResultOk() {
        if (!isFromLogin) {
            SpUtils.putData(mActivity, "is_login", true);
            BusProvider.getInstance().post(new LoginEvent(1));
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else {
            // pwd is assigned only in register, so it is null when this branch is reached from
            // onActivityResult without a prior registration.
            Intent intent = new Intent();
            intent.putExtra("phone", phone);
            intent.putExtra("pwd", pwd);
            intent.putExtra("open_id", open_id);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 with RESULT_OK and a non-null data intent is handled; every other
        // result just goes to the superclass.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK
                && data != null) {
            if (dialog != null) {
                dialog.dismissDialog();
            }
            setResultOk();
        }
    }

    // ----------------------------------------------------第三方登录start-----------------------------------------------------

    private String base64;

    @Override
    public void onCancel(Platform platform, int action) {
        // Only cancellation of the user-info action is handled; the callback may come from another
        // thread, so the UI work is posted to the main thread.
        if (action == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissLoading();
                    AtyUtils.showShort(mActivity, "取消授权", false);
                }
            });
        }
    }

    @Override
    public void onError(final Platform platform, int action, Throwable t) {
        // Errors are handled only for the user-info action, and the UI work is posted to the main
        // thread.
        if (action == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissLoading();
                    AtyUtils.showShort(mActivity, platform.getDb().getUserId(),
                            false);
                    System.out.print(platform.getDb().getUserId()
                            + "!!!!!!!!!!");
                    // Even on an error, if the platform's stored data holds a user id, the flow
                    // continues into wxLogin exactly as a successful authorization would.
                    if (platform != null && platform.getDb() != null
                            && !TextUtils.isEmpty(platform.getDb()
                                    .getUserId())) {
                        wxLogin(platform.getDb().getUserId(), platform
                                        .getDb().getUserName(),
                                platform.getDb().getUserIcon());
                        // The WeChat id is stored in preferences under open_id right after the
                        // login request is started.
                        SpUtils.putData(mActivity, "open_id", platform
                                        .getDb().getUserId()
                        );
                    } else {
                        AtyUtils.showShort(mActivity, "授权失败", false);
                    }
                }
            });
        }
    }

    @Override
    public void onComplete(final Platform platform, int action,
                           HashMap<String, Object> res) {
        // Only the user-info action is handled; the platform's stored data supplies the id, name
        // and avatar sent to the server.
        if (action == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissLoading();
                    AtyUtils.showShort(mActivity, "授权成功，正在登录...", false);
                    wxLogin(platform.getDb().getUserId(), platform.getDb()
                                    .getUserName(),
                            platform.getDb().getUserIcon());
                    SpUtils.putData(mActivity, "open_id", platform
                            .getDb().getUserId()
                    );
                    System.out.print(platform.getDb().getUserId()
                            + "22222");
                }
            });
        }
    }

    /**
     * Loads the avatar into a throwaway ImageView, encodes the bitmap to Base64 and only then
     * sends the WeChat login request, so a failed image load means no request is sent.
     */
    private void wxLogin(final String openid, final String name, String avater) {
        ImageView iView = new ImageView(mActivity);
        AtyUtils.loadingBitmap(avater, iView, new LoadingBitmapListener() {

            @Override
            public void loadingBitmapSuccess(Bitmap bitmap) {
                // The encoded avatar is kept in the base64 field and sent as the avatar parameter.
                base64 = BaseImageActivity.bitmapToBase64(bitmap);
                if (ZmNetUtils.isNetworkConnect(mActivity)) {
                    showLoading("正在登录，请稍后...");
                    Map<String, String> params = API.getParams("User_WxLogin");
                    params.put("open_id", openid);
                    params.put("name", name);
                    params.put("avatar", base64);
                    ZmStringRequest zsr = new ZmStringRequest("http://app.example/appws.asmx/User_WxLogin",
                            params, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dismissLoading();
                            AtyUtils.i("微信登录", response);
                            UserInfo userInfo = JSON.parseObject(
                                    response, UserInfo.class);
                            // Any reply other than code 200 with at least one record is ignored
                            // without a message to the user.
                            if (userInfo.code == 200) {
                                if (userInfo.data != null
                                        && userInfo.data.size() > 0) {
                                    UserInfo.DataBean userInfoBean = userInfo.data
                                            .get(0);
                                    // A non-empty login name means this WeChat id already has an
                                    // account, so the user is logged in at once; otherwise the
                                    // user must first bind a phone number.
                                    if (!TextUtils.isEmpty(userInfoBean.login_name)) {
                                        userInfoBean.saveUserInfo(mActivity);
                                        AtyUtils.showShort(mActivity, "登录成功",
                                                false);
                                        SpUtils.putData(mActivity, "is_login",
                                                true);
                                        SpUtils.putData(mActivity,
                                                "is_login_wx", true);
                                        // Posts LoginEvent type 1 and then finishes without
                                        // setting a result.
                                        BusProvider.getInstance().post(
                                                new LoginEvent(1));
                                        finish();
                                    } else {
                                        AtyUtils.showShort(mActivity, "请先绑定手机号",
                                                false);
                                        // BindPhoneActivity gets the WeChat id and is started with
                                        // request code 3; onActivityResult handles only code 11,
                                        // so this result goes straight to the superclass.
                                        startActivityForResult(new Intent(
                                                        mActivity,
                                                        BindPhoneActivity.class)
                                                        .putExtra("open_id",
                                                                openid), 3);
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissLoading();
                            AtyUtils.i("微信登录", error.toString());
                            AtyUtils.showShort(mActivity, "登录失败，请稍后再试！",
                                    false);
                        }
                    });
                    ZmNetUtils.request(zsr);
                } else {
                    ZmNetUtils.setNetworkConnect(mActivity);
                }
            }

            @Override
            public void loadingBitmapFailed() {
                // The loading dialog is dismissed here as well, and the login is reported as
                // failed.
                dismissLoading();
                AtyUtils.showShort(mActivity, "登录失败，请稍后再试！", false);
            }
        });
    }

    // ----------------------------------------------------第三方登录end-----------------------------------------------------

    @Subscribe
    public void updateLoginEvent(LoginEvent loginEvent) {
        // Any LoginEvent of type 1 delivered to this subscriber closes the screen with RESULT_OK
        // and an empty intent, whatever flow posted it.
        if (loginEvent.type == 1) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }
}
