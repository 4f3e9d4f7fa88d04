/*
 * Runs the whole app inside Robolectric from a plain main method. main sets system properties for
 * location and networking, runs the single test through JUnitCore and exits with its outcome. The
 * test starts StubServer and registers the step service's binder. It then launches the LAUNCHER
 * activity and taps through the guide pager until the guide finishes. Next it opens the screen the
 * guide starts, launches again, and prints and saves each tab. launch, print and write all rely on
 * idle, which advances the main looper's clock and real time together, so work on other threads
 * also gets wall-clock time to finish.
 */
package cn.melvirio.nonglianbang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.server.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): runs the program as its host would, with the backend stand-in. It launches the manifest's
 * LAUNCHER activity, prints the texts on the screen, lets the user page through the first-run guide, then launches
 * the app again (a later run) and writes the last screen to screen.png. Not a unit test: Surefire skips this name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	public static void main(String[] args) {
		// Only fills in a default, so a value passed with -D on the command line wins.
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		// 定位替身报告的位置（stubs/java/com/baidu/location/LocationClient）
		System.setProperty("bdlocation.latitude", "30.66");
		System.setProperty("bdlocation.longitude", "104.06");
		System.setProperty("bdlocation.province", "四川省");
		System.setProperty("bdlocation.city", "成都市");
		System.setProperty("bdlocation.district", "青羊区");
		// 后端替身启动之前的请求（如 Bugly 上报）连到本机一个关闭的端口
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", "9");
		}
		// JUnitCore honours @RunWith, so the Robolectric runner builds the Android environment
		// even though the run starts from main.
		Result result = new JUnitCore().run(RunApp.class);
		// Only failures' stack traces go to stderr; a passing run prints nothing here.
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		// Robolectric leaves a non-daemon main thread running
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// start() returns the server itself, so it is built and started in one expression; the
		// finally block stops it whatever the steps throw.
		StubServer server = new StubServer().start();
		try {
			// Registered before the first activity is created, so any bindService call made during
			// launch already receives the binder.
			bindServices();
			Activity guide = launch();
			// 引导页：用户点击每一页
			for (int tap = 0; tap < 10 && !guide.isFinishing(); tap++) {
				// The pager is looked up again on every tap, because a tap may change the screen;
				// the loop ends after 10 taps or once the guide is finishing.
				android.support.v4.view.ViewPager vp = findPager(guide.getWindow().getDecorView());
				vp.computeScroll(); // a frame: the page slide ends
				for (int i = 0; i < vp.getChildCount(); i++) {
					// The child whose left edge equals the pager's scroll offset is the page on
					// screen; e.g. with 1080-pixel pages and scrollX 2160, the third child
					// matches.
					if (vp.getChildAt(i).getLeft() == vp.getScrollX()) {
						vp.getChildAt(i).performClick(); // the page on screen
						break;
					}
				}
				// Gives the click's handlers 200 ms before the loop checks isFinishing again.
				idle(200);
			}
			// The finished guide has queued its next intent; that activity is built from the
			// intent's component class name and printed.
			Intent next = shadowOf(guide).getNextStartedActivity();
			print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
			// A second launch resolves the launcher afresh, as a later run of the app would.
			Activity later = launch();
			// Written before any tab is clicked, so screen.png shows the first tab.
			write(later, "screen.png");
			// 五个标签页，各开一次
			int[] tabs = { R.id.btn_main_tab2, R.id.btn_main_tab3, R.id.btn_main_tab4, R.id.btn_main_tab5 };
			// The array starts at tab 2, so i + 2 names each file after its tab: i = 0 writes
			// screen-tab2.png.
			for (int i = 0; i < tabs.length; i++) {
				later.findViewById(tabs[i]).performClick();
				print(later);
				write(later, "screen-tab" + (i + 2) + ".png");
			}
		} finally {
			server.stop();
		}
	}

	/** As Android does for bindService: hands the app's step service's binder to MainActivity. */
	public static void bindServices() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The service is only created, never bound for real; its onBind(null) result is registered
		// for its ComponentName, so the shadow application hands it to bindService calls for that
		// component.
		cn.melvirio.nonglianbang.step.BindService service = Robolectric.buildService(cn.melvirio.nonglianbang.step.BindService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, cn.melvirio.nonglianbang.step.BindService.class), service.onBind(null));
	}

	/**
	 * Resolves the app's own LAUNCHER activity through the package manager, then builds it with
	 * setup, which takes it through create, start and resume.
	 */
	private Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
		Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
		// A launcher that finishes during setup is replaced by the activity it started; only one
		// such hop is followed.
		if (activity.isFinishing()) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		print(activity);
		return activity;
	}

	/**
	 * Each round advances the main looper's clock by 20 ms and sleeps 20 ms of real time, until
	 * millis of wall-clock time have passed; the do-while always runs at least one round, even for
	 * 0.
	 */
	public static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	private static void print(Activity activity) throws InterruptedException {
		// Waits 3 s first, so asynchronous loads have filled the screen before its texts are read.
		idle(3000);
		StringBuilder sb = new StringBuilder("=== " + activity.getClass().getName() + " ===\n");
		collect(activity.getWindow().getDecorView(), sb);
		System.out.println(sb + "=== end of screen ===");
	}

	private static void write(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, since its width and height size the bitmap.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream fo = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
		}
		System.out.println(file + " " + root.getWidth() + "x" + root.getHeight());
	}

	/**
	 * Depth-first search in child order; returns the first ViewPager found, or null if the tree
	 * holds none.
	 */
	private static android.support.v4.view.ViewPager findPager(View view) {
		if (view instanceof android.support.v4.view.ViewPager) {
			return (android.support.v4.view.ViewPager) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				android.support.v4.view.ViewPager vp = findPager(((ViewGroup) view).getChildAt(i));
				if (vp != null) {
					return vp;
				}
			}
		}
		return null;
	}

	private static void collect(View view, StringBuilder out) {
		// Skips hidden views and their whole subtrees, since isShown is false when the view or any
		// ancestor is not visible.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out so blank fields add no lines; TextView subclasses such as
		// buttons and edit fields are included too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
