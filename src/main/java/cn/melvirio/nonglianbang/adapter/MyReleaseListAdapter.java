/*
 * Binds each released item with a selection check box, image, title, price, time and a button that
 * switches it between 上架 and 下架. Selection is kept in isSelected on the data items, so
 * getSelectedData can collect checked rows by scanning itemList. The button does not change the
 * item itself; it reports the target status and the item to the OnMyReleaseListEditListener and
 * leaves the change to the host.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.MyReleaseList;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import java.util.ArrayList;
import java.util.List;

public class MyReleaseListAdapter extends ZmAdapter<MyReleaseList.DataBean> {

	private OnMyReleaseListEditListener listener;

	public MyReleaseListAdapter(Context mContext, List<MyReleaseList.DataBean> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<MyReleaseList.DataBean> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_my_release_list;
	}

	@Override
	public void init(ZmHolder zmHolder, final MyReleaseList.DataBean t, int position) {
		final ImageView iv_release_selected = zmHolder.getView(R.id.iv_release_selected);
		final ImageView iv_release_img = zmHolder.getView(R.id.iv_release_img);
		TextView tv_release_title = zmHolder.getView(R.id.tv_release_title);
		TextView tv_release_price = zmHolder.getView(R.id.tv_release_price);
		TextView tv_release_time = zmHolder.getView(R.id.tv_release_time);
		final TextView tv_release_button = zmHolder.getView(R.id.tv_release_button);
		if (t != null) {
			if (t.isSelected) {
				iv_release_selected.setImageResource(R.drawable.icon_check_selected);
			} else {
				iv_release_selected.setImageResource(R.drawable.icon_check_normal);
			}
			// Status 1 hides the check box and offers 下架, and status 2 shows it and offers 上架;
			// other values leave both as they were.
			switch (t.status) {
				case 1:
					iv_release_selected.setVisibility(View.GONE);
					tv_release_button.setText("下架");
					break;
				case 2:
					iv_release_selected.setVisibility(View.VISIBLE);
					tv_release_button.setText("上架");
					break;
			}
			// The image URL is kept as the view tag and the load is skipped when the tag already
			// matches, so rebinding the same row does not reload the image.
			if (!TextUtils.equals((String) iv_release_img.getTag(), t.img)) {
				iv_release_img.setTag(t.img);
				NongLianBangApp.imageLoader.loadImage(t.img, iv_release_img);
			}
			tv_release_title.setText(t.title);
			tv_release_price.setText(AtyUtils.get2Point(t.price));
			tv_release_time.setText("发布于" + t.add_time);
			iv_release_selected.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles the item's flag and updates the icon in place instead of refreshing
					// the whole list, then passes the item to the listener.
					t.isSelected = !t.isSelected;
					if (t.isSelected) {
						iv_release_selected.setImageResource(R.drawable.icon_check_selected);
					} else {
						iv_release_selected.setImageResource(R.drawable.icon_check_normal);
					}
					if (listener != null) {
						listener.onCheckedChanged(t);
					}
				}
			});
			tv_release_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// Example: an item with status 1 reports changeStatus(2, item), one with
						// status 2 reports changeStatus(1, item), and other statuses report
						// nothing.
						switch (t.status) {
						case 1:// 当前正常，点击下架
							listener.changeStatus(2, t);//将状态改为下架
							break;
						case 2:// 当前下架，点击上架
							listener.changeStatus(1, t);//将状态改为正常
							break;
						}
					}
				}
			});
		}
	}

	public interface OnMyReleaseListEditListener {
		void changeStatus(int status, MyReleaseList.DataBean item);
		void onCheckedChanged(MyReleaseList.DataBean item);
	}

	public void setOnMyReleaseListEditListener(OnMyReleaseListEditListener listener) {
		this.listener = listener;
	}

	/**
	 * Scans itemList in order and returns a new list of the items whose isSelected is true; it is
	 * empty when none are checked.
	 */
	public List<MyReleaseList.DataBean> getSelectedData() {
		List<MyReleaseList.DataBean> selectedList = new ArrayList<MyReleaseList.DataBean>();
		for (int i = 0; i < itemList.size(); i++) {
			MyReleaseList.DataBean data = itemList.get(i);
			if (data.isSelected) {
				selectedList.add(data);
			}
		}
		return selectedList;
	}
}
