/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list and lets the user add,
 * edit, set as default or delete an address. The inherited list fragment calls the set* hooks for
 * the adapter, empty view, messages, URL and parameters, and filterResponse turns each server
 * reply into rows held in dataList. Adding and editing open AddMyAddressActivity with request code
 * 4, and a successful result reloads the list through onRefresh. Setting a default or deleting
 * first asks for confirmation in a dialog, then posts to the server and reloads on code 200. When
 * isReturn is true, tapping a row hands that address back to the calling activity and closes it.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.MyAddressListAdapter;
import cn.melvirio.nonglianbang.adapter.MyAddressListAdapter.OnMyAddressEditListener;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.MyAddressList;
import cn.melvirio.nonglianbang.bean.MyAddressList.DataBean;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.fifth.activity.AddMyAddressActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class MyAddressListFragment extends RefreshListViewFragment<DataBean> implements OnMyAddressEditListener {

	/**
	 * When true, a row tap returns the chosen address; only the one-argument constructor sets it,
	 * so an instance made by the no-argument constructor keeps false.
	 */
	private boolean isReturn;

	public MyAddressListFragment() {
	}

	public MyAddressListFragment(boolean isReturn) {
		this.isReturn = isReturn;
	}

	@Override
	public ZmAdapter<DataBean> setAdapter() {
		// The adapter shares dataList with the base class and sends row button taps back here,
		// through the edit listener, to editMyAddress, setDefaultMyAddress and deleteMyAddress.
		MyAddressListAdapter adapter = new MyAddressListAdapter(getActivity(), dataList);
		adapter.setOnMyAddressEditListener(this);
		return adapter;
	}

	@Override
	public View setEmptyView() {
		View emptyAddress = View.inflate(getActivity(), R.layout.empty_address, null);
		emptyAddress.findViewById(R.id.tv_address_add).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses request code 4, the same code editMyAddress uses, so onActivityResult
				// handles a new address and an edited one the same way.
				startActivityForResult(new Intent(mActivity, AddMyAddressActivity.class), 4);
			}
		});
		return emptyAddress;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4:
			// Reloads only when the editor returns RESULT_OK with a non-null Intent; a cancel, or
			// OK without an Intent, leaves the list unchanged.
			if (resultCode == Activity.RESULT_OK && data != null) {
				onRefresh(getPullToRefreshListView());
			}
			break;
		}
	}

	@Override
	protected void initListener() {
		// The list background and divider share one color, so the 12-unit divider height below,
		// passed through dip2px, shows as plain gaps between rows; header and footer dividers are
		// turned off.
		int color = getActivity().getResources().getColor(R.color.colorBgLighterGray);
		int padding = AtyUtils.dip2px(getActivity(), 12);
		getListView().setBackgroundColor(color);
		getListView().setDivider(new ColorDrawable(color));
		getListView().setDividerHeight(padding);
		getListView().setHeaderDividersEnabled(false);
		getListView().setFooterDividersEnabled(false);
		super.initListener();
	}

	@Override
	public boolean setRefreshMode() {
		return false;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return "暂无任何地址";
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部地址";
	}

	@Override
	public String setUrl() {
		return "http://api.example/appws.asmx/Address_GetList";
	}

	@Override
	public Map<String, String> setParams() {
		// Only the user parameters are sent, with no page index, unlike the collection lists.
		Map<String, String> params = API.getParamsUser();
		return params;
	}

	@Override
	public List<DataBean> filterResponse(String result) {
		MyAddressList myAddressList = JSON.parseObject(result, MyAddressList.class);
		// Returns null unless the reply has code 200 and a non-empty data list, so a failed call
		// and an empty address book give the same result.
		if (myAddressList.code == 200 && myAddressList.data != null && myAddressList.data.size() > 0) {
			return myAddressList.data;
		}
		return null;
	}

	@Override
	public void onItemClick(PullToRefreshListView refreshListView, AdapterView<?> parent, View view, int position,
			long id) {
		// Positions run one ahead of dataList: position 0 is skipped and position n maps to
		// dataList.get(n - 1), so position 3 returns the third address; with isReturn false, taps
		// do nothing.
		if (isReturn && position > 0) {
			getActivity().setResult(Activity.RESULT_OK,
					new Intent().putExtra("address", dataList.get(position - 1)));
			getActivity().finish();
		}
	}

	@Override
	public void editMyAddress(final DataBean t) {
		// Passes the bean as the "address" extra so the editor opens on it, under the same request
		// code 4.
		startActivityForResult(new Intent(mActivity, AddMyAddressActivity.class).putExtra("address", t), 4);
	}

	@Override
	public void setDefaultMyAddress(final DataBean t) {
		DefaultHintDialog dialog = new DefaultHintDialog(getActivity());
		dialog.showHintDialog("确定设置该地址为默认地址吗？", new HintDialogListener() {

			@Override
			public void clickConfirmButton() {
				// When offline, no request is made and ZmNetUtils.setNetworkConnect is called
				// instead.
				if (ZmNetUtils.isNetworkConnect(mActivity)) {
					showLoading("正在设置默认地址，请稍后...");
					Map<String, String> params = API.getParamsUser();
					params.put("address_id", t.id + "");
					ZmStringRequest request = new ZmStringRequest(
							"http://api.example/appws.asmx/Address_UpdateDefault", params,
							new Listener<String>() {

								@Override
								public void onResponse(String response) {
									dismissLoading();
									AtyUtils.i("设置默认地址", response);
									Bean bean = JSON.parseObject(response, Bean.class);
									AtyUtils.showShort(mActivity, bean.message, false);
									// The server's message is shown whatever the code; the list
									// reloads only on code 200.
									if (bean.code == 200) {
										onRefresh(getPullToRefreshListView());
									}
								}
							}, new ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									dismissLoading();
									AtyUtils.i("设置默认地址", error.toString());
									AtyUtils.showShort(mActivity, "设置默认地址失败，请稍后再试！", false);
								}
							});
					ZmNetUtils.request(request);
				} else {
					ZmNetUtils.setNetworkConnect(mActivity);
				}
			}

			@Override
			public void clickCancelButton() {
			}
		});
	}

	@Override
	public void deleteMyAddress(final DataBean t) {
		DefaultHintDialog dialog = new DefaultHintDialog(getActivity());
		dialog.showHintDialog("确定删除该地址吗？", new HintDialogListener() {

			@Override
			public void clickConfirmButton() {
				if (ZmNetUtils.isNetworkConnect(mActivity)) {
					showLoading("正在删除地址，请稍后...");
					Map<String, String> params = API.getParamsUser();
					// The parameter name is plural but carries just this one address id, turned
					// into a string.
					params.put("address_ids", t.id + "");
					ZmStringRequest request = new ZmStringRequest("http://api.example/appws.asmx/Address_DelList",
							params, new Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("删除地址", response);
							Bean bean = JSON.parseObject(response, Bean.class);
							AtyUtils.showShort(mActivity, bean.message, false);
							if (bean.code == 200) {
// 发送事件
t.edit_type = 1;
// The bean, with edit_type set to 1 just above, goes out on the shared bus before the list
// reloads, so subscribers receive the deleted address itself.
BusProvider.getInstance().post(t);

								onRefresh(getPullToRefreshListView());
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("删除地址", error.toString());
							AtyUtils.showShort(mActivity, "删除地址失败，请稍后再试！", false);
						}
					});
					ZmNetUtils.request(request);
				} else {
					ZmNetUtils.setNetworkConnect(mActivity);
				}
			}

			@Override
			public void clickCancelButton() {
			}
		});
	}

}
