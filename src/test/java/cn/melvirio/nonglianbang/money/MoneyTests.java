package cn.melvirio.nonglianbang.money;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.RunApp;
import cn.melvirio.nonglianbang.widget.wheel.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Shared by the money-and-places tests: reaching a screen from the "my" tab, taps, list rows and results. */
final class MoneyTests {

	private MoneyTests() {
	}

	/** The main screen on the "my" tab, its user info and unread count loaded. */
	static MainActivity fifthTab() {
		RunApp.bindServices();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_main_tab5).performClick();
		AppTest.idleUntil(() -> main.findViewById(R.id.tv_fifth_message) != null);
		return main;
	}

	/** Taps a row of the "my" tab and opens the screen it starts. */
	static Activity openFromFifth(int rowId) {
		MainActivity main = fifthTab();
		main.findViewById(rowId).performClick();
		return next(main);
	}

	/** Opens the activity that {@code from} started last. */
	static Activity next(Activity from) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		Intent intent = started != null ? started.intent : shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands a finished activity's result back to the screen that started it, as Android would. */
	static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Taps the view showing this text (a title-bar menu, a tab). */
	static void clickText(Activity activity, String text) {
		find(activity.getWindow().getDecorView(), text).performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The screen's list (the pull-to-refresh list's own ListView). */
	static ListView list(Activity activity) {
		return list(activity.getWindow().getDecorView());
	}

	private static ListView list(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = list(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Data rows shown by the list (header rows left out). */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of data row i, bound by the list's adapter. */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** The text of a view in data row i. */
	static String text(ListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	/** Taps data row i. */
	static void clickRow(ListView list, int i) {
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
	}

	/** In the wheel dialog on top, once its rows arrived, turns the wheel to this row and confirms. */
	static void pickWheel(int wheelId, int index) {
		WheelView wheel = ShadowDialog.getLatestDialog().findViewById(wheelId);
		AppTest.idleUntil(() -> {
			wheel.setCurrentItem(index);
			return wheel.getCurrentItem() == index;
		});
		clickDialog(R.id.tv_dialog_confirm);
	}

	/** Taps a button of the dialog on top. */
	static void clickDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}
}
