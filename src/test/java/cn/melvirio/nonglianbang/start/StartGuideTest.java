/*
 * Runs GuideActivity on a first start: each tap on the current page moves the pager on. After the
 * fifth tap the guide finishes, starts MainActivity and stores isFrist false in the nonglianbang
 * preferences. A second GuideActivity then finishes at once and goes straight to MainActivity.
 */
package cn.melvirio.nonglianbang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.nonglianbang.GuideActivity;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.RunApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** First-run guide: five pages, then MainActivity; a later start skips the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartGuideTest {

	@Test
	public void guidePagesThroughToMainAndIsShownOnce() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager vp = pager(guide.getWindow().getDecorView());
		for (int page = 0; page < 5; page++) {
			assertFalse(guide.isFinishing());
			assertEquals(page, vp.getCurrentItem());
			for (int i = 0; i < vp.getChildCount(); i++) {
				// Pages lie side by side, with page k starting at k times the pager's width, so
				// the child at that left edge is the page now shown.
				if (vp.getChildAt(i).getLeft() == page * vp.getWidth()) {
					vp.getChildAt(i).performClick(); // 当前这一页
					break;
				}
			}
			// Idling lets the page change settle before the next check of getCurrentItem.
			RunApp.idle(100);
		}
		assertTrue(guide.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertFalse(guide.getSharedPreferences("nonglianbang", Context.MODE_PRIVATE).getBoolean("isFrist", true));

		GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A depth-first search for the first ViewPager under view; it returns null if there is none.
	 */
	private static ViewPager pager(View view) {
		if (view instanceof ViewPager) {
			return (ViewPager) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ViewPager vp = pager(((ViewGroup) view).getChildAt(i));
				if (vp != null) {
					return vp;
				}
			}
		}
		return null;
	}
}
