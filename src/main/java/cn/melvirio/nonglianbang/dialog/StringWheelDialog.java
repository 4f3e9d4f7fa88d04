/*
 * A bottom-sheet single-wheel picker over a list of StringWheelBean entries, showing each entry's
 * name. showStringWheelDialog sets the title and listener, preselects the first entry and fills
 * the wheel. onChanged keeps position and bean in step with the wheel. Confirm passes both to the
 * listener, and confirm or cancel then closes the sheet.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.StringWheelBean;
import cn.melvirio.nonglianbang.widget.wheel.WheelView;
import cn.melvirio.nonglianbang.widget.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.nonglianbang.widget.wheel.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

public class StringWheelDialog extends BaseDialog implements View.OnClickListener, OnWheelChangedListener {

	private TextView tv_dialog_title, tv_dialog_cancel, tv_dialog_confirm;
	private WheelView mWheelView;
	private ArrayWheelAdapter<String> adapter;
	private int position;
	private List<StringWheelBean> listBean;
	private StringWheelBean bean;
	private OnStringWheelListener listener;

	public interface OnStringWheelListener {
		public void getStringWheelBean(int position, StringWheelBean bean);
	}

	public StringWheelDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_string_wheel, null);
		tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tv_dialog_confirm.setOnClickListener(this);
		mWheelView = (WheelView) view.findViewById(R.id.mWheelView);
		mWheelView.addChangingListener(this);
		return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// There is no break, so confirm falls through to the dismiss shared with cancel.
		case R.id.tv_dialog_confirm:
			if (listener != null && bean != null) {
				listener.getStringWheelBean(position, bean);
			}
		case R.id.tv_dialog_cancel:
			dismissDialog();
			break;
		}
	}

	public void showStringWheelDialog(String title, List<StringWheelBean> listBean, OnStringWheelListener listener) {
		tv_dialog_title.setText(title);
		this.listBean = listBean;
		this.listener = listener;
		// With a null or empty list the wheel is not rebuilt, and bean keeps whatever value an
		// earlier call left.
		if (listBean != null && listBean.size() > 0) {
			bean = listBean.get(0);
			List<String> list = new ArrayList<>();
			for (int i = 0; i < listBean.size(); i++) {
				list.add(listBean.get(i).name);
			}
			initAdapter(list);
		}
		showDialog();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		position = newValue;
		// The size check keeps an index past the end of listBean from replacing bean.
		if (listBean != null && position < listBean.size()) {
			bean = listBean.get(position);
		}
	}

	private void initAdapter(List<String> list) {
		// The wheel is first cleared with an empty adapter, then given the names; position is
		// reset to 0 to match the bean preselected by the caller.
		mWheelView.setAdapter(new ArrayWheelAdapter<String>(context, new String[] {}));
		if (list != null && list.size() > 0) {
			String[] array = new String[list.size()];
			list.toArray(array);
			adapter = new ArrayWheelAdapter<String>(context, array);
			mWheelView.setAdapter(adapter);
			position = 0;
		}
	}
}
