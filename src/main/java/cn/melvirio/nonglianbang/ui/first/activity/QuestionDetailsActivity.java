/*
 * Shows one question and its replies. initTitlebar reads category_id and message_id from the
 * intent, initView binds the header and the ask button, and initData fetches the question by
 * message_id to fill the header and list. The ask button applies the same login and WeChat phone
 * checks as other screens, then opens AddQuestionDialog with both ids. Confirming sets
 * isAddQuestion and reruns initData, so the reload scrolls to the bottom instead of the top. Each
 * load rebuilds the adapter from the first data element's list.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.QuestionDetailsAdapter;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.QuestionDetails;
import cn.melvirio.nonglianbang.dialog.AddQuestionDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.user.RegisterActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;
import cn.melvirio.nonglianbang.widget.MyEaseImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 问题详情
public class QuestionDetailsActivity extends BaseActivty {

    private ScrollView mScrollView;
    private ListView mListView;
    private QuestionDetailsAdapter questionDetailsAdapter;
    private List<QuestionDetails.DataBean.QuestionDetail> qDetails;
    private int listNum;

    private MyEaseImageView iv_question_avatar;
    private TextView tv_question_name, tv_question_time, tv_all_question_num, tv_question_content, tv_do_question_action;
    private int category_id;
    private int message_id;
    private AddQuestionDialog addQuestionDialog;
    private boolean isAddQuestion;

    @Override
    public BaseTitlebar initTitlebar() {
        // Both ids default to 1 when the extra is missing.
        category_id = getIntent().getIntExtra("category_id", 1);
        message_id = getIntent().getIntExtra("message_id", 1);
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("详情")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_question_details);
    }

    @Override
    public void initView() {
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        mListView = (ListView) findViewById(R.id.mListView);
        iv_question_avatar = (MyEaseImageView) findViewById(R.id.iv_question_avatar);
        iv_question_avatar.setShapeType(1);
        tv_question_name = (TextView) findViewById(R.id.tv_question_name);
        tv_question_time = (TextView) findViewById(R.id.tv_question_time);
        tv_all_question_num = (TextView) findViewById(R.id.tv_all_question_num);
        tv_question_content = (TextView) findViewById(R.id.tv_question_content);
        tv_do_question_action = (TextView) findViewById(R.id.tv_do_question_action);

        addQuestionDialog = new AddQuestionDialog(mActivity);
        tv_do_question_action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // 微信登录的用户调用该接口，要去完善个人信息
                    if ((Boolean) SpUtils.getData(mActivity, "is_login_wx", false) && TextUtils.isEmpty((String) SpUtils.getData(mActivity, "user_phone", ""))) {
                        startActivity(new Intent(mActivity, RegisterActivity.class).putExtra("open_id", (String) SpUtils.getData(mActivity, "open_id", "")).putExtra("wxLogin", true));
                    } else {
                        // The dialog sends the new question using both ids read from the intent;
                        // cancelling leaves the screen as it is.
                        addQuestionDialog.showAddQuestionDialog(category_id, message_id, new HintDialogListener() {

                            @Override
                            public void clickConfirmButton() {
                                // The flag is set before reloading so the response handler scrolls
                                // to the new entry; the handler clears it again.
                                isAddQuestion = true;
                                initData();
                            }

                            @Override
                            public void clickCancelButton() {

                            }
                        });
                    }
                } else {
                    toLoginActivity();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Offline, no request is made and ZmNetUtils.setNetworkConnect handles it; the current
        // content stays.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在获取详情，请稍后...");
            Map<String, String> params = API.getParams("0");
            // The id is converted to a string with concatenation, e.g. 42 becomes "42".
            params.put("message_id", message_id + "");
            ZmNetUtils.request(new ZmStringRequest("http://app.example/appws.asmx/Question_GetInfo", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    AtyUtils.i("我要学问题详情", response);
                    QuestionDetails questionDetails = JSON.parseObject(response, QuestionDetails.class);
                    if (questionDetails.code == 200 && questionDetails.data != null && questionDetails.data.size() > 0) {
                        if (questionDetails.data != null && questionDetails.data.size() > 0) {
                            // The header always comes from the first data element: manager name,
                            // send time and question content.
                            tv_question_name.setText(questionDetails.data.get(0).manager.real_name);
                            tv_question_time.setText(questionDetails.data.get(0).info.send_time);
                            tv_question_content.setText(questionDetails.data.get(0).info.content);

                            // qDetails flattens every inner list of every data element into one
                            // list; a null list on an element is skipped by the loop condition.
                            qDetails = new ArrayList<QuestionDetails.DataBean.QuestionDetail>();
                            for (int i = 0; i < questionDetails.data.size(); i++) {
                                listNum = questionDetails.data.size();
                                for (int j = 0; questionDetails.data.get(i).list != null && j < questionDetails.data.get(i).list.size(); j++) {
                                    for (int k = 0; k < questionDetails.data.get(i).list.get(j).size(); k++) {
                                        qDetails.add(questionDetails.data.get(i).list.get(j).get(k));
                                    }
                                }
                            }
                            // If the first element has no replies, the adapter, count and scroll
                            // position keep whatever the previous load set.
                            if (questionDetails.data.get(0).list != null && questionDetails.data.get(0).list.size() > 0) {
                                questionDetailsAdapter = new QuestionDetailsAdapter(mActivity, questionDetails.data.get(0).list);
                                // The count is the number of inner lists, so three reply groups
                                // show "全部提问(3)".
                                tv_all_question_num.setText("全部提问" + "(" + questionDetails.data.get(0).list.size() + ")");
                                mListView.setAdapter(questionDetailsAdapter);

                                if (isAddQuestion) {
                                    isAddQuestion = false;
                                    // The scroll runs 500 ms later on the view's message queue,
                                    // after the new adapter is in place; after a new question it
                                    // jumps to the bottom.
                                    mScrollView.postDelayed(new Runnable() {
                                        public void run() {
                                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                        }
                                    }, 500);
                                } else {
                                    // Normal loads return to the top, including when the activity
                                    // first opens.
                                    mScrollView.postDelayed(new Runnable() {
                                        public void run() {
                                            mScrollView.scrollTo(0, 0);
                                        }
                                    }, 500);
                                }
                            }
                        }
                    } else {
                        // A non-200 code or empty data shows the server message, and the header is
                        // left unchanged.
                        AtyUtils.showShort(mActivity, questionDetails.message, false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The loading indicator is dismissed here too, so a failed request does not
                    // leave it showing.
                    dismissLoading();
                    AtyUtils.i("我要学问题详情", error.toString());
                    AtyUtils.showShort(mActivity, "获取详情失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }
}
