package cn.melvirio.nonglianbang.start;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.AppTest;
import cn.melvirio.nonglianbang.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** Shared by the start-up job tests: the device in 成都市青羊区, MainActivity as the app starts it, texts on screen. */
final class Start {

	private Start() {
	}

	/** 在成都市青羊区启动 MainActivity */
	static MainActivity main() {
		// The location is set before MainActivity starts, so its first lookup already sees 成都市青羊区.
		AppTest.locate("成都市", "青羊区");
		return AppTest.main();
	}

	/** 界面上显示的全部文字 */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// Only visible, non-empty texts are collected, in depth-first order, so index 0 is the
		// topmost text.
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
