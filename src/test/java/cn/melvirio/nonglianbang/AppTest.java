package cn.melvirio.nonglianbang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSONObject;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the job tests: the backend stand-in and a user in it, logged in as LoginActivity leaves it, waiting for answers, and the screens as the user sees them. */
public final class AppTest {

	private AppTest() {
	}

	/** The backend stand-in as a rule ({@code @Rule public final AppTest.Server server = AppTest.server();}): started before each test and its @Before, stopped after. */
	public static final class Server extends StubServer implements TestRule {

		private Server() throws IOException {
		}

		@Override
		public Statement apply(Statement test, Description description) {
			return new Statement() {
				@Override
				public void evaluate() throws Throwable {
					start();
					try {
						test.evaluate();
					} finally {
						stop();
					}
				}
			};
		}
	}

	public static Server server() {
		try {
			return new Server();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Stores a user (UserInfo's field names) in the stand-in and writes the prefs a login writes. */
	public static JSONObject login(StubServer server, String mobile) {
		JSONObject user = new JSONObject();
		user.put("id", server.state.newId());
		user.put("login_name", mobile);
		user.put("mobile", mobile);
		user.put("nick_name", mobile);
		user.put("login_pwd", "123456");
		server.state.users.add(user);
		SpUtils.putData(NongLianBangApp.appContext, "is_login", true);
		SpUtils.putData(NongLianBangApp.appContext, "user_id", user.getString("id"));
		SpUtils.putData(NongLianBangApp.appContext, "user_phone", mobile);
		return user;
	}

	/** Runs the main looper (advancing its clock) until the condition holds, for at most 5 s. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The location stand-in reports this place in 四川省; as in a new program, the city is set only after locating. */
	public static void locate(String city, String district) {
		NongLianBangApp.city_id = "";
		System.setProperty("bdlocation.latitude", "30.66");
		System.setProperty("bdlocation.longitude", "104.06");
		System.setProperty("bdlocation.province", "四川省");
		System.setProperty("bdlocation.city", city);
		System.setProperty("bdlocation.district", district);
	}

	/** MainActivity as the app starts it (the step service's binder handed over first). */
	public static MainActivity main() {
		RunApp.bindServices();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** MainActivity on the tab "我的", its views in place. */
	public static MainActivity my() {
		MainActivity main = main();
		main.findViewById(R.id.btn_main_tab5).performClick();
		idleUntil(() -> main.findViewById(R.id.ll_fifth_user) != null);
		return main;
	}

	/** Clicks the view and opens the screen it starts. */
	public static Activity open(Activity from, int id) {
		while (shadowOf(from).getNextStartedActivity() != null) {
			// 之前打开过的页面
		}
		from.findViewById(id).performClick();
		return next(from);
	}

	/** The app's screen that {@code from} started last (once it did; permission requests aside), created as Android would. */
	public static Activity next(Activity from) {
		Intent intent = waitStarted(from);
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** As {@link #next(Activity)}, for a screen of this class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = waitStarted(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent waitStarted(Activity from) {
		Intent[] intent = new Intent[1];
		idleUntil(() -> (intent[0] = started(from)) != null);
		return intent[0];
	}

	/** The app's own screen that the activity started last, or null. */
	public static Intent started(Activity from) {
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (intent != null && intent.getComponent() == null);
		return intent;
	}

	/** Hands a finished screen's result back to the screen that started it, as Android would. */
	public static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	public static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	public static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	/** Clicks the view and waits until a toast shows; returns its text. */
	public static String toast(View v) {
		ShadowToast.reset();
		v.performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	public static String toast(Activity a, int id) {
		return toast(a.findViewById(id));
	}

	/** Clicks the view showing this text on the screen (a title-bar menu, a tab). */
	public static void clickText(Activity a, String text) {
		withText(a.getWindow().getDecorView(), text).performClick();
	}

	/** The first TextView under root showing this text, or null. */
	public static TextView withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first view of this type under root, or null. */
	public static <T> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** On the pager's page at this position, Android makes the screen anew, as when it turns: the list on that page. */
	public static ListView recreatedPage(ActivityController<? extends FragmentActivity> screen, int position) {
		((ViewPager) screen.get().findViewById(R.id.mLazyViewPager)).setCurrentItem(position);
		screen.recreate();
		Fragment page = screen.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mLazyViewPager + ":" + position);
		return find(page.getView(), ListView.class);
	}

	/** The views of the dialog shown last. */
	public static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The view with this id in the dialog shown last. */
	public static View inDialog(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** Data rows shown by the list (headers and footers left out). */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of data row i, as the list's adapter binds it. */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** The text of a view in data row i. */
	public static String rowText(ListView list, int i, int id) {
		return text(row(list, i), id);
	}
}
