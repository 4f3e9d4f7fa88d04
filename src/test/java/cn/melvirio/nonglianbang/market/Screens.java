package cn.melvirio.nonglianbang.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.RunApp;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The screens of the question and market tests: opening the next screen, typing, list rows as the user reads them. */
final class Screens {

	private Screens() {
	}

	static MainActivity main() {
		RunApp.bindServices();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The activity that `from` started, opened as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	static View dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d.getWindow().getDecorView();
	}

	/** Waits for at least `count` rows of data (headers left out) and returns each row's texts. */
	static List<String> rows(final ListView list, final int count) {
		AppTest.idleUntil(() -> list.getAdapter() != null && size(list) >= count);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < size(list); i++) {
			rows.add(texts(row(list, i)));
		}
		return rows;
	}

	private static int size(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Data row i, as the adapter draws it. */
	static View row(ListView list, int i) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(list.getHeaderViewsCount() + i, null, list);
	}

	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append(' ');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
			ListAdapter adapter = ((ListView) view).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				sb.append(texts(adapter.getView(i, null, (ListView) view)));
			}
		}
		return sb.toString();
	}

	/** The list of the list fragment on screen. */
	static ListView shownList(FragmentActivity activity) {
		AppTest.idleUntil(() -> shown(activity) != null);
		return shown(activity).getListView();
	}

	static RefreshListViewFragment<?> shown(FragmentActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof RefreshListViewFragment && f.isVisible() && f.getUserVisibleHint() && f.getView() != null) {
				return (RefreshListViewFragment<?>) f;
			}
		}
		return null;
	}
}
