/*
 * Collects a service provider's verification data (name, ID number, phone, company, chosen
 * services and four photos) and submits it to a web service. When the activity starts, the user's
 * profile is fetched and, for an existing verification, used to prefill the form and reload the
 * four photos as Base64 strings. Photo taps record a slot in index, and the base class's image
 * callback stores the picked bitmap in that slot. The submit button checks login state before
 * validateServer checks every field and posts either the add or the update request, depending on
 * auth_status.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.MainActivity;
import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseImageActivity;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.UserInfo;
import cn.melvirio.nonglianbang.imageloader.LoadingBitmapListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.user.RegisterActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class ServerAddValidateActivity extends BaseImageActivity implements View.OnClickListener {

	private EditText et_validate_name;

	private EditText et_validate_no;

	private EditText et_validate_phone;

	private EditText et_validate_company;

	private TextView tv_validate_ids;

	/**
	 * Comma-separated service ids, set either by the service picker result or from the profile
	 * with its outer commas stripped; sent as server_ids.
	 */
	private String service_ids = "";

	private ImageView iv_validate_license;

	private ImageView iv_validate_front;

	private ImageView iv_validate_back;

	private ImageView iv_validate_hand;

	private TextView tv_validate_add;

	/**
	 * Set to true only after a successful submit by a logged-in user, just before MainActivity is
	 * started.
	 */
	public static boolean isRefresh;
	/**
	 * Read from the launching intent and 1 when absent. A value of 1 selects the add endpoint, and
	 * any other value selects the update endpoint. Only values above 1 let setData prefill the
	 * form.
	 */
	private int auth_status;

	@Override
	public BaseTitlebar initTitlebar() {
		// auth_status is read here so it is set as soon as the title bar is built.
		auth_status = getIntent().getIntExtra("auth_status", 1);
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white)
				.setTitle("服务商认证").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_server_add_validate);
	}

	@Override
	public void initView() {
		et_validate_name = (EditText) findViewById(R.id.et_validate_name);
		et_validate_no = (EditText) findViewById(R.id.et_validate_no);
		et_validate_phone = (EditText) findViewById(R.id.et_validate_phone);
		// The phone field starts with the stored login phone, and setData may replace it with the
		// profile's server_tel.
		et_validate_phone.setText((String) SpUtils.getData(mActivity, "user_phone", ""));
		et_validate_company = (EditText) findViewById(R.id.et_validate_company);
		tv_validate_ids = (TextView) findViewById(R.id.tv_validate_ids);
		tv_validate_ids.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 10 is matched in onActivityResult, and isReturn asks the picker to
				// return its selection.
				startActivityForResult(new Intent(mActivity, ShopServiceActivity.class)
				.putExtra("isReturn", true), 10);
			}
		});

		iv_validate_license = (ImageView) findViewById(R.id.iv_validate_license);
		iv_validate_license.setOnClickListener(this);
		iv_validate_front = (ImageView) findViewById(R.id.iv_validate_front);
		iv_validate_front.setOnClickListener(this);
		iv_validate_back = (ImageView) findViewById(R.id.iv_validate_back);
		iv_validate_back.setOnClickListener(this);
		iv_validate_hand = (ImageView) findViewById(R.id.iv_validate_hand);
		iv_validate_hand.setOnClickListener(this);

		tv_validate_add = (TextView) findViewById(R.id.tv_validate_add);
		tv_validate_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLogin()) {
					// A WeChat login with no stored phone is sent to registration to bind a phone
					// instead of submitting.
					if ((Boolean) SpUtils.getData(mActivity, "is_login_wx", false)
							&& TextUtils.isEmpty((String) SpUtils.getData(mActivity, "user_phone", ""))) {
						// 微信登录，绑定手机
						startActivity(new Intent(mActivity, RegisterActivity.class)
						.putExtra("open_id", (String) SpUtils.getData(mActivity, "open_id", ""))
						.putExtra("wxLogin", true));
					} else {
						validateServer();
					}
				} else {
					toLoginActivity();
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or missing data leaves the previous service_ids and label untouched.
		if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
			// The picker returns ids under "server_ids" but names under "service_names".
			service_ids = data.getStringExtra("server_ids");
			String service_names = data.getStringExtra("service_names");
			tv_validate_ids.setText(service_names);
		}
	}

	@Override
	public void initData() {
		// Without a network connection nothing is fetched and the form keeps only the prefilled
		// phone.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			String url = "http://api.example/appws.asmx/User_GetInfo";
			ZmNetUtils.request(new ZmStringRequest(url, API.getParamsUser(), new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					AtyUtils.i("获取用户资料", response);
					UserInfo userInfo = JSON.parseObject(response, UserInfo.class);
					// Only the first profile entry is used; it is persisted and then passed to
					// setData.
					if (userInfo.code == 200 && userInfo.data != null && userInfo.data.size() > 0) {
						UserInfo.DataBean user = userInfo.data.get(0);
						user.saveUserInfo(mActivity);
						setData(user);
					}
				}
			} , new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("获取用户资料", error.toString());
				}
			}));
		}
	}

	private void setData(UserInfo.DataBean user) {
		// New verifications (auth_status 1) keep an empty form.
		if (auth_status > 1 && user != null) {
			et_validate_name.setText(user.server_realname);
			et_validate_no.setText(user.server_idno);
			et_validate_phone.setText(user.server_tel);
			et_validate_company.setText(user.server_comname);
			service_ids = user.service_ids;
			// The length check keeps a lone "," from reaching substring(1, 0), which would throw;
			// for example ",3,7," becomes "3,7".
			if (!TextUtils.isEmpty(service_ids) && service_ids.length() > 1 && service_ids.startsWith(",")
					&& service_ids.endsWith(",")) {
				service_ids = service_ids.substring(1, service_ids.length()-1);
			}
			String service_names = user.service_names;
			if (!TextUtils.isEmpty(service_names) && service_names.length() > 1 && service_names.startsWith(",")
					&& service_names.endsWith(",")) {
				service_names = service_names.substring(1, service_names.length()-1);
			}
			tv_validate_ids.setText(service_names);
			// Each reloaded photo is converted back to Base64, so an unchanged photo still passes
			// validateServer's upload checks. If loading fails, the field stays empty and the user
			// must pick the photo again.
			NongLianBangApp.imageLoader.loadImage(user.server_yyzz_path, iv_validate_license,
					R.drawable.add_validate_camera, new LoadingBitmapListener() {

						@Override
						public void loadingBitmapSuccess(Bitmap bitmap) {
							if (bitmap != null) {
								license_img = bitmapToBase64(bitmap);
							}
						}

						@Override
						public void loadingBitmapFailed() {
						}
					});
			NongLianBangApp.imageLoader.loadImage(user.server_id_path, iv_validate_front,
					R.drawable.add_validate_camera, new LoadingBitmapListener() {

						@Override
						public void loadingBitmapSuccess(Bitmap bitmap) {
							if (bitmap != null) {
								idFirst = bitmapToBase64(bitmap);
							}
						}

						@Override
						public void loadingBitmapFailed() {
						}
					});
			NongLianBangApp.imageLoader.loadImage(user.server_id_path2, iv_validate_back,
					R.drawable.add_validate_camera, new LoadingBitmapListener() {

						@Override
						public void loadingBitmapSuccess(Bitmap bitmap) {
							if (bitmap != null) {
								idSecond = bitmapToBase64(bitmap);
							}
						}

						@Override
						public void loadingBitmapFailed() {
						}
					});
			NongLianBangApp.imageLoader.loadImage(user.server_id_path3, iv_validate_hand,
					R.drawable.add_validate_camera, new LoadingBitmapListener() {

						@Override
						public void loadingBitmapSuccess(Bitmap bitmap) {
							if (bitmap != null) {
								idHand = bitmapToBase64(bitmap);
							}
						}

						@Override
						public void loadingBitmapFailed() {
						}
					});
		}
	}

	/**
	 * Photo slot chosen by the last tap (1 license, 2 ID front, 3 ID back, 4 hand-held ID), read
	 * by getImageBitmap. It stays 0 until a photo is tapped.
	 */
	private int index;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_validate_license:
			index = 1;
			break;
		case R.id.iv_validate_front:
			index = 2;
			break;
		case R.id.iv_validate_back:
			index = 3;
			break;
		case R.id.iv_validate_hand:
			index = 4;
			break;
		}
		// Every photo opens the same picker dialog; index alone decides where the result goes.
		uploadImg.showDialog();
	}

	/**
	 * Base64 forms of the four photos, filled by picking or by reloading in setData, and sent as
	 * request parameters.
	 */
	private String license_img;
	private String idFirst;
	private String idSecond;
	private String idHand;

	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		// An index outside 1 to 4 discards the image.
		switch (index) {
		case 1:
			license_img = bitmapToBase64(imageBitmap);
			iv_validate_license.setImageBitmap(imageBitmap);
			break;
		case 2:
			idFirst = bitmapToBase64(imageBitmap);
			iv_validate_front.setImageBitmap(imageBitmap);
			break;
		case 3:
			idSecond = bitmapToBase64(imageBitmap);
			iv_validate_back.setImageBitmap(imageBitmap);
			break;
		case 4:
			idHand = bitmapToBase64(imageBitmap);
			iv_validate_hand.setImageBitmap(imageBitmap);
			break;
		}
	}

	@Override
	public void getImageBitmap(Bitmap imageBitmap) {
	}

	private void validateServer() {
		// The checks run in order and stop at the first failure with a toast. For example, a
		// 17-character ID number is rejected before the phone is examined.
		if (AtyUtils.isTextEmpty(et_validate_name)) {
			AtyUtils.showShort(mActivity, "请填写真实姓名", false);
		} else if (AtyUtils.isTextEmpty(et_validate_no)) {
			AtyUtils.showShort(mActivity, "请填写身份证号", false);
		} else if (AtyUtils.getText(et_validate_no).length() != 18) {
			AtyUtils.showShort(mActivity, "请填写正确的身份证号", false);
		} else if (AtyUtils.isTextEmpty(et_validate_phone)) {
			AtyUtils.showShort(mActivity, "请填写联系电话", false);
		} else if (!AtyUtils.isMobile(AtyUtils.getText(et_validate_phone))) {
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
		} else if (AtyUtils.isTextEmpty(et_validate_company)) {
			AtyUtils.showShort(mActivity, "请填写公司名称", false);
		} else if (TextUtils.isEmpty(license_img)) {
			AtyUtils.showShort(mActivity, "请上传营业执照", false);
		} else if (TextUtils.isEmpty(idFirst)) {
			AtyUtils.showShort(mActivity, "请上传身份证正面", false);
		} else if (TextUtils.isEmpty(idSecond)) {
			AtyUtils.showShort(mActivity, "请上传身份证反面", false);
		} else if (TextUtils.isEmpty(idHand)) {
			AtyUtils.showShort(mActivity, "请上传手持身份证照片", false);
		} else {
			String url = "";
			// auth_status picks the endpoint: 1 adds a new verification and any other value
			// updates an existing one.
			if (auth_status == 1) {
				url = "http://api.example/appws.asmx/Server_AddValidate";
			} else {
				url = "http://api.example/appws.asmx/Server_UpdateValidate";
			}
			if (ZmNetUtils.isNetworkConnect(mActivity)) {
				showLoading("正在提交认证资料，请稍后...");
				Map<String, String> params = API.getParamsUser();
				params.put("name", AtyUtils.getText(et_validate_name));
				params.put("IDNo", AtyUtils.getText(et_validate_no));
				params.put("mobile", AtyUtils.getText(et_validate_phone));
				params.put("company", AtyUtils.getText(et_validate_company));
				// service_ids may still be empty here, because no check requires a service to be
				// chosen.
				params.put("server_ids", service_ids);
				// The log runs before the four Base64 images are added, so it shows only the text
				// fields.
				AtyUtils.i("params", params + "==");
				params.put("license_img", license_img);
				params.put("idFirst", idFirst);
				params.put("idSecond", idSecond);
				params.put("idHand", idHand);
				ZmNetUtils.request(new ZmStringRequest(url, params, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissLoading();
						AtyUtils.i("提交认证资料", response);
						Bean bean = JSON.parseObject(response, Bean.class);
						// The server's message is shown whatever the code; only code 200 leaves
						// the screen.
						AtyUtils.showShort(mActivity, bean.message, false);
						if (bean.code == 200) {
							// A logged-in user returns to MainActivity with isRefresh set.
							// Otherwise the caller gets RESULT_OK with an empty intent.
							if (isLogin()) {
								isRefresh = true;
								Intent mainIntent = new Intent(ServerAddValidateActivity.this,
										MainActivity.class);
								startActivity(mainIntent);
								finish();
							} else {
								Intent intent = new Intent();
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					}
				} , new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						AtyUtils.i("提交认证资料", error.toString());
						AtyUtils.showShort(mActivity, "提交认证资料失败，请稍后再试！", false);
					}
				}));
			} else {
				// With no connection the form is left as is, and this helper is called instead of
				// sending.
				ZmNetUtils.setNetworkConnect(mActivity);
			}
		}
	}
}
