/*
 * Drives a three-step loan application. Each step's status lives only in the text of its TextView
 * ("去完成" means to do, "已完成" means done). Clicks open the step activities with request codes 11, 12
 * and 13, and onActivityResult marks a step done, stores its returned fields and opens the next
 * step. The ID photo never travels in a result Intent: step 1 leaves it in the static imageBitmap,
 * which is Base64-encoded here when step 1 returns. The submit button posts every collected field
 * and finishes with RESULT_OK when the server answers code 200.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * @desc :贷款积分申请
 */
public class ApplyLoanActivity extends BaseActivty implements
        View.OnClickListener {

    private TextView tv_loan_apply1;
    private TextView tv_loan_apply2;
    private TextView tv_loan_apply3;
    private TextView tv_content;
    private TextView tv_content_all;
    private CheckBox cb_show_hide;
    private TextView tv_loan_apply;

    /**
     * HTML statement from the caller's "ApplyStatement" extra, rendered in both the short and the
     * full text view.
     */
    private String ApplyStatement;
    /**
     * Filled from the step 1 result; idCardImage is the Base64 JPEG of imageBitmap, or null if no
     * bitmap was set.
     */
    private String trueName;
    private String idCardNum;
    private String idCardImage;

    /**
     * Filled from the step 2 result; areaName is the joined province, city and area names built by
     * ApplyLoanActivity2.
     */
    private String areaName;
    private String address;
    private String relation;
    private String contactName;
    private String contactIdCard;
    private String contactPhone;

    /**
     * ApplyLoanActivity1 assigns the picked photo here. The field is static, so the bitmap reaches
     * this activity without an Intent.
     */
    public static Bitmap imageBitmap;

    @Override
    public BaseTitlebar initTitlebar() {
        // Read while the title bar is built; initView replaces a null value with an empty string
        // before passing it to Html.fromHtml.
        ApplyStatement = getIntent().getStringExtra("ApplyStatement");
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white).setTitle("申请").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_apply_loan);

    }

    @Override
    public void initView() {
        tv_loan_apply1 = (TextView) findViewById(R.id.tv_loan_apply1);
        tv_loan_apply2 = (TextView) findViewById(R.id.tv_loan_apply2);
        tv_loan_apply3 = (TextView) findViewById(R.id.tv_loan_apply3);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content_all = (TextView) findViewById(R.id.tv_content_all);
        cb_show_hide = (CheckBox) findViewById(R.id.cb_show_hide);
        tv_loan_apply = (TextView) findViewById(R.id.tv_loan_apply);

        tv_loan_apply1.setOnClickListener(this);
        tv_loan_apply2.setOnClickListener(this);
        tv_loan_apply3.setOnClickListener(this);
        tv_loan_apply.setOnClickListener(this);
        cb_show_hide
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Checking the box shows the full statement and hides the short one, and
                        // unchecking does the reverse.
                        tv_content.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                        tv_content_all.setVisibility(isChecked ? View.VISIBLE
                                : View.GONE);
                        cb_show_hide.setText(isChecked ? "收起全部" : "查看全部");
                    }
                });
        if (ApplyStatement == null) {
            ApplyStatement = "";
        }
        tv_content.setText(Html.fromHtml(ApplyStatement));
        tv_content_all.setText(Html.fromHtml(ApplyStatement));
    }

    @Override
    public void initData() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Steps are checked in the order 1, 2, 3, and only the first unfinished one is
            // reported. Submission happens only when none of the three labels reads "去完成".
            case R.id.tv_loan_apply:
                if (TextUtils.equals(AtyUtils.getText(tv_loan_apply1), "去完成")) {
                    AtyUtils.showShort(mActivity, "请先完成身份认证", false);
                } else if (TextUtils.equals(AtyUtils.getText(tv_loan_apply2), "去完成")) {
                    AtyUtils.showShort(mActivity, "请先完成个人信息", false);
                } else if (TextUtils.equals(AtyUtils.getText(tv_loan_apply3), "去完成")) {
                    AtyUtils.showShort(mActivity, "请先完成短信认证", false);
                } else {
                    applyLoan();
                }
                break;
            case R.id.tv_loan_apply1:
                // A step already labelled "已完成" is not reopened; any other label launches step 1.
                if (!TextUtils.equals(AtyUtils.getText(tv_loan_apply1), "已完成")) {
                    startActivityForResult(new Intent(mActivity, ApplyLoanActivity1.class), 11);
                }
                break;
            case R.id.tv_loan_apply2:
                // Step 2 requires step 1, and step 3 below requires both, matching the order of
                // the submit checks.
                if (TextUtils.equals(AtyUtils.getText(tv_loan_apply1), "去完成")) {
                    AtyUtils.showShort(mActivity, "请先完成身份认证", false);
                } else {
                    if (!TextUtils.equals(AtyUtils.getText(tv_loan_apply2), "已完成")) {
                        startActivityForResult(new Intent(mActivity, ApplyLoanActivity2.class), 12);
                    }
                }
                break;
            case R.id.tv_loan_apply3:
                if (TextUtils.equals(AtyUtils.getText(tv_loan_apply1), "去完成")) {
                    AtyUtils.showShort(mActivity, "请先完成身份认证", false);
                } else if (TextUtils.equals(AtyUtils.getText(tv_loan_apply2), "去完成")) {
                    AtyUtils.showShort(mActivity, "请先完成个人信息", false);
                } else {
                    if (!TextUtils.equals(AtyUtils.getText(tv_loan_apply3), "已完成")) {
                        startActivityForResult(new Intent(mActivity, ApplyLoanActivity3.class), 13);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the shared photo and nulls the field, so a later application has no photo until
        // step 1 picks one again.
        if (imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less result leaves the step label unchanged, so the user can retry
        // from this list.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 11:
                    tv_loan_apply1.setText("已完成");
                    // Each success opens the next step at once, so a user who completes every
                    // screen moves 11 → 12 → 13 without returning here.
                    startActivityForResult(new Intent(mActivity, ApplyLoanActivity2.class), 12);
                    trueName = data.getStringExtra("trueName");
                    idCardNum = data.getStringExtra("idCardNum");
                    // Step 1 returned only the two texts. The photo is read from the static field
                    // and encoded now, so applyLoan can send it as a string.
                    idCardImage = bitmapToBase64(imageBitmap);
                    break;
                case 12:
                    tv_loan_apply2.setText("已完成");
                    startActivityForResult(new Intent(mActivity, ApplyLoanActivity3.class), 13);
                    areaName = data.getStringExtra("areaName");
                    address = data.getStringExtra("address");
                    relation = data.getStringExtra("relation");
                    contactName = data.getStringExtra("contactName");
                    contactIdCard = data.getStringExtra("contactIdCard");
                    contactPhone = data.getStringExtra("contactPhone");
                    break;
                case 13:
                    // Step 3 returns no fields; the label change alone is what unblocks the submit
                    // button.
                    tv_loan_apply3.setText("已完成");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 将bitmap转换成base64字符串
     *
     * @param bitmap
     * @return base64 字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    private void applyLoan() {
        // The loading dialog is closed first in both the success and the error listener.
        showLoading("正在提交，请稍后...");
        // Starts from the parameters of API.getParamsUser and adds the fields gathered from the
        // steps; a field that no step returned goes in as null.
        Map<String, String> params = API.getParamsUser();
        params.put("trueName", trueName);
        params.put("idCardNum", idCardNum);
        params.put("idCardImage", idCardImage);
        params.put("areaName", areaName);
        params.put("address", address);
        params.put("relation", relation);
        params.put("contactName", contactName);
        params.put("contactIdCard", contactIdCard);
        params.put("contactPhone", contactPhone);
        ZmNetUtils.request(new ZmStringRequest("https://api.example/ScoreService.asmx/AddApplyInfo", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dismissLoading();
                        AtyUtils.i("提交", s);
                        Bean bean = JSON.parseObject(s, Bean.class);
                        AtyUtils.showShort(mActivity, bean.message, false);
                        // The server message is shown for every parsed response, but only code 200
                        // sets the result and closes the screen. Otherwise the user stays here to
                        // retry.
                        if (bean.code == 200) {
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                AtyUtils.i("提交", volleyError.toString());
                AtyUtils.showShort(mActivity, "提交失败，请稍后再试！", false);
            }
        }));
    }
}
