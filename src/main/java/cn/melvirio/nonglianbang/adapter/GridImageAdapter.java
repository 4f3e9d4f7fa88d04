/*
 * Shows a grid of images given as URL strings. Tapping any cell opens ShowBigImageListActivity on
 * that image, with the whole list passed along so the viewer can page through it. An optional
 * ScaleType chosen at construction applies to every cell.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;

import com.alibaba.fastjson.JSON;

import io.valuesfeng.picker.ShowBigImageListActivity;

import java.util.List;

/**
 * 图片宫格（图片地址列表），点击图片全屏查看
 */
public class GridImageAdapter extends ZmAdapter<String> {

	/**
	 * FIT_CENTER is used unless the three-argument constructor supplies another ScaleType.
	 */
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

	public GridImageAdapter(Context mContext, List<String> itemList) {
		super(mContext, itemList);
	}

	public GridImageAdapter(Context mContext, List<String> itemList, ImageView.ScaleType scaleType) {
		super(mContext, itemList);
		this.scaleType = scaleType;
	}

	@Override
	public int setLayout() {
		return R.layout.item_grid_image;
	}

	@Override
	public void init(ZmHolder zmHolder, String t, final int position) {
		ImageView iv_grid_image = zmHolder.getView(R.id.iv_grid_image);
		iv_grid_image.setScaleType(scaleType);
		// A load starts only when the view's remembered URL differs from this item, so rebinding
		// the same cell does not reload it.
		if (!TextUtils.equals((String) iv_grid_image.getTag(), t)) {
			iv_grid_image.setTag(t);
			NongLianBangApp.imageLoader.loadImage(t, iv_grid_image);
		}
		iv_grid_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The full list is serialized to a JSON string with fastjson and sent together
				// with the tapped index as the start page. The index is captured when the view is
				// bound, which is why position is final.
				mContext.startActivity(new Intent(mContext, ShowBigImageListActivity.class)
						.putExtra("page", position).putExtra("ImageList", JSON.toJSONString(itemList)));
			}
		});
	}

}
