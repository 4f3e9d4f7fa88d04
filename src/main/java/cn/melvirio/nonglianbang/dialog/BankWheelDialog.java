/*
 * Shows a bottom-anchored dialog with a wheel of bank names fetched from the server, and hands the
 * chosen bank item to a registered listener on confirm. initDialog wires the two buttons and the
 * wheel, then starts the bank-list request. The response fills datas and rebuilds the wheel
 * adapter with the item names in the same order. The wheel's change callback keeps position in
 * step with the selection, and onClick uses that index into datas, so datas and the wheel's names
 * must stay aligned index for index.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.BankList;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.wheel.WheelView;
import cn.melvirio.nonglianbang.widget.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.nonglianbang.widget.wheel.listener.OnWheelChangedListener;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class BankWheelDialog extends BaseDialog implements View.OnClickListener, OnWheelChangedListener {

	private TextView tv_dialog_cancel;
	private TextView tv_dialog_confirm;
	private WheelView mWheelView;
	/**
	 * Selected wheel row, used directly as an index into datas; set by onChanged and reset to 0
	 * when a non-empty list loads.
	 */
	private int position;
	private ArrayWheelAdapter<String> adapter;
	private OnGetStringWheelListener onGetStringWheelListener;
	/**
	 * Bank items from the last response, in the same order as the names on the wheel.
	 */
	private List<BankList.BankListItem> datas;

	public BankWheelDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_bank_wheel, null);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_confirm = (TextView) view
				.findViewById(R.id.tv_dialog_confirm);
		tv_dialog_confirm.setOnClickListener(this);
		mWheelView = (WheelView) view.findViewById(R.id.mWheelView);
		mWheelView.addChangingListener(this);
		// The request is asynchronous, so the wheel stays empty until the response arrives.
		getBankList();
		return initMatchDialog(view, context, Gravity.BOTTOM,
				android.R.style.Animation_InputMethod);
	}

	private void getBankList() {
		// When offline, no request is made and setNetworkConnect is called with the context
		// instead.
		if (ZmNetUtils.isNetworkConnect(context)) {
			ZmStringRequest request = new ZmStringRequest("http://app.example/appws.asmx/Withdraw_GetBankList", API.getParamsUser(),
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							AtyUtils.i("wxy", response);
							// If the response carries no data, datas ends up null and the loop
							// below adds nothing, giving an empty wheel.
							BankList bankList = JSON.parseObject(response , BankList.class);
							datas = bankList.data;
							List<String> list = new ArrayList<String>();
							for (int i = 0; datas != null && i < datas.size(); i++) {
								list.add(datas.get(i).name);
							}
							initAdapter(list);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
			ZmNetUtils.request(request);
		}else{
			ZmNetUtils.setNetworkConnect(context);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_cancel:
			break;
		case R.id.tv_dialog_confirm:
			if (onGetStringWheelListener != null) {
				// Confirm reports only when an item exists at position; with an empty or unloaded
				// list it just dismisses.
				if (datas != null && position < datas.size() && datas.get(position) != null){
					onGetStringWheelListener.onGetStringWheel(position, datas.get(position));
				}
			}
			break;
		// Clicks from any other view return early, leaving the dialog open.
		default:
			return;
		}
		dismissDialog();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		position = newValue;
	}

	private void initAdapter(List<String> list) {
		// Clears the wheel first so an empty result does not leave names from an earlier load;
		// e.g. 3 banks then 0 banks leaves a blank wheel.
		mWheelView.setAdapter(new ArrayWheelAdapter<String>(context, new String[0]));
		if (list != null && list.size() > 0) {
			String[] str = new String[list.size()];
			adapter = new ArrayWheelAdapter<String>(context,
					list.toArray(str));
			mWheelView.setAdapter(adapter);
			// Reset so confirming without scrolling picks the first bank.
			position = 0;
		}
	}

	public void setOnGetStringWheelListener(
			OnGetStringWheelListener onGetStringWheelListener) {
		this.onGetStringWheelListener = onGetStringWheelListener;
	}

	public interface OnGetStringWheelListener {
		public void onGetStringWheel(int position, BankList.BankListItem item);
	}
}
