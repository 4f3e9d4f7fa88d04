/*
 * Two linked bottom-sheet wheels: the first lists each entry's unit name, the second lists the
 * sub_unit categories of the unit chosen in the first. initAdapter resets a wheel's index and
 * selection, then preselects item 0. For the first wheel it also rebuilds the second from that
 * unit's sub_units, so a fresh dialog already has both values set. Turning the first wheel
 * rebuilds the second in the same way. Confirm reports the pair only when both are set.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.Category;
import cn.melvirio.nonglianbang.bean.DemandUnit;
import cn.melvirio.nonglianbang.widget.wheel.WheelView;
import cn.melvirio.nonglianbang.widget.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.nonglianbang.widget.wheel.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

public class StringWheelDialog2 extends BaseDialog implements View.OnClickListener, OnWheelChangedListener {

	private TextView tv_dialog_title, tv_dialog_cancel, tv_dialog_confirm;
	private WheelView mWheelView1, mWheelView2;
	private int position1, position2;
	private List<DemandUnit.DataBean> listBean;
	private Category unit, sub_unit;
	private OnStringWheelListener listener;

	public interface OnStringWheelListener {
		public void getStringWheelBean(Category unit, Category sub_unit);
	}

	public StringWheelDialog2(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_string_wheel2, null);
		tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tv_dialog_confirm.setOnClickListener(this);
		mWheelView1 = (WheelView) view.findViewById(R.id.mWheelView1);
		mWheelView1.addChangingListener(this);
		mWheelView2 = (WheelView) view.findViewById(R.id.mWheelView2);
		mWheelView2.addChangingListener(this);
		return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_confirm:
			// There is no break, so confirm falls through to the dismiss shared with cancel.
			if (listener != null && unit != null && sub_unit != null) {
				listener.getStringWheelBean(unit, sub_unit);
			}
		case R.id.tv_dialog_cancel:
			dismissDialog();
			break;
		}
	}

	public void showStringWheelDialog(String title, List<DemandUnit.DataBean> listBean, OnStringWheelListener listener) {
		tv_dialog_title.setText(title);
		this.listBean = listBean;
		this.listener = listener;
		initUnitAdapter(listBean);
		showDialog();
	}

	private void initUnitAdapter(List<DemandUnit.DataBean> listUnit) {
		List<String> list = new ArrayList<>();
		List<DemandUnit.DataBean> beans = new ArrayList<>();
		if (listUnit != null && listUnit.size() > 0) {
			for (int i = 0; i < listUnit.size(); i++) {
				// Entries with a null unit are skipped, and listBean keeps only the shown entries
				// so wheel indexes match the listBean indexes used by onChanged.
				if (listUnit.get(i).unit != null) {
					list.add(listUnit.get(i).unit.name);
					beans.add(listUnit.get(i));
				}
			}
		}
		listBean = beans;
		// A null or empty list yields a zero-length array, which initAdapter turns into an empty
		// wheel.
		String[] array = list.toArray(new String[list.size()]);
		initAdapter(1, array, mWheelView1);
	}

	private void initUnitSubAdapter(List<Category> listUnitSub) {
		List<String> list = new ArrayList<>();
		if (listUnitSub != null && listUnitSub.size() > 0) {
			for (int i = 0; i < listUnitSub.size(); i++) {
				list.add(listUnitSub.get(i).name);
			}
		}
		String[] array = list.toArray(new String[list.size()]);
		initAdapter(2, array, mWheelView2);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.mWheelView1:
			// position1 must be updated before the second wheel is rebuilt, because initAdapter
			// reads listBean.get(position1) to pick the sub_unit.
			position1 = newValue;
			unit = listBean.get(position1).unit;
			initUnitSubAdapter(listBean.get(position1).sub_unit);
			break;
		case R.id.mWheelView2:
			position2 = newValue;
			// The sub-unit is looked up in the list of the unit currently chosen on the first
			// wheel.
			sub_unit = listBean.get(position1).sub_unit.get(position2);
			break;
		}
	}

	/**
	 * index 1 rebuilds the first wheel and index 2 the second. Example: units [kg with subs A, B;
	 * box with none] give unit = kg and sub_unit = A; picking box then sets unit = box and leaves
	 * sub_unit null.
	 */
	private void initAdapter(int index, String[] array, WheelView mWheelView) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, new String[] {});
		switch (index) {
		case 1:
			position1 = 0;
			unit = null;
			// This clears the second wheel first, so no stale sub-units stay visible when the new
			// unit list is empty.
			initUnitSubAdapter(null);
			break;
		case 2:
			position2 = 0;
			sub_unit = null;
			break;
		}
		if (array != null && array.length > 0) {
			adapter = new ArrayWheelAdapter<String>(context, array);
			switch (index) {
			case 1:
				unit = listBean.get(position1).unit;
				initUnitSubAdapter(listBean.get(position1).sub_unit);
				break;
			case 2:
				sub_unit = listBean.get(position1).sub_unit.get(position2);
				break;
			}
		}
		mWheelView.setAdapter(adapter);
		mWheelView.setCurrentItem(0);
	}
}
