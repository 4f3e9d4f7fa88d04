/*
 * Collects the applicant's name, ID number and a hand-held ID photo for step 1 of the loan flow. A
 * photo picked through the uploadImg dialog arrives in getImageBitmap and is stored in
 * ApplyLoanActivity.imageBitmap, not in the result Intent. The "下一步" menu validates the inputs and
 * returns only the two texts with RESULT_OK. initData loads a reminder text from the server into
 * the WebView.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseImageActivity;
import cn.melvirio.nonglianbang.bean.ScoreRule;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * @desc :身份认证
 */
public class ApplyLoanActivity1 extends BaseImageActivity {

    private EditText et_user_name;
    private EditText et_user_idcard;
    private ImageView iv_upload_idcard;
    private WebView mWebView;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("身份认证")
                .setBackImage(R.drawable.back_white).setMenuText("下一步")
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                    @Override
                    public void onClickMenu(View v) {
                        applyLoan();
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_apply_loan1);
    }

    @Override
    public void initView() {
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_user_idcard = (EditText) findViewById(R.id.et_user_idcard);
        iv_upload_idcard = (ImageView) findViewById(R.id.iv_upload_idcard);
        mWebView = (WebView) findViewById(R.id.mWebView);

        iv_upload_idcard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadImg.showDialog();
            }
        });
    }

    @Override
    public void initData() {
        ZmNetUtils.request(new ZmStringRequest("https://api.example/ScoreService.asmx/GetReminderInfo", API
                .getParamsUser(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dismissLoading();
                AtyUtils.i("温馨提示", s);
                ScoreRule sr = JSON.parseObject(s, ScoreRule.class);
                if (sr.code == 200 && sr.data != null && sr.data.size() > 0) {
                    // Only the first entry is shown. Backslashes are stripped, and a style rule is
                    // prefixed so images scale down to the WebView width.
                    String data = sr.data.get(0);
                    mWebView.loadDataWithBaseURL(null,
                            "<style> img { max-width:100% ; height:auto;}  </style>"
                                    + data.replace("\\", ""), "text/html",
                            "UTF-8", null);
                } else {
                    // A non-200 code or empty data shows the server message instead of content.
                    AtyUtils.showShort(mActivity, sr.message, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("温馨提示", error.toString());
            }
        }));
    }

    @Override
    public void getImageBitmap(Uri imgUri, String imgPath, Bitmap imgBmp) {
        // Assigned even when imgBmp is null, so a failed pick clears any earlier photo and the
        // photo check below then blocks.
        ApplyLoanActivity.imageBitmap = imgBmp;
        if (imgBmp != null) {
            iv_upload_idcard.setImageBitmap(imgBmp);
        }
    }

    @Override
    public void getImageBitmap(Bitmap imgBmp) {

    }

    private void applyLoan() {
        if (AtyUtils.isTextEmpty(et_user_name)) {
            // An empty field shows that field's own hint as the message.
            AtyUtils.showShort(mActivity, et_user_name.getHint(), false);
        } else if (AtyUtils.isTextEmpty(et_user_idcard)) {
            AtyUtils.showShort(mActivity, et_user_idcard.getHint(), false);
        } else {
            String idcard = AtyUtils.getText(et_user_idcard);
            // Only the length is checked: any 18 characters pass.
            if (idcard.length() != 18) {
                AtyUtils.showShort(mActivity, "请输入正确的身份证号", false);
            } else if (ApplyLoanActivity.imageBitmap == null) {
                AtyUtils.showShort(mActivity, "请上传手持身份证照片", false);
            } else {
                // The parent reads these two extras by these exact keys and encodes the photo
                // itself.
                setResult(RESULT_OK, new Intent()
                        .putExtra("trueName", AtyUtils.getText(et_user_name))
                        .putExtra("idCardNum", idcard));
                finish();
            }
        }
    }
}
