package cn.melvirio.nonglianbang.start;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.RunApp;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Shared by the start-up job tests: the device in 成都市青羊区, MainActivity as the app starts it, texts on screen. */
final class Start {

	private Start() {
	}

	/** 定位替身报告的位置 */
	static void locate(String city, String district) {
		System.setProperty("bdlocation.latitude", "30.66");
		System.setProperty("bdlocation.longitude", "104.06");
		System.setProperty("bdlocation.province", "四川省");
		System.setProperty("bdlocation.city", city);
		System.setProperty("bdlocation.district", district);
	}

	/** 启动 MainActivity（计步服务的 binder 先交出） */
	static MainActivity main() {
		locate("成都市", "青羊区");
		RunApp.bindServices();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** 界面上显示的全部文字 */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
