/*
 * Shows the title, alert text and extra JSON of a tapped push notification in a full-screen
 * TextView. JPushReceiver opens it for unrecognized message types and copies the push extras into
 * its intent.
 */
package cn.melvirio.nonglianbang.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 用于展示点击的通知内容
 */
public class JPushTestActivity extends Activity {

	private TextView mTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The view is built in code, so no layout resource is used.
		mTextView = new TextView(this);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle mBundle = getIntent().getExtras();
			// Any missing key is read as null, and string concatenation then shows it as "null" in
			// the text.
			String title = mBundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"); //title
			String content = mBundle.getString("cn.jpush.android.ALERT"); //content
			String extra = mBundle.getString("cn.jpush.android.EXTRA");   //自定义内容
			mTextView.setText("推送通知标题 : " + title + "\n" + "推送通知内容 : " + content + "\n" + "推送通知扩展信息: " + extra);
		}
		setContentView(mTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
