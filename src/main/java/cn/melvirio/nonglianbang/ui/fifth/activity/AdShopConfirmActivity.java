/*
 * Confirms the purchase of an ad slot chosen on the type-select screen. The ad type id, price and
 * name come from the launching intent. The user picks a launch area in AreaWheelDialog and a cycle
 * of 1 to 12 in StringWheelDialog; the callbacks store their ids in fields and write the matching
 * text views. The buy button checks login and, for WeChat accounts, a saved phone number, then
 * requestNowBuy sends those fields. A code 200 reply returns RESULT_OK and finishes, which the
 * caller relays upward.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BasePayActivity;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.StringWheelBean;
import cn.melvirio.nonglianbang.dialog.AreaWheelDialog;
import cn.melvirio.nonglianbang.dialog.StringWheelDialog;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdShopConfirmActivity extends BasePayActivity implements View.OnClickListener  {

    private TextView tv_ad_shop_type;
    private TextView tv_ad_shop_price;
    private TextView tv_area_select;
    private TextView tv_select_cycle;
    private RelativeLayout rl_launch_area;
    private RelativeLayout rl_select_cycle;
    private TextView tv_now_buy;
    private AreaWheelDialog areaWheelDialog;
    private StringWheelDialog stringWheelDialog;
    /**
     * Set only by the area dialog callback and null until an area is picked; sent as they are.
     */
    private String province_id,city_id,area_id;
    /**
     * Ad type id read from the "id" extra in initData and sent as the "type" parameter.
     */
    private String type;
    private List<StringWheelBean> stringWheelBeans;
    /**
     * Id of the chosen cycle option, e.g. "3" when the third entry is picked; null until a choice
     * is made.
     */
    private String days;

    @Override
    public void getPayType(int pay_way, String pay_pwd) {

    }
    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_ad_shop_confirm);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("广告购买").create();
    }

    @Override
    public void initView() {
        // Both dialogs are created before the area listener is attached below, since that call
        // needs the instance.
        areaWheelDialog = new AreaWheelDialog(mActivity);
        stringWheelDialog = new StringWheelDialog(mActivity);
        tv_ad_shop_type = (TextView) findViewById(R.id.tv_ad_shop_type);
        tv_ad_shop_price = (TextView) findViewById(R.id.tv_ad_shop_price);
        tv_area_select = (TextView) findViewById(R.id.tv_area_select);
        tv_select_cycle = (TextView) findViewById(R.id.tv_select_cycle);
        rl_launch_area = (RelativeLayout) findViewById(R.id.rl_launch_area);
        rl_select_cycle = (RelativeLayout) findViewById(R.id.rl_select_cycle);
        tv_now_buy = (TextView) findViewById(R.id.tv_now_buy);

        rl_launch_area.setOnClickListener(this);
        rl_select_cycle.setOnClickListener(this);
        tv_now_buy.setOnClickListener(this);

        areaWheelDialog.setOnAddressAreaListener(new AreaWheelDialog.OnGetAddressAreaListener() {
            @Override
            public void onGetAddressArea(String id1, String id2, String id3, String name1, String name2, String name3) {
                province_id = id1;
                city_id = id2;
                area_id = id3;
                // The three names are joined without a separator, e.g. A, B and C give "ABC";
                // requestNowBuy treats non-empty text here as a chosen area.
                tv_area_select.setText(name1 + name2 + name3);
            }
        });
    }
    @Override
    public void initData() {
        stringWheelBeans = new ArrayList();
        // Builds 12 options where i+1 is added as a number before becoming text: i=0 gives id "1"
        // and name "1月", i=11 gives "12" and "12月".
        for (int i = 0; i < 12; i++) {
            stringWheelBeans.add(new StringWheelBean(i+1 + "", i + 1 + "月"));
        }

        Intent intent = getIntent();
        // Missing extras fall back to "" through getString's default.
        type = intent.getExtras().getString("id", "");
        String amount = intent.getExtras().getString("amount", "");
        String name = intent.getExtras().getString("name", "");
        // For type "2" and name "X" this shows "2.X", and the price shows as the amount followed
        // by "/月".
        tv_ad_shop_type.setText(type + "." + name);
        tv_ad_shop_price.setText(amount + "/月");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_launch_area:
                areaWheelDialog.showDialog();
                break;
            case R.id.rl_select_cycle:
                stringWheelDialog.showStringWheelDialog("选择周期", stringWheelBeans, new StringWheelDialog.OnStringWheelListener() {
                    @Override
                    public void getStringWheelBean(int position, StringWheelBean stringWheelBean) {
                        // A null selection is ignored, so the previous cycle and its text stay as
                        // they were.
                        if (stringWheelBean != null)
                        {
                            days = stringWheelBean.id;
                            tv_select_cycle.setText(stringWheelBean.name);
                        }
                    }
                });
                break;
            case R.id.tv_now_buy:
                // Users who are not logged in go to the login screen and no request is sent.
                if (isLogin())
                {
                    // WeChat-login users with no saved phone are sent to RegisterActivity with
                    // their open_id instead of buying; it is started without a result, so nothing
                    // resumes the purchase here afterwards.
                    boolean wxLogin = (boolean) SpUtils.getData(mActivity , "is_login_wx" , false);
                    if (wxLogin) {
                        String user_phone = (String) SpUtils.getData(mActivity , "user_phone" , "");
                        if (TextUtils.isEmpty(user_phone)) {
                            startActivity(new Intent(mActivity, RegisterActivity.class)
                                    .putExtra("open_id", (String) SpUtils.getData(mActivity , "open_id" , ""))
                                    .putExtra("wxLogin", true));
                        } else {
                            requestNowBuy();
                        }
                    } else {
                        requestNowBuy();
                    }
                }
                else {
                    toLoginActivity();
                }
                break;
        }
    }

    private void requestNowBuy() {
        // Checks the displayed text rather than the id fields, and the area is checked first, so
        // with both missing only the area message appears.
        if (AtyUtils.isTextEmpty(tv_area_select)) {
            AtyUtils.showShort(mActivity, "请选择投放地区", false);
        } else if (AtyUtils.isTextEmpty(tv_select_cycle)) {
            AtyUtils.showShort(mActivity, "请选择周期", false);
        } else {
            if (ZmNetUtils.isNetworkConnect(mActivity)) {
                // Adds five keys to the base user parameters; ids that were never set go in as
                // null.
                Map maps = API.getParamsUser();
                maps.put("type", type);
                maps.put("province_id",province_id);
                maps.put("city_id",city_id);
                maps.put("area_id",area_id);
                maps.put("days",days);
                // The loading indicator is shown before sending, and both callbacks dismiss it.
                showLoading("正在添加广告，请稍等...");
                ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Ad_AddInfo", maps, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AtyUtils.i("添加广告", response);
                        dismissLoading();
                        Bean bean = JSON.parseObject(response, Bean.class);
                        // The server message is shown for every parsed reply, whether or not it
                        // reports success.
                        AtyUtils.showShort(mActivity, bean.message, false);
                        if (bean.code == 200) {
                            // An empty but non-null Intent is returned, which is enough for the
                            // type-select screen's data != null check.
                            setResult(Activity.RESULT_OK, new Intent());
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        AtyUtils.i("添加广告", volleyError.toString());
                        dismissLoading();
                        // On a network error the screen stays open with its selections, so the
                        // user can try again.
                        AtyUtils.showShort(mActivity, "添加广告失败，请稍后再试", false);
                    }
                }));
            } else {
                // Offline: no request is sent and no loading indicator is shown.
                ZmNetUtils.setNetworkConnect(mActivity);
            }
        }
    }
}
