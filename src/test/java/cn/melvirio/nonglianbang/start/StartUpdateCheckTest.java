/*
 * Sets the server's advertised version_no relative to the installed version code, then starts
 * MainActivity. One above the installed code must bring up the update dialog, whose confirm button
 * starts a view intent for version_url. An equal number must show no dialog at all.
 */
package cn.melvirio.nonglianbang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.RunApp;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Update check: a newer version_no shows "发现新版本", and "立即升级" opens the download; the same version shows nothing. */
@RunWith(RobolectricTestRunner.class)
public class StartUpdateCheckTest {

	@Rule
	public final AppTest.Server server = AppTest.server();

	@Test
	public void newerVersionOffersTheDownload() {
		// Installed code plus one, e.g. installed 5 gives "6", put in as a string.
		server.state.version.put("version_no", String.valueOf(AtyUtils.getVersionCode(RuntimeEnvironment.getApplication()) + 1));
		MainActivity main = Start.main();
		AppTest.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(Start.texts(dialog.getWindow().getDecorView()).contains("发现新版本"));
		assertTrue(Start.texts(dialog.getWindow().getDecorView()).contains(server.state.version.getString("version_intro")));
		dialog.findViewById(R.id.tv_hint_confirm).performClick();
		// Confirm starts ACTION_VIEW with the download URL as its data, handing the download to
		// whatever app views that URL.
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(server.state.version.getString("version_url"), browser.getDataString());
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		server.state.version.put("version_no", String.valueOf(AtyUtils.getVersionCode(RuntimeEnvironment.getApplication())));
		MainActivity main = Start.main();
		// 定位后的城市列表与版本请求同时发出：城市显示后再等一会
		AppTest.idleUntil(() -> ((TextView) main.findViewById(R.id.tv_city)).getText().length() > 0);
		RunApp.idle(500);
		// No dialog can't be waited for directly, so after the extra idle the latest dialog must
		// still be null, meaning none was created in this test.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
