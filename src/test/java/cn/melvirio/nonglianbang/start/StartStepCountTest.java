/*
 * Follows steps from a fake step-counter sensor to the server, the points balance and the screens.
 * It feeds cumulative sensor readings and advances the main looper by the 10-second upload period.
 * It then reads the server's step record, the main screen's step text and the totals and reward
 * tiers on MySportsActivity. The last part holds the server state's lock so one upload stays
 * unanswered while more steps arrive, and shows those steps go out in the next upload.
 */
package cn.melvirio.nonglianbang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.RunApp;
import cn.melvirio.nonglianbang.ui.fifth.activity.MySportsActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.List;

/** The step counter's steps are uploaded every 10 s, earn points by tier, and "我的运动" shows the totals and the reward list. */
@RunWith(RobolectricTestRunner.class)
public class StartStepCountTest {

	@Rule
	public final AppTest.Server server = AppTest.server();

	@Before
	public void setUp() throws Exception {
		// SumStepCount is static and survives between tests in one process; zeroing it keeps
		// earlier counts out of this test.
		MainActivity.SumStepCount = 0;
	}

	@Test
	public void walkedStepsEarnPointsAndShowInMySports() throws Exception {
		JSONObject user = AppTest.login(server, "13800000001");
		// A zero start lets the test wait for the first positive balance below.
		user.put("intergral_blance", 0);
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(sm);
		Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		// The sensor is added before Start.main() creates the activity, so it already exists when
		// the activity looks for a step counter.
		sensors.addSensor(counter);
		MainActivity main = Start.main();
		// 当日步数（count=0）的请求到达后再等应答
		AppTest.idleUntil(() -> server.state.steps.containsKey(user.getString("id")));
		RunApp.idle(500);

		// 计步传感器：开机以来的累计步数
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] { 100 }).setTimestamp(1).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] { 2600 }).setTimestamp(2).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // 每 10 秒上传一次
		AppTest.idleUntil(() -> user.getDoubleValue("intergral_blance") > 0);
		assertEquals("当前步数：2500，点击重新计步", ((TextView) main.findViewById(R.id.textView)).getText().toString());
		// 2500 steps passes the 2000-step tier, worth 1 point, but not the 5000-step tier that the
		// sports screen also lists.
		assertEquals(1, user.getDoubleValue("intergral_blance"), 0); // 越过 2000 步档位

		main.findViewById(R.id.btn_main_tab5).performClick();
		RunApp.idle(300);
		main.findViewById(R.id.tv_fifth_sports).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MySportsActivity.class.getName(), intent.getComponent().getClassName());
		MySportsActivity sports = Robolectric.buildActivity(MySportsActivity.class, intent).setup().get();
		View screen = sports.getWindow().getDecorView();
		AppTest.idleUntil(() -> Start.texts(screen).contains("+1积分"));
		List<String> texts = Start.texts(screen);
		assertTrue(texts.toString(), texts.contains("2500"));
		assertTrue(texts.toString(), texts.contains("累计获得1积分"));
		assertTrue(texts.toString(), texts.contains("5000步")); // 奖励档位
		assertTrue(texts.toString(), texts.contains("2000步"));
		assertTrue(texts.toString(), texts.contains("+1积分"));

		// 上传途中又走的步数留到下一次上传，一步不丢
		JSONObject steps = server.state.steps.get(user.getString("id"));
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] { 3000 }).setTimestamp(3).build());
		// While this lock is held the server does not answer. The upload made at the 10-second
		// tick, carrying 3000 - 100 = 2900, is still pending when the reading of 3100 arrives.
		synchronized (server.state) { // 服务器先不应答
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] { 3100 }).setTimestamp(4).build());
		}
		// Once the lock is released the pending upload lands with 2900. The 100 steps walked
		// meanwhile must go in the next upload, making 3000 after another 10 seconds.
		AppTest.idleUntil(() -> steps.getIntValue("SumStepCount") == 2900);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		AppTest.idleUntil(() -> steps.getIntValue("SumStepCount") == 3000);
		assertEquals(3000, steps.getIntValue("SumStepCount"));
	}
}
