/*
 * Builds a title bar entirely in code from Builder settings. The result is a FrameLayout holding a
 * back icon at the start, a centred single-line title, a right-hand row of menu views and an
 * optional divider at the bottom. The chainable setters fill the Builder, and create() passes it
 * to the private constructor. The constructor reads each field once, except menuListener, which
 * the click handler reads from the builder on every tap. Sizes scale with screen density.
 */
package cn.melvirio.nonglianbang.titlebar;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;

/**
 * 默认标题栏：左侧返回、居中标题、右侧菜单（文字或图片），底部分割线
 */
public class DefaultTitlebar extends BaseTitlebar {

	/**
	 * Public so that a caller holding the bar can change the title text after creation.
	 */
	public TextView tv_title;
	/**
	 * Stays null unless setMenuImage was given a non-zero resource id.
	 */
	public ImageView iv_menu;

	private DefaultTitlebar(final Builder b) {
		super(b.context);
		Context context = b.context;
		float density = getResources().getDisplayMetrics().density;
		// 12dp converted to pixels and truncated: at density 1.5 this is 18, and at 2.75 it is 33.
		int padding = (int) (12 * density);
		setBackgroundColor(b.titlebarColor);
		setMinimumHeight((int) (48 * density));

		// 返回：交给 Activity 的返回键处理，默认即关闭当前页面
		ImageView iv_back = new ImageView(context);
		// backImage defaults to 0, and setImageResource(0) leaves the view with no image while it
		// stays clickable.
		iv_back.setImageResource(b.backImage);
		iv_back.setPadding(padding, 0, padding, 0);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the context is not itself an Activity, for example a wrapper around one, the
				// back view does nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).onBackPressed();
				}
			}
		});
		addView(iv_back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

		tv_title = new TextView(context);
		tv_title.setText(b.title);
		// Title and menu text are white whatever titlebarColor is set to.
		tv_title.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_title.setSingleLine();
		tv_title.setEllipsize(TextUtils.TruncateAt.END);
		// Capped at half the screen width, for example 540px on a screen 1080px wide; longer
		// titles are cut with an ellipsis.
		tv_title.setMaxWidth(getResources().getDisplayMetrics().widthPixels / 2);
		addView(tv_title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		// 右侧菜单：第二个图片、图片、文字依次排列
		LinearLayout menu = new LinearLayout(context);
		menu.setGravity(Gravity.CENTER_VERTICAL);
		OnClickListener menuClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// menuListener is read from the builder on each click, so a listener set on the
				// builder after create() still takes effect. With no listener set, taps are
				// ignored.
				if (b.menuListener != null) {
					b.menuListener.onClickMenu(v);
				}
			}
		};
		// Each menu part is added only when configured, left to right. A builder with no menu
		// settings gives an empty row with no width.
		if (b.menuImage2 != 0) {
			ImageView iv_menu2 = new ImageView(context);
			// Only this menu view gets an id, so onClickMenu can recognise it by getId(); iv_menu
			// and the text view have no id.
			iv_menu2.setId(R.id.default_title_bar_menu_iv2);
			iv_menu2.setImageResource(b.menuImage2);
			iv_menu2.setPadding(padding, 0, padding, 0);
			iv_menu2.setOnClickListener(menuClick);
			menu.addView(iv_menu2, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		if (b.menuImage != 0) {
			iv_menu = new ImageView(context);
			iv_menu.setImageResource(b.menuImage);
			iv_menu.setPadding(padding, 0, padding, 0);
			iv_menu.setOnClickListener(menuClick);
			menu.addView(iv_menu, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		if (!TextUtils.isEmpty(b.menuText)) {
			TextView tv_menu = new TextView(context);
			tv_menu.setText(b.menuText);
			tv_menu.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
			tv_menu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv_menu.setGravity(Gravity.CENTER);
			tv_menu.setPadding(padding, 0, padding, 0);
			tv_menu.setOnClickListener(menuClick);
			menu.addView(tv_menu, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

		// lineHeight is in pixels and defaults to 1; a value of 0 or less leaves out the divider.
		if (b.lineHeight > 0) {
			View line = new View(context);
			line.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDivider));
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, b.lineHeight, Gravity.BOTTOM));
		}
	}

	public static class Builder {

		private Context context;
		private int backImage;
		private String title;
		private String menuText;
		private int menuImage;
		private int menuImage2;
		private int titlebarColor;
		/** 底部分割线高度(px)，0 不显示 */
		private int lineHeight = 1;
		private OnClickMenuListener menuListener;

		public Builder(Context context) {
			this.context = context;
			// The theme colour is resolved here as the default, so setTitlebarColor only has to
			// override it.
			this.titlebarColor = ContextCompat.getColor(context, R.color.colorTheme);
		}

		public Builder setBackImage(int backImage) {
			this.backImage = backImage;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMenuText(String menuText) {
			this.menuText = menuText;
			return this;
		}

		public Builder setMenuImage(int menuImage) {
			this.menuImage = menuImage;
			return this;
		}

		public Builder setMenuImage2(int menuImage2) {
			this.menuImage2 = menuImage2;
			return this;
		}

		public Builder setTitlebarColor(int titlebarColor) {
			this.titlebarColor = titlebarColor;
			return this;
		}

		public Builder setLineHeight(int lineHeight) {
			this.lineHeight = lineHeight;
			return this;
		}

		public Builder setMenuListener(OnClickMenuListener menuListener) {
			this.menuListener = menuListener;
			return this;
		}

		/**
		 * The return type is the base class, so reaching tv_title or iv_menu needs a cast to
		 * DefaultTitlebar.
		 */
		public BaseTitlebar create() {
			return new DefaultTitlebar(this);
		}
	}

}
