/*
 * Drives the daily sign-in screen. On load it asks the server for the streak length and today's
 * sign-in state, and separately for the current month's sign-in records, which become marks on a
 * calendar widget. The sign-in label also serves as the state flag: its text is set from the
 * server's state and checked on click to decide whether to send a sign-in request. A successful
 * sign-in marks today on the calendar and fetches the streak again, so the count and the label are
 * refreshed from the server.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.SignInNumInfo;
import cn.melvirio.nonglianbang.bean.UserSignList;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.first.activity.MainNoticeDetailsActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.KCalendar;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
* @desc:  签到
*/
public class MySignInActivity extends BaseActivty implements View.OnClickListener {

    private TextView tv_signin_rule, tv_sign_in_date, tv_sign_in_day, tv_sign_in;
    private ImageView iv_sign_in_text, iv_sign_in_center_logo;
    private RelativeLayout rl_sign_in;
    private KCalendar mKCalendar;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_my_sign_in);
    }

    @Override
    public void initView() {

        tv_signin_rule = (TextView) findViewById(R.id.tv_signin_rule);
        iv_sign_in_text = (ImageView) findViewById(R.id.iv_sign_in_text);
        rl_sign_in = (RelativeLayout) findViewById(R.id.rl_sign_in);
        iv_sign_in_center_logo = (ImageView) findViewById(R.id.iv_sign_in_center_logo);
        tv_sign_in_date = (TextView) findViewById(R.id.tv_sign_in_date);
        mKCalendar = (KCalendar) findViewById(R.id.mKCalendar);
        tv_sign_in_day = (TextView) findViewById(R.id.tv_sign_in_day);
        tv_sign_in = (TextView) findViewById(R.id.tv_sign_in);

        //日历显示年和月
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        // The header shows only the current year and month, using the Chinese year and month
        // suffixes.
        tv_sign_in_date.setText(sdf.format(new Date()));

        tv_signin_rule.setOnClickListener(this);
        tv_sign_in.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sign_in://签到
                //一次签到
                if(TextUtils.equals(AtyUtils.getText(tv_sign_in),"已签到")){
                    AtyUtils.showShort(mActivity,"今日已签到",false);
                }else{
                    requestSignIn();
                }

                break;
            case R.id.tv_signin_rule: //签到规则
                startActivity(new Intent(mActivity, MainNoticeDetailsActivity.class).putExtra("type", 10));
                break;
        }
    }

    @Override
    public void initData() {
        // The two requests run independently, so the streak label and the calendar marks may
        // appear in either order.
        getSignInNum();

        Calendar c=Calendar.getInstance();
        // Calendar.MONTH counts from 0, so January is sent as month 1.
        getUserSignList(c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1);
    }

    /**
     * Fetches one month of sign-in records and marks each day whose IsSign is true with the
     * sign-in drawable; Time values are passed to the calendar unchanged. There is no connectivity
     * check here, so offline failures only reach the error listener's log.
     */
    private void getUserSignList(int year,int month) {
        //初始化数据
        Map<String, String> params = API.getParamsUser();
        params.put("year",year+"");
        params.put("month",month+"");

        ZmStringRequest request = new ZmStringRequest("http://api.example/appws.asmx/GetUserSignList",params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                AtyUtils.i("签到数据", response);

                UserSignList UserSignList = JSON.parseObject(response, UserSignList.class);
                if (UserSignList.code == 200) {
                    if(UserSignList.data!=null&&UserSignList.data.size()>0){
                        List<String> date = new ArrayList<>();
                        //给自定义控件添加标记(当前月的点选效果 高亮)
                        for(int i=0;i<UserSignList.data.size();i++){
                            UserSignList.DataBean dataBean = UserSignList.data.get(i);
                            if(dataBean.IsSign){
                                date.add(dataBean.Time);
                            }
                        }

                        // Skips the calendar call when the month has records but none of them are
                        // signed.
                        if(date.size()>0){
                            mKCalendar.addMarks(date,R.drawable.qian_dao);
                        }
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("签到数据", error.toString());
            }
        });
        ZmNetUtils.request(request);
    }

    /**
     * 获取签到天数
     */
    private void getSignInNum() {
        // With no connection it hands over to ZmNetUtils.setNetworkConnect and returns without
        // sending a request.
        if (!ZmNetUtils.isNetworkConnect(mActivity)) {
            ZmNetUtils.setNetworkConnect(mActivity);
            return;
        }
        Map<String, String> params = API.getParamsUser();
        ZmStringRequest request = new ZmStringRequest(API.User_GetSignDays, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AtyUtils.i("签到天数", response);
                SignInNumInfo userInfo = JSON.parseObject(response, SignInNumInfo.class);
                if (userInfo.code == 200) {
                    if (userInfo.data != null && userInfo.data.size() > 0) {

                        //已连续签到X天
                        tv_sign_in_day.setText(String.valueOf("已连续签到" + userInfo.data.get(0).day + "天"));
                        SignInNumInfo.SignInNumBean signInNumBean= userInfo.data.get(0);

                        // Only the exact string "1" means today is already signed; any other value
                        // resets the label to the unsigned text.
                        if(signInNumBean.is_sign.equals("1")){
                            tv_sign_in.setText("已签到");
                        }else{
                            tv_sign_in.setText("签到");
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("签到天数", error.toString());
            }
        });
        ZmNetUtils.request(request);
    }

    /**
     * 请求签到
     */
    protected void requestSignIn() {
        if (!ZmNetUtils.isNetworkConnect(mActivity)) {
            ZmNetUtils.setNetworkConnect(mActivity);
            return;
        }
        showLoading("正在签到，请稍后...");

        Map<String, String> params = API.getParamsUser();
        ZmStringRequest request = new ZmStringRequest(API.User_AddSign, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                Bean bean = JSON.parseObject(response, Bean.class);
                // The server's message is shown whatever the code, so failures reported with a
                // non-200 code also reach the user.
                AtyUtils.showShort(mActivity, bean.message, false);
                if (bean.code == 200) {
                    tv_sign_in.setText("已签到");
                    //添加标记当日的日历
                    mKCalendar.addMark(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),R.drawable.qian_dao);
                    //刷新签到天数
                    getSignInNum();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                AtyUtils.i("签到", error.toString());
                AtyUtils.showShort(mActivity, "签到失败，请稍后重试...", false);
            }
        });
        ZmNetUtils.request(request);
    }
}
