package cn.melvirio.nonglianbang.market;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;

import java.util.ArrayList;
import java.util.List;

/** The screens of the question and market tests: list rows as the user reads them. */
final class Screens {

	private Screens() {
	}

	/** Waits for at least `count` rows of data (headers left out) and returns each row's texts. */
	static List<String> rows(final ListView list, final int count) {
		AppTest.idleUntil(() -> AppTest.rows(list) >= count);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < AppTest.rows(list); i++) {
			rows.add(texts(AppTest.row(list, i)));
		}
		return rows;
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
