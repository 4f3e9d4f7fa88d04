package cn.melvirio.nonglianbang.money;

import android.app.Activity;
import android.widget.ListView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.widget.wheel.WheelView;

/** Shared by the money-and-places tests: the screen's list, tapping its rows, the wheel pickers. */
final class MoneyTests {

	private MoneyTests() {
	}

	/** The screen's list (the pull-to-refresh list's own ListView). */
	static ListView list(Activity activity) {
		return AppTest.find(activity.getWindow().getDecorView(), ListView.class);
	}

	/** Taps data row i. */
	static void clickRow(ListView list, int i) {
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(AppTest.row(list, i), position, list.getAdapter().getItemId(position));
	}

	/** In the wheel dialog on top, once its rows arrived, turns the wheel to this row and confirms; row 0 does not wait for them. */
	static void pickWheel(int wheelId, int index) {
		WheelView wheel = (WheelView) AppTest.inDialog(wheelId);
		AppTest.idleUntil(() -> {
			wheel.setCurrentItem(index);
			return wheel.getCurrentItem() == index;
		});
		AppTest.inDialog(R.id.tv_dialog_confirm).performClick();
	}
}
