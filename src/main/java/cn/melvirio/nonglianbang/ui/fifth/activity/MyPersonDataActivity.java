package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseImageActivity;
import cn.melvirio.nonglianbang.bean.UserInfo;
import cn.melvirio.nonglianbang.imageloader.ImageLoaderUniversal;
import cn.melvirio.nonglianbang.imageloader.LoadingBitmapListener;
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

import java.util.Map;

public class MyPersonDataActivity extends BaseImageActivity implements View.OnClickListener {

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_my_person_data);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setMenuText("保存")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {

					@Override
					public void onClickMenu(View v) {
						requestChangePersonData();
					}
				}).setTitle("个人资料").create();
	}

	protected void requestChangePersonData() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParamsUser();
			params.put("avatar", base64Bitmap);
			params.put("nick_name", AtyUtils.getText(et_nick_name));
			params.put("mobile", mobile);
			showLoading("正在修改个人资料，请稍后...");
			ZmNetUtils.request(new ZmStringRequest(API.User_UpdateInfo, params, new Response.Listener<String>() {

				@Override
				public void onResponse(String string) {
					dismissLoading();
					AtyUtils.i("lzw", string + "^^^");
					UserInfo userinfo = JSON.parseObject(string, UserInfo.class);
					AtyUtils.showShort(mActivity, userinfo.message, false);
					if (userinfo.code == 200) {
						if (userinfo.data != null && userinfo.data.size() > 0) {
							setResult(RESULT_OK, new Intent());
							finish();
						}
					}
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					AtyUtils.i("更改个人资料失败", error.toString());
					AtyUtils.showShort(mActivity, "修改个人资料失败，请稍后再试", false);
				}

			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	private EditText et_nick_name;

	private TextView tv_my_phone_num;
	private RelativeLayout rl_my_phone_num;
	private MyEaseImageView iv_my_phofo;
	private TextView tv_vip_time;
	private TextView tv_vip_name;

	@Override
	public void initView() {
		et_nick_name = (EditText) findViewById(R.id.et_nick_name);
		tv_my_phone_num = (TextView) findViewById(R.id.tv_my_phone_num);
		rl_my_phone_num = (RelativeLayout) findViewById(R.id.rl_my_phone_num);
		iv_my_phofo = (MyEaseImageView) findViewById(R.id.iv_my_phofo);
		iv_my_phofo.setShapeType(1);
		iv_my_phofo.setOnClickListener(this);
		rl_my_phone_num.setOnClickListener(this);
		tv_vip_time = (TextView) findViewById(R.id.tv_vip_time);
		tv_vip_name = (TextView) findViewById(R.id.tv_vip_name);
	}

	private int requestCode = 11;
	private String base64Bitmap = "";

	@Override
	public void initData() {
		requestPersonData();
	}

	private void requestPersonData() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmNetUtils.request(new ZmStringRequest("http://server.example/appws.asmx/User_GetInfo",
					API.getParamsUser(), new Response.Listener<String>() {

				@Override
				public void onResponse(String string) {
					UserInfo userinfo = JSON.parseObject(string, UserInfo.class);
					if (userinfo.code == 200) {
						if (userinfo.data != null && userinfo.data.size() > 0) {
							UserInfo.DataBean userBean = userinfo.data.get(0);
							userBean.saveUserInfo(mActivity);
							setData(userBean);

						}
					}
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}

			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	private String mobile;
	private String wxopenid;

	protected void setData(UserInfo.DataBean userBean) {
		if (userBean != null) {
			ImageLoaderUniversal.getInstance(mActivity).loadImage(userBean.avatar_path, iv_my_phofo,
					R.drawable.my_default_phofo, new LoadingBitmapListener() {

						@Override
						public void loadingBitmapSuccess(Bitmap bitmap) {
							if (bitmap != null) {
								base64Bitmap = bitmapToBase64(bitmap);
							}
						}

						@Override
						public void loadingBitmapFailed() {
						}
					});
			mobile = userBean.mobile;
			tv_my_phone_num.setText(AtyUtils.formatMobile(userBean.mobile));
			et_nick_name.setText(userBean.nick_name);
			wxopenid = userBean.wxopenid;
			tv_vip_name.setText(userBean.IsVip ? "VIP会员" : "普通会员");
			tv_vip_time.setText(userBean.IsVip ? "到期时间：" + userBean.EndTime : null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_my_phofo:
			uploadImg.showDialog();
			break;
		case R.id.rl_my_phone_num:
			AtyUtils.i("wxopenid", wxopenid);
			// a WeChat login without a bound phone number has to register one first
			if ((Boolean) SpUtils.getData(mActivity, "is_login_wx", false)
					&& TextUtils.isEmpty((String) SpUtils.getData(mActivity, "user_phone", ""))) {
				startActivityForResult(new Intent(mActivity, RegisterActivity.class).putExtra("open_id",
						(String) SpUtils.getData(mActivity, "open_id", "")).putExtra("wxLogin", true),
						12);
				return;
			}
			Intent intent = new Intent(this, ChangPhoneNumActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		}
	}

	@Override
	public void getImageBitmap(Uri uri, String path, Bitmap bitmap) {
		cuttingImage(false, uri, 1, 1, 360, 360);
	}

	@Override
	public void getImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			iv_my_phofo.setImageBitmap(bitmap);
			base64Bitmap = bitmapToBase64(bitmap);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 11:
			if (resultCode == 12) {
				mobile = data.getExtras().getString("mobile");
				tv_my_phone_num.setText(mobile);
			}
			break;
		case 12:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
