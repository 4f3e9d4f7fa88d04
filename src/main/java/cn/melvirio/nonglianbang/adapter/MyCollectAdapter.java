/*
 * Binds one collected-shop row: image, name, intro, a star rating of up to five icons and up to
 * three service tags. A cancel button hands the item to an OnMyCollectCanelListener. Stars and
 * tags start hidden on every bind and are shown only for what the item provides, so recycled rows
 * never keep earlier values.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.MainShop1.DataBean;
import cn.melvirio.nonglianbang.widget.MyEaseImageView1_1;

import java.util.List;

public class MyCollectAdapter extends ZmAdapter<DataBean>{

	public MyCollectAdapter(Context mContext, List<DataBean> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<DataBean> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}
	
	@Override
	public void init(ZmHolder zmHolder, final DataBean t, int position) {
		MyEaseImageView1_1 iv_collect_shop_img = zmHolder.getView(R.id.iv_collect_shop_img);
		TextView tv_collect_shop_name = zmHolder.getView(R.id.tv_collect_shop_name);
		TextView tv_collect_shop_tag1 = zmHolder.getView(R.id.tv_collect_shop_tag1);
		TextView tv_collect_shop_tag2 = zmHolder.getView(R.id.tv_collect_shop_tag2);
		TextView tv_collect_shop_tag3 = zmHolder.getView(R.id.tv_collect_shop_tag3);
		TextView tv_collect_shop_intro = zmHolder.getView(R.id.tv_collect_shop_intro);
		ImageView iv_collect_shop_star1 = zmHolder.getView(R.id.iv_collect_shop_star1);
		ImageView iv_collect_shop_star2 = zmHolder.getView(R.id.iv_collect_shop_star2);
		ImageView iv_collect_shop_star3 = zmHolder.getView(R.id.iv_collect_shop_star3);
		ImageView iv_collect_shop_star4 = zmHolder.getView(R.id.iv_collect_shop_star4);
		ImageView iv_collect_shop_star5 = zmHolder.getView(R.id.iv_collect_shop_star5);
		TextView tv_collect_shop_cancel = zmHolder.getView(R.id.tv_collect_shop_cancel);
		// Reset before the null check, so a null item leaves every star and tag hidden.
		tv_collect_shop_tag1.setVisibility(View.GONE);
		tv_collect_shop_tag2.setVisibility(View.GONE);
		tv_collect_shop_tag3.setVisibility(View.GONE);
		iv_collect_shop_star1.setVisibility(View.GONE);
		iv_collect_shop_star2.setVisibility(View.GONE);
		iv_collect_shop_star3.setVisibility(View.GONE);
		iv_collect_shop_star4.setVisibility(View.GONE);
		iv_collect_shop_star5.setVisibility(View.GONE);
		if (t!=null) {
			// Reloaded on every bind with no tag check, using the launcher icon as placeholder.
			NongLianBangApp.imageLoader.loadImage(t.img, iv_collect_shop_img, R.drawable.ic_launcher);
			tv_collect_shop_name.setText(t.name);
			tv_collect_shop_intro.setText(t.intro);
			// An empty star string counts as 0, and 0 or any value outside 1 to 5 matches no case,
			// leaving all stars hidden.
			int star = TextUtils.isEmpty(t.star) ? 0 : Integer.parseInt(t.star);
			// Falls through so that each rating shows all lower stars as well
			switch (star) {
			case 5: iv_collect_shop_star5.setVisibility(View.VISIBLE);
			case 4: iv_collect_shop_star4.setVisibility(View.VISIBLE);
			case 3: iv_collect_shop_star3.setVisibility(View.VISIBLE);
			case 2: iv_collect_shop_star2.setVisibility(View.VISIBLE);
			case 1: iv_collect_shop_star1.setVisibility(View.VISIBLE); break;
			}
			if (t.server!=null && t.server.size()>0) {
				// With four or more services only the first three are shown as tags.
				if (t.server.size()>3) {
					tv_collect_shop_tag1.setText(t.server.get(0).name);
					tv_collect_shop_tag1.setVisibility(View.VISIBLE);
					tv_collect_shop_tag2.setText(t.server.get(1).name);
					tv_collect_shop_tag2.setVisibility(View.VISIBLE);
					tv_collect_shop_tag3.setText(t.server.get(2).name);
					tv_collect_shop_tag3.setVisibility(View.VISIBLE);
				}else {
					// Falls through the same way as the stars: size 2 fills tag2 and then tag1,
					// leaving tag3 hidden.
					switch (t.server.size()) {
					case 3: tv_collect_shop_tag3.setText(t.server.get(2).name);
						tv_collect_shop_tag3.setVisibility(View.VISIBLE);
					case 2: tv_collect_shop_tag2.setText(t.server.get(1).name);
						tv_collect_shop_tag2.setVisibility(View.VISIBLE);
					case 1: tv_collect_shop_tag1.setText(t.server.get(0).name);
						tv_collect_shop_tag1.setVisibility(View.VISIBLE); break;
					}
				}
			}
		}
		// Attached even for a null item, in which case the listener receives null.
		tv_collect_shop_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null){
					listener.MyCollectCanel(t);
				}
			}
		});
	}

	@Override
	public int setLayout() {
		return R.layout.my_collect_list_item;
	}

	/**
	 * Read at tap time; cancel taps are ignored while it is null.
	 */
	private OnMyCollectCanelListener listener;
	public void setOnMyCollectCanelListener(OnMyCollectCanelListener listener){
		this.listener = listener;
	}

	public interface OnMyCollectCanelListener{
		void MyCollectCanel(DataBean item);
	}
}
