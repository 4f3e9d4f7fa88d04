/*
 * Bottom sheet with three linked wheels for picking a province, a city and a district. initDialog
 * requests the whole three-level area tree, and when it arrives the province wheel is filled. A
 * change on one wheel rebuilds every wheel below it, and each level keeps its index, id and name
 * in fields. Confirm hands all three ids and names to the listener and closes; cancel only closes.
 * A level with no entries reports empty strings, and before the tree loads the ids and names are
 * null.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.AreaCity;
import cn.melvirio.nonglianbang.bean.AreaDistrict;
import cn.melvirio.nonglianbang.bean.AreaProvince;
import cn.melvirio.nonglianbang.bean.AreaThree;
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

public class AreaWheelDialog extends BaseDialog implements View.OnClickListener,
		OnWheelChangedListener {
	private TextView tv_dialog_cancel;
	private TextView tv_dialog_confirm;
	private WheelView mWheelView1;
	private WheelView mWheelView2;
	private WheelView mWheelView3;

	/**
	 * Full area tree: each province holds its cities in obj, and each city holds its districts in
	 * obj. It stays null unless the request returns a 200 code with at least one province.
	 */
	private List<AreaProvince> provices;

	/**
	 * Selected index on each wheel. position2 and position3 index into the lists chosen by the
	 * levels above, so initAdapter resets them to 0 whenever a higher level changes.
	 */
	private int position1;
	private int position2;
	private int position3;

	/**
	 * ids and names of the current selection, passed to the listener on confirm; initAdapter sets
	 * them to empty strings for a level that has no entries.
	 */
	private String id1;
	private String id2;
	private String id3;
	private String name1;
	private String name2;
	private String name3;

	private OnGetAddressAreaListener listener;

	public AreaWheelDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_area_wheel, null);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_confirm = (TextView) view
				.findViewById(R.id.tv_dialog_confirm);
		tv_dialog_confirm.setOnClickListener(this);
		mWheelView1 = (WheelView) view.findViewById(R.id.mWheelView1);
		mWheelView1.addChangingListener(this);
		mWheelView2 = (WheelView) view.findViewById(R.id.mWheelView2);
		mWheelView2.addChangingListener(this);
		mWheelView3 = (WheelView) view.findViewById(R.id.mWheelView3);
		mWheelView3.addChangingListener(this);
		// Requested on each initDialog call; without a network nothing is requested and the wheels
		// get no adapters.
		getCityList();
		return initMatchDialog(view, context, Gravity.BOTTOM,
				android.R.style.Animation_InputMethod);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_confirm:
			if (listener != null) {
				listener.onGetAddressArea(id1, id2, id3, name1, name2, name3);
			}
			// falls through: confirming also closes the dialog
		case R.id.tv_dialog_cancel:
			dismissDialog();
			break;

		default:
			break;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The wheel's view id picks the level. A new province rebuilds the cities, which in turn
		// rebuilds the districts, always using the indexes of the levels above.
		switch (wheel.getId()) {
		case R.id.mWheelView1:
			position1 = newValue;
			id1 = provices.get(position1).id;
			name1 = provices.get(position1).name;
			initCityAdapter(provices.get(position1).obj);
			break;
		case R.id.mWheelView2:
			position2 = newValue;
			id2 = provices.get(position1).obj.get(position2).id;
			name2 = provices.get(position1).obj.get(position2).name;
			initDistrictAdapter(provices.get(position1).obj.get(position2).obj);
			break;
		case R.id.mWheelView3:
			position3 = newValue;
			id3 = provices.get(position1).obj.get(position2).obj.get(position3).id;
			name3 = provices.get(position1).obj.get(position2).obj
					.get(position3).name;
			break;

		default:
			break;
		}
	}

	private void getCityList() {
		if (ZmNetUtils.isNetworkConnect(context)) {
			ZmNetUtils.request(new ZmStringRequest(
					"http://api.example/appws.asmx/Area_GetListThr", API
					.getParams("0"), new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					AreaThree areaThree = JSON.parseObject(response,
							AreaThree.class);
					// Only a 200 code with a non-empty list is used. Otherwise, as after a network
					// error, provices stays null and the province wheel gets no adapter.
					if (areaThree.code == 200 && areaThree.data != null
							&& areaThree.data.size() > 0) {
						provices = areaThree.data;
						initProviceAdapter(provices);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Failures are only logged; the user sees no message.
					AtyUtils.i("三级地址（省市县）", error.toString());
				}
			}));
		}
	}

	/**
	 * Each of the three init methods maps its level's entries to their names and passes them to
	 * initAdapter with the level number; a null or empty list gives an empty array.
	 */
	private void initProviceAdapter(List<AreaProvince> list) {
		List<String> list2 = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				list2.add(list.get(i).name);
			}
		}
		initAdapter(1, list2.toArray(new String[list2.size()]), mWheelView1);
	}

	private void initCityAdapter(List<AreaCity> list) {
		List<String> list2 = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				list2.add(list.get(i).name);
			}
		}
		initAdapter(2, list2.toArray(new String[list2.size()]), mWheelView2);
	}

	private void initDistrictAdapter(List<AreaDistrict> list) {
		List<String> list2 = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				list2.add(list.get(i).name);
			}
		}
		initAdapter(3, list2.toArray(new String[list2.size()]), mWheelView3);
	}

	/**
	 * Example: a new province list (level 1) clears level 1, which clears the city and district
	 * wheels through the null calls. It then selects province 0, loads its cities with city 0
	 * selected, and loads that city's districts with district 0 selected.
	 */
	private void initAdapter(int index, String[] items, WheelView mWheelView) {
		// Starts empty, so a level with no items is shown empty rather than keeping the previous
		// parent's entries.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				context, new String[] {});
		// First clear this level's index, id and name, and empty the level below, so no selection
		// from a previous parent survives.
		switch (index) {
		case 1:
			position1 = 0;
			id1 = "";
			name1 = "";
			initCityAdapter(null);
			break;
		case 2:
			position2 = 0;
			id2 = "";
			name2 = "";
			initDistrictAdapter(null);
			break;
		case 3:
			position3 = 0;
			id3 = "";
			name3 = "";
			break;

		default:
			break;
		}
		// With entries present, the entry at index 0 becomes the selection and the next level is
		// filled from its children.
		if (items != null && items.length > 0) {
			adapter = new ArrayWheelAdapter<String>(context, items);
			switch (index) {
			case 1:
				// Reads provices, so it must already hold the list being shown; getCityList
				// assigns it before it calls initProviceAdapter.
				id1 = provices.get(position1).id;
				name1 = provices.get(position1).name;
				initCityAdapter(provices.get(position1).obj);
				break;
			case 2:
				id2 = provices.get(position1).obj.get(position2).id;
				name2 = provices.get(position1).obj.get(position2).name;
				initDistrictAdapter(provices.get(position1).obj.get(position2).obj);
				break;
			case 3:
				id3 = provices.get(position1).obj.get(position2).obj
						.get(position3).id;
				name3 = provices.get(position1).obj.get(position2).obj
						.get(position3).name;
				break;

			default:
				break;
			}
		}
		mWheelView.setAdapter(adapter);
		// Moves the wheel back to its first entry, to match the index reset to 0 above.
		mWheelView.setCurrentItem(0);
	}

	/**
	 * Without a listener, confirm only closes the dialog.
	 */
	public void setOnAddressAreaListener(OnGetAddressAreaListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the three ids and then the three names, province first; an empty string marks a
	 * level without entries.
	 */
	public interface OnGetAddressAreaListener {
		public void onGetAddressArea(String id1, String id2, String id3,
				String name1, String name2, String name3);
	}
}
