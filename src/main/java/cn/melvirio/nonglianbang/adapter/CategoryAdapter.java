/*
 * Fills a grid of service categories, each cell holding an icon loaded from its image URL and a
 * name. The ImageView's tag remembers the URL last requested for that view, so a recycled cell
 * that still shows the same URL is not loaded again.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.Category;

import java.util.List;

/**
 * 便民服务分类宫格：图标和名称，点击由宫格处理
 */
public class CategoryAdapter extends ZmAdapter<Category> {

	public CategoryAdapter(Context mContext, List<Category> itemList) {
		super(mContext, itemList);
	}

	@Override
	public int setLayout() {
		return R.layout.item_category_grid;
	}

	@Override
	public void init(ZmHolder zmHolder, Category t, int position) {
		ImageView iv_category_img = zmHolder.getView(R.id.iv_category_img);
		TextView tv_category_name = zmHolder.getView(R.id.tv_category_name);
		if (t != null) {
			// When the URL differs, the tag is updated before the load starts, so the next bind of
			// this view sees the new URL. A null URL compares equal to an untagged view and so
			// skips loading.
			if (!TextUtils.equals((String) iv_category_img.getTag(), t.img_url)) {
				iv_category_img.setTag(t.img_url);
				NongLianBangApp.imageLoader.loadImage(t.img_url, iv_category_img);
			}
			tv_category_name.setText(t.name);
		}
	}

}
