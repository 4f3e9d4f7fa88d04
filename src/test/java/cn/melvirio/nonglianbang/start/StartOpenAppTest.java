/*
 * Starts MainActivity located in 成都市青羊区 and waits until the city label shows the matched city. It
 * then taps each bottom tab and checks that only that tab's fragment is visible. Last, it checks
 * that a single back press only warns and a second one finishes.
 */
package cn.melvirio.nonglianbang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.RunApp;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.ui.fifth.FifthFragment;
import cn.melvirio.nonglianbang.ui.first.FirstFragment;
import cn.melvirio.nonglianbang.ui.fourth.FourthFragment2;
import cn.melvirio.nonglianbang.ui.second.SecondFragment;
import cn.melvirio.nonglianbang.ui.third.ThirdFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Open the app: the located city is matched against the area list and the home tab shows it; five tabs; back twice exits. */
@RunWith(RobolectricTestRunner.class)
public class StartOpenAppTest {

	@Rule
	public final AppTest.Server server = AppTest.server();

	@Before
	public void setUp() throws Exception {
		// These static fields can keep values from an earlier test, so clearing them makes the
		// match below happen in this run.
		NongLianBangApp.city_name = "";
		NongLianBangApp.district_name = "";
	}

	@Test
	public void locatedCityIsMatchedAndTabsSwitch() throws Exception {
		MainActivity main = Start.main();
		TextView tvCity = (TextView) main.findViewById(R.id.tv_city);
		AppTest.idleUntil(() -> "成都市".equals(tvCity.getText().toString()));
		assertEquals("成都市", tvCity.getText().toString());
		// 510100 is the id the area list gives 成都市.
		assertEquals("510100", NongLianBangApp.city_id);
		assertEquals("青羊区", NongLianBangApp.district_name);
		assertEquals("全城", NongLianBangApp.districts.get(0).name);

		Class<?>[] tabs = { FirstFragment.class, SecondFragment.class, ThirdFragment.class, FourthFragment2.class, FifthFragment.class };
		int[] buttons = { R.id.btn_main_tab1, R.id.btn_main_tab2, R.id.btn_main_tab3, R.id.btn_main_tab4, R.id.btn_main_tab5 };
		// Tabs are tapped from the fifth back to the first, so the run ends on home and every
		// fragment has been created for the count of five below.
		for (int i = tabs.length - 1; i >= 0; i--) {
			main.findViewById(buttons[i]).performClick();
			RunApp.idle(300);
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				// The message is the fragment's class name, and only the tapped tab's fragment may
				// be visible.
				assertEquals(f.getClass().getSimpleName(), f.getClass() == tabs[i], f.isVisible());
			}
		}
		assertEquals(5, main.getSupportFragmentManager().getFragments().size());

		// 返回键按两次退出
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出农联帮", ShadowToast.getTextOfLatestToast());
		// The first press only shows the toast; the second, right after it, finishes the activity.
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
