/*
 * Hosts a cart fragment in a frame layout under a title bar whose menu text toggles between the
 * edit label and the done label, and each toggle switches the fragment's edit mode on or off to
 * match.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.first.fragment.IntegralGoodsCartFragment;
import cn.melvirio.nonglianbang.utils.AtyUtils;

public class IntegralGoodsCartActivity extends BaseActivty {

	private IntegralGoodsCartFragment fragment;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white)
				.setTitle("购物车")
				.setMenuText("编辑")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						// The title-bar text itself holds the mode: the current label picks the
						// branch, so any other label does nothing, and the fragment null check
						// covers a tap that arrives before initData has created it.
						TextView tv = (TextView) v;
						String text = AtyUtils.getText(tv);
						if (TextUtils.equals(text, "编辑")) {
							tv.setText("完成");
							if (fragment != null) {
								fragment.setEdited(true);
							}
						} else if (TextUtils.equals(text, "完成")) {
							tv.setText("编辑");
							if (fragment != null) {
								fragment.setEdited(false);
							}
						}
					}
				})
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.fragment_frame_layout);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		fragment = new IntegralGoodsCartFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}

}
