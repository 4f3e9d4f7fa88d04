/*
 * A FrameLayout subtype with no behaviour of its own; it gives title bars a shared type and holds
 * the menu-click callback.
 */
package cn.melvirio.nonglianbang.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 标题栏基类，BaseActivty 把它放在内容上方
 */
public class BaseTitlebar extends FrameLayout {

	public BaseTitlebar(Context context) {
		super(context);
	}

	/**
	 * 右侧菜单点击，view 为被点击的菜单控件
	 */
	public interface OnClickMenuListener {
		void onClickMenu(View view);
	}

}
