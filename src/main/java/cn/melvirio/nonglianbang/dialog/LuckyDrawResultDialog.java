/*
 * Shows a centred dialog that collects a recipient name, phone and mailing address for the record
 * id given to showLuckyDrawResultDialog and saves them to the server. While the view is built it
 * requests the user's address list and fills the fields from the first entry. A choose button
 * opens the address screen for a result, and the public setDefaultAddress can refill the fields
 * from outside. On confirm, addAddress validates the fields in order and posts them, closing the
 * dialog only when the server reports success.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.MyAddressList;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.MyFragmentActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class LuckyDrawResultDialog extends BaseDialog {

    private EditText et_address_name;
    private EditText et_address_phone;
    private EditText et_address_info;
    private TextView tv_dialog_choose;
    private TextView tv_dialog_confirm;

    /**
     * Record id sent as the id parameter when saving; it is null until showLuckyDrawResultDialog
     * sets it.
     */
    private String id;

    public LuckyDrawResultDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_lucky_draw_result, null);
        et_address_name = (EditText) view.findViewById(R.id.et_address_name);
        et_address_phone = (EditText) view.findViewById(R.id.et_address_phone);
        et_address_info = (EditText) view.findViewById(R.id.et_address_info);
        tv_dialog_choose = (TextView) view.findViewById(R.id.tv_dialog_choose);
        tv_dialog_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAddress();
            }
        });

        tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        tv_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAddress();
            }
        });
        // The address request starts while the dialog is being built, and its callback fills the
        // fields later, once the views already exist.
        getDefaultAddress();
        return initMatchDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
    }

    // 获取默认收货地址
    private void getDefaultAddress() {
        // Nothing is requested without a network connection, and a failed request is only logged,
        // so the fields stay empty for manual entry.
        if (ZmNetUtils.isNetworkConnect(context)) {
            ZmStringRequest request = new ZmStringRequest("http://api.example/appws.asmx/Address_GetList", API.getParamsUser(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("收货地址", response);
                    MyAddressList addressList = JSON.parseObject(response, MyAddressList.class);
                    // Only a 200 response with a non-empty list fills the fields, always from the
                    // list's first entry.
                    if (addressList.code == 200) {
                        if (addressList.data != null && addressList.data.size() > 0) {
                            setDefaultAddress(addressList.data.get(0));
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("收货地址", error.toString());
                }
            });
            ZmNetUtils.request(request);
        }
    }

    // 设置默认收货地址
    public void setDefaultAddress(MyAddressList.DataBean address) {
        // A null address leaves the fields untouched; the area field is what goes into the mailing
        // address box.
        if (address != null) {
            et_address_name.setText(address.name);
            et_address_phone.setText(address.mobile);
            et_address_info.setText(address.area);
        }
    }

    /**
     * 选择收货地址
     */
    private void chooseAddress() {
        // The dialog must have been created with an Activity context, or this cast throws.
        Activity mActivity = (Activity) context;
        // Opens the address screen with type 0 and isReturn true under request code 2, so the
        // chosen address comes back through that activity's onActivityResult.
        mActivity.startActivityForResult(
                new Intent(mActivity, MyFragmentActivity.class)
                        .putExtra("type", 0)
                        .putExtra("isReturn", true), 2);
    }

    /**
     * Stores the id that the save request will send, then shows the dialog.
     */
    public void showLuckyDrawResultDialog(String id) {
        this.id = id;
        showDialog();
    }

    private void addAddress() {
        // Checks run in this order and the first failure shows its message and stops, so an empty
        // phone is reported before an invalid one.
        if (AtyUtils.isTextEmpty(et_address_name)) {
            AtyUtils.showShort(context, "请输入收件人姓名", false);
        } else if (AtyUtils.isTextEmpty(et_address_phone)) {
            AtyUtils.showShort(context, "请输入收件人手机号", false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_address_phone))) {
            AtyUtils.showShort(context, "请输入正确的手机号", false);
        } else if (AtyUtils.isTextEmpty(et_address_info)) {
            AtyUtils.showShort(context, "请输入邮寄地址", false);
        } else {
            // The loading indicator is dismissed in both the success and the error callback, so it
            // never stays up after the request ends.
            showLoading("正在保存地址，请稍后...");
            // The user's base parameters come first, then the record id and the three field values
            // are added to the same map.
            Map<String, String> params = API.getParamsUser();
            params.put("id", id);
            params.put("trueName", AtyUtils.getText(et_address_name));
            params.put("phone", AtyUtils.getText(et_address_phone));
            params.put("address", AtyUtils.getText(et_address_info));
            ZmStringRequest request = new ZmStringRequest("http://api.example/ScoreService.asmx/AddAddress", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    AtyUtils.i("保存地址", response);
                    Bean result = JSON.parseObject(response, Bean.class);
                    AtyUtils.showShort(context, result.message, false);
                    // The server's message is shown either way, but the dialog closes only on code
                    // 200, so the user can correct the fields and retry.
                    if (result.code == 200) {
                        dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure keeps the dialog open with the entered data and shows a
                    // generic retry message.
                    dismissLoading();
                    AtyUtils.i("保存地址", error.toString());
                    AtyUtils.showShort(context, "保存地址失败，请稍后再试！", false);
                }
            });
            ZmNetUtils.request(request);
        }
    }
}
