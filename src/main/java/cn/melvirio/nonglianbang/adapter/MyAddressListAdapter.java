/*
 * Binds one saved-address row with the name, formatted mobile and area, plus a default marker.
 * Taps on set-default, edit and delete go to an OnMyAddressEditListener. Each click handler checks
 * the listener at tap time, so taps are ignored until setOnMyAddressEditListener has been called.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.MyAddressList.DataBean;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import java.util.List;

public class MyAddressListAdapter extends ZmAdapter<DataBean> {

	public MyAddressListAdapter(Context mContext, List<DataBean> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<DataBean> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder zmHolder, final DataBean t, int position) {
		TextView tv_address_name = zmHolder.getView(R.id.tv_address_name);
		TextView tv_address_phone = zmHolder.getView(R.id.tv_address_phone);
		TextView tv_address_info = zmHolder.getView(R.id.tv_address_info);
		TextView tv_address_default = zmHolder.getView(R.id.tv_address_default);
		TextView tv_address_edit = zmHolder.getView(R.id.tv_address_edit);
		TextView tv_address_delete = zmHolder.getView(R.id.tv_address_delete);
		// The unselected style is applied before the null check so a recycled row never keeps the
		// selected look; only is_default == 1 switches to the theme colour and checked icon.
		tv_address_default.setTextColor(mContext.getResources().getColor(R.color.colorTextHint));
		tv_address_default.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_check_normal, 0, 0, 0);
		if (t == null) {
			return;
		}
		tv_address_name.setText(t.name);
		tv_address_phone.setText(AtyUtils.formatMobile(t.mobile));
		tv_address_info.setText(t.area);
		if (t.is_default == 1) {
			tv_address_default.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
			tv_address_default.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_check_selected, 0, 0, 0);
		}
		tv_address_default.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the marker of the address that is already the default sends nothing.
				if (t.is_default != 1 && listener != null) {
					listener.setDefaultMyAddress(t);
				}
			}
		});
		tv_address_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.editMyAddress(t);
				}
			}
		});
		tv_address_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.deleteMyAddress(t);
				}
			}
		});
	}

	@Override
	public int setLayout() {
		return R.layout.item_my_address_list;
	}

	/**
	 * Shared by all rows; while it is null all three actions are ignored.
	 */
	private OnMyAddressEditListener listener;

	public void setOnMyAddressEditListener(OnMyAddressEditListener listener) {
		this.listener = listener;
	}

	public interface OnMyAddressEditListener {
		void setDefaultMyAddress(DataBean address);

		void editMyAddress(DataBean address);

		void deleteMyAddress(DataBean address);
	}
}
