/*
 * Lets the user create a new delivery address or edit an existing one, then submits it to the
 * server. initTitlebar reads an optional serialized address from the launching Intent. Whether
 * that address is null decides the mode everywhere else: the title, the prefill in initData, and
 * the endpoint and toast texts in addAddress. Province, city and district names are kept in fields
 * filled either from the existing address or from AreaWheelDialog through onGetAddressArea. They
 * are sent as separate parameters, while the screen only shows them joined. On success the
 * activity returns RESULT_OK and closes; in edit mode it also posts the server's updated address
 * on the event bus.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.MyAddressList;
import cn.melvirio.nonglianbang.dialog.AreaWheelDialog;
import cn.melvirio.nonglianbang.event.BusProvider;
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

public class AddMyAddressActivity extends BaseActivty implements View.OnClickListener, AreaWheelDialog.OnGetAddressAreaListener {

    /**
     * Address passed in under the "address" extra. Null means add mode and non-null means edit
     * mode; after a successful update it is replaced by the server's copy.
     */
    private MyAddressList.DataBean address;
    /**
     * Id of the edited address as text. It stays empty in add mode and is only sent with the
     * update request.
     */
    private String address_id = "";
    private EditText et_address_name,et_address_phone,et_address_info;
    private TextView tv_address_area,tv_address_save;
    private CheckBox cb_address_default;
    private AreaWheelDialog dialogArea;
    /**
     * Region names that are sent to the server. The area label only shows them concatenated, so
     * these fields, not the label, are what gets submitted.
     */
    private String province_name = "", city_name = "", area_name = "";

    @Override
    public BaseTitlebar initTitlebar() {
        // Reading the extra here lets the title reflect the mode; initData depends on this field
        // already being set.
        address = (MyAddressList.DataBean) getIntent().getSerializableExtra("address");
        String title = "添加地址";
        if (address != null) {
            title = "编辑地址";
        }
        return new DefaultTitlebar.Builder(this).setTitle(title)
                .setBackImage(R.drawable.back_white).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_my_address);
    }

    @Override
    public void initView() {
        //地址name
        et_address_name = (EditText)findViewById(R.id.et_address_name);

        //手机号
        et_address_phone = (EditText)findViewById(R.id.et_address_phone);

        //收货地区
        tv_address_area = (TextView)findViewById(R.id.tv_address_area);
        tv_address_area.setOnClickListener(this);

        //详细地址
        et_address_info = (EditText)findViewById(R.id.et_address_info);

        //是否默认
        cb_address_default = (CheckBox)findViewById(R.id.cb_address_default);

        //保存
        tv_address_save = (TextView)findViewById(R.id.tv_address_save);
        tv_address_save.setOnClickListener(this);

        // Created once and reused on every tap; the picked region comes back through
        // onGetAddressArea on this activity.
        dialogArea = new AreaWheelDialog(mActivity);
        dialogArea.setOnAddressAreaListener(this);
    }

    @Override
    public void initData() {
        // Prefills the form only in edit mode and needs the views from initView already bound. The
        // label joins the names with no separator, so sheng "A", shi "B", xian "C" shows "ABC".
        if (address != null) {
            address_id = address.id + "";
            et_address_name.setText(address.name);
            et_address_phone.setText(address.mobile);
            tv_address_area.setText(address.sheng + address.shi + address.xian);
            province_name = address.sheng;
            city_name = address.shi;
            area_name = address.xian;
            et_address_info.setText(address.details);
            // Any is_default other than 1 leaves the box unchecked.
            if(address.is_default == 1){
                cb_address_default.setChecked(true);
            }else{
                cb_address_default.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address_area:
                dialogArea.showDialog();
                break;
            case R.id.tv_address_save:
                addAddress();
                break;
        }
    }

    @Override
    public void onGetAddressArea(String provinceId, String cityId, String areaId,
                                 String provinceName, String cityName, String areaName) {
        // All three names are overwritten together, so a new pick fully replaces the prefilled
        // region. The ids are dropped because only names are sent.
        province_name = provinceName;
        city_name = cityName;
        area_name = areaName;
        tv_address_area.setText(provinceName + cityName + areaName);
    }

//    添加/修改地址
    private void addAddress() {
        // Checks run in screen order and stop at the first failure with a single toast. The area
        // check tests the label text, not the name fields.
        if(AtyUtils.isTextEmpty(et_address_name)){
            AtyUtils.showShort(mActivity, "请输入收货人", false);
            return;
        }
        if(AtyUtils.isTextEmpty(et_address_phone)){
            AtyUtils.showShort(mActivity, "请输入联系电话", false);
            return;
        }
        if (!AtyUtils.isMobile(AtyUtils.getText(et_address_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
            return;
        }
        if(AtyUtils.isTextEmpty(tv_address_area)){
            AtyUtils.showShort(mActivity, "请选择所在地区", false);
            return;
        }
        if(AtyUtils.isTextEmpty(et_address_info)){
            AtyUtils.showShort(mActivity, "请输入详细地址", false);
            return;
        }

        // Without a connection nothing is sent, and control passes to
        // ZmNetUtils.setNetworkConnect.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParamsUser();
            params.put("name", AtyUtils.getText(et_address_name));
            params.put("mobile", AtyUtils.getText(et_address_phone));
            params.put("province_name", province_name);
            params.put("city_name", city_name);
            params.put("area_name", area_name);
            params.put("detail", AtyUtils.getText(et_address_info));
            // Sent as "1" when checked and "2" otherwise; initData treats only 1 as default when
            // reading an address back.
            params.put("is_default", cb_address_default.isChecked() ? "1" : "2");
            String url = null;
            // A null address selects the add endpoint. Otherwise the update endpoint is used, and
            // address_id identifies the record.
            if (address == null) {
                showLoading("正在添加收货地址，请稍后...");
                url = "http://api.example/appws.asmx/Address_AddInfo";
            } else {
                showLoading("正在修改收货地址，请稍后...");
                url = "http://api.example/appws.asmx/Address_UpdateInfo";
                params.put("address_id", address_id);
            }
            if (url != null) {
                ZmNetUtils.request(new ZmStringRequest(url, params,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                dismissLoading();
                                AtyUtils.i("添加/修改收货地址", s);
                                MyAddressList MyAddressList = JSON.parseObject(s, MyAddressList.class);
                                // Success needs code 200 and a non-empty data list, even in add
                                // mode. Any other reply shows the server's message and leaves the
                                // form open.
                                if (MyAddressList.code == 200 && MyAddressList.data != null && MyAddressList.data.size() > 0) {
                                    if (address == null) {
                                        AtyUtils.showShort(mActivity, "添加收货地址成功", false);
                                    } else {
                                        // Only the edit path posts on the bus: it sends the first
                                        // returned item, tagged with edit_type 2.
                                        address = MyAddressList.data.get(0);
                                        address.edit_type = 2;
                                        BusProvider.getInstance().post(address);
                                        AtyUtils.showShort(mActivity, "修改收货地址成功", false);
                                    }
                                    // The result Intent is empty in both modes, so the caller
                                    // learns only that the save succeeded.
                                    setResult(Activity.RESULT_OK,new Intent());
                                    finish();
                                } else {
                                    AtyUtils.showShort(mActivity, MyAddressList.message, false);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On errors the loading view is hidden and a mode-specific toast is shown,
                        // while the form stays open.
                        dismissLoading();
                        AtyUtils.i("添加/修改收货地址", volleyError.toString());
                        if (address == null) {
                            AtyUtils.showShort(mActivity, "添加收货地址失败，请稍后再试！", false);
                        } else {
                            AtyUtils.showShort(mActivity, "修改收货地址失败，请稍后再试！", false);
                        }
                    }
                }));
            }
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }
}
