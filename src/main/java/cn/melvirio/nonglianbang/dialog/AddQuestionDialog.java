/*
 * Bottom sheet with one text box that serves two flows: asking a new question and adding a
 * follow-up to an existing one. Each showAddQuestionDialog overload records its flow in type,
 * stores the ids it needs and the listener, then shows the dialog. The send button dispatches on
 * type. Both flows reject empty text, post the content with the user parameters and toast the
 * server message. Only a 200 code also notifies the listener and closes the dialog.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 提问、追问
 */
public class AddQuestionDialog extends BaseDialog {
	private EditText et_add_question;
	private TextView tv_add_question;

	/**
	 * Set by whichever overload was called last; while it is still 0, before any show, the send
	 * button does nothing.
	 */
	private int type; // 1提问、2追问
	/**
	 * category_id and message_id are sent only by the new-question flow, and question_id only by
	 * the follow-up flow; each overload leaves the other flow's fields as they were.
	 */
	private int category_id;
	private int message_id;
	private String question_id;
	private HintDialogListener listener;

	public AddQuestionDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_add_question, null);
		et_add_question = (EditText) view.findViewById(R.id.et_add_question);
		tv_add_question = (TextView) view.findViewById(R.id.tv_add_question);
		tv_add_question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 1 asks a new question, 2 adds a follow-up, and any other value ignores the
				// press.
				switch (type) {
				case 1:
					addQuestion();
					break;
				case 2:
					appendQuestion();
					break;

				default:
					break;
				}
			}
		});
		return initMatchDialog(view, context, Gravity.BOTTOM,
				android.R.style.Animation_InputMethod);
	}

	public void showAddQuestionDialog(int category_id, int message_id,
			HintDialogListener listener) {
		// New-question flow, tied to the given category and message ids.
		this.type = 1;
		this.category_id = category_id;
		this.message_id = message_id;
		this.listener = listener;
		showDialog();
	}

	public void showAddQuestionDialog(String question_id,
			HintDialogListener listener) {
		// Follow-up flow for the given question id.
		this.type = 2;
		this.question_id = question_id;
		this.listener = listener;
		showDialog();
	}

	/**
	 * 提问
	 */
	private void addQuestion() {
		// Empty text stops here with a prompt toast, and no request is sent.
		if (AtyUtils.isTextEmpty(et_add_question)) {
			AtyUtils.showShort(context, "写下你的问题...", false);
			return;
		}
		if (ZmNetUtils.isNetworkConnect(context)) {
			showLoading("正在提问，请稍后...");
			Map<String, String> params = API.getParamsUser();
			params.put("category_id", category_id + "");
			params.put("message_id", message_id + "");
			// Content is read when send is pressed, so it is whatever the box holds at that
			// moment.
			params.put("content", AtyUtils.getText(et_add_question));
			ZmNetUtils.request(new ZmStringRequest(
					"http://api.example/appws.asmx/Question_AddInfo",
					params, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("提问", response);
							Bean bean = JSON.parseObject(response, Bean.class);
							// The server message is toasted on success and failure alike.
							AtyUtils.showShort(context, bean.message, false);
							if (bean.code == 200) {
								if (listener != null) {
									listener.clickConfirmButton();
								}
								// Closes only after the listener has run; on a non-200 code the
								// dialog stays open with the text kept, so the user can send
								// again.
								dismissDialog();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("提问", error.toString());
							AtyUtils.showShort(context, "提问失败，请稍后再试！", false);
						}
					}));
		} else {
			// With no network no request is made, and control passes to
			// ZmNetUtils.setNetworkConnect.
			ZmNetUtils.setNetworkConnect(context);
		}
	}

	/**
	 * 追问
	 */
	private void appendQuestion() {
		// Same empty-text check as addQuestion.
		if (AtyUtils.isTextEmpty(et_add_question)) {
			AtyUtils.showShort(context, "写下你的问题...", false);
			return;
		}
		if (ZmNetUtils.isNetworkConnect(context)) {
			showLoading("正在追问，请稍后...");
			Map<String, String> params = API.getParamsUser();
			// Sent as it was stored by the second overload.
			params.put("question_id", question_id);
			params.put("content", AtyUtils.getText(et_add_question));
			ZmNetUtils.request(new ZmStringRequest(
					"http://api.example/appws.asmx/Question_AppendInfo",
					params, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("追问", response);
							Bean bean = JSON.parseObject(response, Bean.class);
							// As in addQuestion, the message is toasted whatever the code, and
							// only 200 notifies the listener and closes.
							AtyUtils.showShort(context, bean.message, false);
							if (bean.code == 200) {
								if (listener != null) {
									listener.clickConfirmButton();
								}
								dismissDialog();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("追问", error.toString());
							AtyUtils.showShort(context, "追问失败，请稍后再试！", false);
						}
					}));
		} else {
			// Same no-network handling as addQuestion.
			ZmNetUtils.setNetworkConnect(context);
		}
	}
}
