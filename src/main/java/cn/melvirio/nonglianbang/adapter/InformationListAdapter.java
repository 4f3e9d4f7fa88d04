/*
 * Binds public-information entries to rows showing a cover, title, summary and time. Tapping a row
 * opens MainNoticeDetailsActivity with type 4 and the entry id. Covers use the tag-compare pattern
 * so that recycled rows keep an unchanged image.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.InformationList;
import cn.melvirio.nonglianbang.ui.first.activity.MainNoticeDetailsActivity;

import java.util.List;

/**
 * 民生信息：封面、标题、摘要、时间，点击打开详情（MainNoticeDetailsActivity type 4）
 */
public class InformationListAdapter extends ZmAdapter<InformationList.DataBean> {

	public InformationListAdapter(Context mContext, List<InformationList.DataBean> itemList) {
		super(mContext, itemList);
	}

	@Override
	public int setLayout() {
		return R.layout.item_information_list;
	}

	@Override
	public void init(ZmHolder zmHolder, final InformationList.DataBean t, int position) {
		ImageView iv_information_img = zmHolder.getView(R.id.iv_information_img);
		TextView tv_information_title = zmHolder.getView(R.id.tv_information_title);
		TextView tv_information_summary = zmHolder.getView(R.id.tv_information_summary);
		TextView tv_information_time = zmHolder.getView(R.id.tv_information_time);
		if (t != null) {
			// 封面地址在 covers_guid 中
			if (!TextUtils.equals((String) iv_information_img.getTag(), t.covers_guid)) {
				iv_information_img.setTag(t.covers_guid);
				NongLianBangApp.imageLoader.loadImage(t.covers_guid, iv_information_img);
			}
			tv_information_title.setText(t.title);
			tv_information_summary.setText(t.summary);
			tv_information_time.setText(t.add_time);
			// The listener is replaced on every bind so a recycled row opens the entry it
			// currently shows. Null items leave both the row and its listener untouched.
			zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The id travels as a String extra named information_id, built by
					// concatenating t.id with an empty string.
					mContext.startActivity(new Intent(mContext, MainNoticeDetailsActivity.class).putExtra("type", 4)
							.putExtra("information_id", t.id + ""));
				}
			});
		}
	}

}
