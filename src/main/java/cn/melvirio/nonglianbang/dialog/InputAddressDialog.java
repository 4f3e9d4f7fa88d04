/*
 * Centered dialog that collects a recipient name, phone number and address and hands them to a
 * listener after validation. initDialog builds the fields and immediately requests the user's
 * address list, filling the fields from its first entry on success. The choose button instead
 * starts an address screen for a result, and setDefaultAddress is public so the same fields can be
 * filled from outside. Confirm runs the checks in order; only a fully valid form reaches the
 * listener and closes the dialog.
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
import cn.melvirio.nonglianbang.bean.MyAddressList;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.MyFragmentActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class InputAddressDialog extends BaseDialog {

	private EditText et_address_name;
	private EditText et_address_phone;
	private EditText et_address_info;
	private TextView tv_dialog_choose;
	private TextView tv_dialog_confirm;

	private OnInputAddressListener onInputAddressListener;

	public InputAddressDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_input_address, null);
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
		// The response arrives asynchronously and replaces whatever the three fields hold at that
		// moment.
		getDefaultAddress();
		return initMatchDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
	}

	private void getDefaultAddress() {
		// When offline nothing is fetched and the fields stay as they are, with no message.
		if (ZmNetUtils.isNetworkConnect(context)) {
			ZmStringRequest request = new ZmStringRequest("http://app.example/appws.asmx/Address_GetList", API.getParamsUser(),
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					AtyUtils.i("收货地址", response);
					MyAddressList list = JSON.parseObject(response, MyAddressList.class);
					// Only code 200 with at least one entry fills the fields, and only the first
					// entry is used.
					if (list.code == 200) {
						if (list.data != null && list.data.size() > 0) {
							setDefaultAddress(list.data.get(0));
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

	/**
	 * A null argument leaves the fields untouched; otherwise name, mobile and area go into the
	 * three fields.
	 */
	public void setDefaultAddress(MyAddressList.DataBean addressInfo) {
		if (addressInfo != null) {
			et_address_name.setText(addressInfo.name);
			et_address_phone.setText(addressInfo.mobile);
			et_address_info.setText(addressInfo.area);
		}
	}

	private void chooseAddress() {
		// The context must be an Activity, or this cast throws a ClassCastException.
		Activity mActivity = (Activity) context;
		Intent intent = new Intent(mActivity, MyFragmentActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("isReturn", true);
		// The result is delivered to the host activity's onActivityResult under request code 2,
		// not to this dialog.
		mActivity.startActivityForResult(intent, 2);
	}

	public void showInputAddressDialog(OnInputAddressListener onInputAddressListener) {
		this.onInputAddressListener = onInputAddressListener;
		showDialog();
	}

	private void addAddress() {
		// Checks run in order and stop at the first failure with a toast; e.g. name filled and
		// phone 123 shows the wrong-number toast and the dialog stays open.
		if (AtyUtils.isTextEmpty(et_address_name)) {
			AtyUtils.showShort(context, "请输入收件人姓名", false);
		} else if (AtyUtils.isTextEmpty(et_address_phone)) {
			AtyUtils.showShort(context, "请输入收件人手机号", false);
		} else if (!AtyUtils.isMobile(AtyUtils.getText(et_address_phone))) {
			AtyUtils.showShort(context, "请输入正确的手机号", false);
		} else if (AtyUtils.isTextEmpty(et_address_info)) {
			AtyUtils.showShort(context, "请输入邮寄地址", false);
		} else {
			if (onInputAddressListener != null) {
				onInputAddressListener.inputAddress(AtyUtils.getText(et_address_name),
						AtyUtils.getText(et_address_phone), AtyUtils.getText(et_address_info));
			}
			// The dialog closes after a valid form even when no listener is registered.
			dismissDialog();
		}
	}

	public interface OnInputAddressListener {
		public void inputAddress(String name, String phone, String address);
	}

}
