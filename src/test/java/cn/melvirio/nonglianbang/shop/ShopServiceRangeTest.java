/*
 * Checks that ShopServiceActivity moves a tag from the other grid to the selected grid and saves
 * it to the account. setUp gives the logged-in user one service, 耕地, under id 1. The test taps the
 * fourth other tag, 收割, and saves. It then reads the new ids and names back from the same user
 * JSON that the server updated.
 */
package cn.melvirio.nonglianbang.shop;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.server.StubServer;
import cn.melvirio.nonglianbang.ui.fifth.activity.ShopServiceActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The shop's service range, moved between the selected and the other tags and saved. */
@RunWith(RobolectricTestRunner.class)
public class ShopServiceRangeTest {

	private StubServer server;
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
		user = AppTest.login(server, "13800000001");
		// Ids and names are comma-separated lists, with a comma at each end.
		user.put("service_ids", ",1,");
		user.put("service_names", ",耕地,");
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	@Test
	public void setServiceRange() {
		ShopServiceActivity activity = Robolectric.buildActivity(ShopServiceActivity.class).setup().get();
		GridView selected = activity.findViewById(R.id.mDragGridView);
		GridView other = activity.findViewById(R.id.mOtherGridView);
		AppTest.idleUntil(() -> other.getAdapter() != null && other.getChildCount() > 0);
		assertEquals(1, selected.getAdapter().getCount());
		// Seven tags fill the other grid once the selected 耕地 is left out.
		assertEquals(7, other.getAdapter().getCount());
		// 点“收割”（其余标签中第 4 个）移到已选
		other.performItemClick(other.getChildAt(3), 3, 3);
		AppTest.idleUntil(() -> selected.getAdapter().getCount() == 2 && other.getAdapter().getCount() == 6);
		ShopScreens.click(activity, "保存");
		AppTest.idleUntil(activity::isFinishing);
		assertEquals("修改服务范围成功", ShadowToast.getTextOfLatestToast());
		// 收割 has id 5, so it is appended after 1, giving ",1,5,".
		assertEquals(",1,5,", user.getString("service_ids"));
		assertEquals(",耕地,收割,", user.getString("service_names"));
	}
}
