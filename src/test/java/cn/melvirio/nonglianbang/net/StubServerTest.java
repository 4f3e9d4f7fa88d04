package cn.melvirio.nonglianbang.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.bean.AreaProvince;
import cn.melvirio.nonglianbang.bean.AreaThree;
import cn.melvirio.nonglianbang.bean.AreaTwo;
import cn.melvirio.nonglianbang.bean.StepCountIntegral;
import cn.melvirio.nonglianbang.bean.VersionInfo;

import com.alibaba.fastjson.JSON;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The backend stand-in answers the app's own requests (ZmNetUtils/ZmStringRequest) over http and https. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

	@Rule
	public final AppTest.Server server = AppTest.server();

	/** 经 ZmNetUtils 发送，空转主线程 Looper 直到应答到达（最多 10 秒） */
	private String post(String url, Map<String, String> params) throws InterruptedException {
		final AtomicReference<String> answer = new AtomicReference<>();
		ZmNetUtils.request(new ZmStringRequest(url, params, answer::set, error -> answer.set("error " + error)));
		long end = System.currentTimeMillis() + 10000;
		while (answer.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return answer.get();
	}

	private static Map<String, String> steps(String count) {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", "7");
		params.put("count", count);
		return params;
	}

	@Test
	public void stepCountsAddUpOverHttpAndHttps() throws Exception {
		// MainActivity 的上传地址（http）
		StepCountIntegral first = JSON.parseObject(post("http://service.example/ScoreService.asmx/UpadteStepInfo", steps("3000")), StepCountIntegral.class);
		assertEquals(200, first.code);
		assertEquals(3000, first.data.get(0).SumStepCount);
		assertEquals(1, first.data.get(0).SumScoreCount);
		// https 地址（ApplyLoanActivity 的 https://api.example/ScoreService.asmx/，带代码里常见的尾随空格）
		StepCountIntegral second = JSON.parseObject(post("https://api.example/ScoreService.asmx/UpadteStepInfo ", steps("2500")), StepCountIntegral.class);
		assertEquals(5500, second.data.get(0).SumStepCount);
		assertEquals(3, second.data.get(0).SumScoreCount);
		// count=0 只读取
		StepCountIntegral read = JSON.parseObject(post("http://app-service.example/ScoreService.asmx/UpadteStepInfo", steps("0")), StepCountIntegral.class);
		assertEquals(5500, read.data.get(0).SumStepCount);
		assertEquals(3, read.data.get(0).StepScoreList.size());
	}

	@Test
	public void buglyReportGetsTheAnswerForAnUnknownEndpoint() throws Exception {
		// Bugly 的上报（https，请求体不是表单）经代理到达替身：证书认得它的主机，答 404，Bugly 不打印异常
		HttpURLConnection report = (HttpURLConnection) new URL("https://android.bugly.qq.com/rqd/async?aid=1").openConnection();
		report.setDoOutput(true);
		report.getOutputStream().write(new byte[] { (byte) 0x8f, '%', '@' });
		assertEquals(404, report.getResponseCode());
	}

	@Test
	public void versionAndAreasComeFromState() throws Exception {
		server.state.version.put("version_no", "5");
		VersionInfo version = JSON.parseObject(post(API.User_GetVersion, steps("0")), VersionInfo.class);
		assertEquals("5", version.data.get(0).version_no);

		AreaThree three = JSON.parseObject(post("http://api.example/appws.asmx/Area_GetListThr", new HashMap<String, String>()), AreaThree.class);
		AreaTwo two = JSON.parseObject(post("http://app.example/appws.asmx/Area_GetListTwo", new HashMap<String, String>()), AreaTwo.class);
		int cities = 0;
		for (AreaProvince province : three.data) {
			cities += province.obj.size();
		}
		assertEquals(cities, two.data.size());
		assertTrue(two.data.get(0).obj.size() > 0);
	}
}
