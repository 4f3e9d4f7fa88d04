/*
 * Exercises ChooseCityActivity as MainActivity opens it from its city label. setUp starts the app
 * located in 成都市青羊区, taps tv_city and builds the chooser from the captured for-result intent. It
 * then waits for the city list to arrive. A pick writes the NongLianBangApp static fields and
 * finishes the chooser, and the test passes its result back to MainActivity by hand.
 */
package cn.melvirio.nonglianbang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.AreaCity;
import cn.melvirio.nonglianbang.ui.first.activity.ChooseCityActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Choose the city or district by hand: the searchable city list, the header's district and hot-city grids, the geocoded pick. */
@RunWith(RobolectricTestRunner.class)
public class StartChooseCityTest {

	@Rule
	public final AppTest.Server server = AppTest.server();
	private MainActivity main;
	private ShadowActivity.IntentForResult request;
	private ChooseCityActivity choose;

	@Before
	public void setUp() throws Exception {
		main = Start.main();
		// Opening the chooser only after 青羊区 is matched lets its header show 成都市青羊区.
		AppTest.idleUntil(() -> NongLianBangApp.district_name.equals("青羊区"));
		main.findViewById(R.id.tv_city).performClick();
		request = shadowOf(main).getNextStartedActivityForResult();
		choose = Robolectric.buildActivity(ChooseCityActivity.class, request.intent).setup().get();
		// 城市列表到达后换上新的 adapter
		ListView list = (ListView) choose.findViewById(R.id.mListView);
		// The list has a header, so its adapter is wrapped; the inner adapter is swapped when the
		// cities arrive, which the wait below detects by identity.
		Object empty = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		AppTest.idleUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != empty);
	}

	@Test
	public void searchedCityIsChosenAndTheHomeShowsIt() {
		assertTrue(rows().contains("成都市"));
		((EditText) choose.findViewById(R.id.et_search_city)).setText("南");
		AppTest.idleUntil(() -> !rows().contains("成都市"));
		// A typed character keeps each city whose name holds it, sorted by pinyin: Ji comes before
		// Nanchong, Nanjing and Nanyang.
		assertEquals("[济南市, 南充市, 南京市, 南阳市]", rows().toString()); // 按拼音
		((EditText) choose.findViewById(R.id.et_search_city)).setText("nj"); // 拼音首字母
		// "nj" matches pinyin initials, leaving only 南京市.
		AppTest.idleUntil(() -> rows().size() == 1);
		assertEquals("[南京市]", rows().toString());
		row("南京市").performClick();
		AppTest.idleUntil(choose::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		assertEquals("320100", NongLianBangApp.city_id);
		// Choosing a city alone clears district_id to an empty string.
		assertEquals("", NongLianBangApp.district_id);
		// This only checks that the latitude moved off 30.66, not which value it took.
		assertTrue(NongLianBangApp.city_latitude != 30.66);
		// The chooser's result is handed to MainActivity by hand, and its label then shows the new
		// city.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		assertEquals("南京市", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
	}

	@Test
	public void districtAndHotCityGridsInTheHeader() {
		assertEquals("成都市青羊区", ((TextView) choose.findViewById(R.id.tv_city_now)).getText().toString());
		AdapterView<?> districts = (AdapterView<?>) choose.findViewById(R.id.gv_districts);
		choose.findViewById(R.id.cb_city).performClick();
		assertEquals(View.VISIBLE, districts.getVisibility());
		choose.findViewById(R.id.cb_city).performClick();
		assertEquals(View.GONE, districts.getVisibility());

		AdapterView<?> hot = (AdapterView<?>) choose.findViewById(R.id.gv_citys);
		List<String> hotNames = new ArrayList<>();
		for (int i = 0; i < hot.getCount(); i++) {
			hotNames.add(((AreaCity) hot.getItemAtPosition(i)).name);
		}
		assertEquals("[北京市, 上海市, 南京市, 济南市, 郑州市, 广州市, 深圳市, 成都市]", hotNames.toString());

		choose.findViewById(R.id.cb_city).performClick();
		pick(districts, 3); // 全城, 锦江区, 青羊区, 武侯区
		AppTest.idleUntil(choose::isFinishing);
		assertEquals("武侯区", NongLianBangApp.district_name);
		assertEquals("成都市", shadowOf(choose).getResultIntent().getStringExtra("city"));
	}

	private static void pick(AdapterView<?> grid, int position) {
		// The position doubles as the item id, and getChildAt assumes every cell is laid out.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** 列表中显示的城市 */
	private List<String> rows() {
		List<String> names = new ArrayList<>();
		ListView list = (ListView) choose.findViewById(R.id.mListView);
		// populateItems makes the list build its rows, which row() later reads as children.
		shadowOf(list).populateItems();
		// Header views take the first positions, so they are skipped.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			names.add(((cn.melvirio.nonglianbang.widget.side.Sort) list.getItemAtPosition(i)).word);
		}
		return names;
	}

	private View row(String name) {
		ListView list = (ListView) choose.findViewById(R.id.mListView);
		// Only rows laid out as children are searched, so a city off screen ends in the
		// AssertionError below.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.tv_sort_name);
			if (tv != null && tv.getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name + " not on screen");
	}
}
