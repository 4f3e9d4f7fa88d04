package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.AboutWe;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class AboutWeActivity extends BaseActivty implements View.OnClickListener  {
    private RelativeLayout rl_service_user;
    private ImageView iv_about_we;
    private TextView tv_wx_common_num_num;
    private TextView tv_company_email;
    private TextView tv_service_user;
    private TextView tv_version_name;
    private TextView tv_copyright_company;
    /**
     * First record of the last successful response; null until then, and the dial confirmation
     * checks it before calling.
     */
    private AboutWe.AboutWeDataBean aboutWeDataBean;
    /**
     * Created on the first tap and reused for later taps, so repeated clicks do not build new
     * dialogs.
     */
    private DefaultHintDialog callDialog;
    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_about_we);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("关于我们").create();
    }

    @Override
    public void initView() {
        tv_wx_common_num_num = (TextView) findViewById(R.id.tv_wx_common_num_num);
        tv_company_email = (TextView) findViewById(R.id.tv_company_email);
        tv_service_user = (TextView) findViewById(R.id.tv_service_user);
        rl_service_user = (RelativeLayout) findViewById(R.id.rl_service_user);
        tv_version_name = (TextView) findViewById(R.id.tv_version_name);
        tv_copyright_company = (TextView) findViewById(R.id.tv_copyright_company);
        iv_about_we = (ImageView) findViewById(R.id.iv_about_we);

        // Built at runtime from the installed app's name, so the text follows whatever label the
        // app is packaged with.
        tv_copyright_company.setText("版权公司：" + AtyUtils.getAppName(mActivity) + "服务有限公司");
        tv_version_name.setText("By [appdev] Version" + AtyUtils.getVersionName(mActivity));

        rl_service_user.setOnClickListener(this);
    }

    @Override
    public void initData() {
        requestNetData();
    }

    private void requestNetData() {
        Map maps = API.getParamsUser();
        // When offline, no request is sent and setNetworkConnect is called instead, so the contact
        // views keep their layout defaults.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ZmNetUtils.request(new ZmStringRequest( API.User_GetAboutUs, maps, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AboutWe aboutWe = JSON.parseObject(response, AboutWe.class);
                    // Views change only for code 200 with a non-empty list, and only index 0 is
                    // used; a list of three records shows just the first.
                    if (aboutWe.code == 200 && aboutWe.data != null && aboutWe.data.size() > 0) {
                        aboutWeDataBean = aboutWe.data.get(0);
                        tv_wx_common_num_num.setText(aboutWe.data.get(0).wx);
                        tv_company_email.setText(aboutWe.data.get(0).email);
                        tv_service_user.setText(aboutWe.data.get(0).mobile);
                        NongLianBangApp.imageLoader.loadImage(aboutWe.data.get(0).logo, iv_about_we);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Failures are only logged, so the page stays on its layout defaults and
                    // aboutWeDataBean stays null.
                    AtyUtils.i("关于我们", volleyError.toString());
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * Asks for confirmation before dialling the service number held in aboutWeDataBean.
     */
    public void toCallActivity() {
        // The dialog is only shown while isForeground is true, so a click handled while it is
        // false is dropped silently.
        if (isForeground) {
            if (callDialog == null) {
                callDialog = new DefaultHintDialog(this);
            }
            callDialog.showHintDialog("取消", "拨打", "拨打提示", "确认拨打客服电话吗？", new HintDialogListener() {
                @Override
                public void clickConfirmButton() {
                    // If the data has not loaded yet, confirming just closes the dialog without
                    // placing a call.
                    if (null != aboutWeDataBean) {
                        AtyUtils.callPhone((BaseActivty) mActivity, aboutWeDataBean.mobile);
                    }
                }
                @Override
                public void clickCancelButton() {
                }
            });
        }
    }
    @Override
    public void onClick(View view) {
        // Only the service row has this activity as its listener, so the default branch never does
        // anything.
        switch (view.getId()) {
            case R.id.rl_service_user:
                toCallActivity();
                break;
            default:
                break;
        }
    }
}
