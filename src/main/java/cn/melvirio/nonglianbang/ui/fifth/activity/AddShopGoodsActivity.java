/*
 * Creates a new shop item, or edits an existing one when a goods_id extra is present. In edit
 * mode, initData fetches the item and setData fills the form, the cover and the banner photos; in
 * add mode the form starts empty. The category is picked from a server list shown in a wheel
 * dialog. The cover is kept as a Base64 string in cover_img, and extra photos from the picker come
 * through onActivityResult into the photo grid. Save checks the fields, posts to the add or the
 * update endpoint chosen by goods_id, and finishes with RESULT_OK on code 200.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseImageActivity;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.Category;
import cn.melvirio.nonglianbang.bean.DemandCategory;
import cn.melvirio.nonglianbang.bean.ShopGoodsDetails;
import cn.melvirio.nonglianbang.bean.StringWheelBean;
import cn.melvirio.nonglianbang.dialog.StringWheelDialog;
import cn.melvirio.nonglianbang.imageloader.ImageLoaderUniversal;
import cn.melvirio.nonglianbang.imageloader.LoadingBitmapListener;
import cn.melvirio.nonglianbang.imageloader.ZmImageLoader;
import cn.melvirio.nonglianbang.listener.Edit2PointTextWatcher;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.valuesfeng.picker.utils.PicturePickerUtils;
import io.valuesfeng.picker.widget.PhotoPickerGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加/编辑商品
 */
public class AddShopGoodsActivity extends BaseImageActivity implements View.OnClickListener {

	/**
	 * Null or empty means add mode; anything else means edit mode, and the value is sent as
	 * goods_id on update.
	 */
	private String goods_id;
	/**
	 * Empty until a category is chosen in the wheel or loaded in edit mode; sent as category_id on
	 * save.
	 */
	private String category_id = "";
	/**
	 * Base64 text of the current cover bitmap; it stays empty if no cover was picked or loaded.
	 */
	private String cover_img = "";
	
	private TextView tv_goods_category;
	private EditText et_goods_name;
	private EditText et_goods_price;
	private ImageView iv_goods_logo;
	private PhotoPickerGridView mPhotoPickerGridView;
	private EditText et_goods_info;
	private TextView tv_goods_save;
	private ZmImageLoader imageLoader;

	@Override
	public BaseTitlebar initTitlebar() {
		// Read before the title is built; initData, addGoods and the error message all branch on
		// the same value later.
		goods_id = getIntent().getStringExtra("goods_id");
		String title = "添加商品";
		if (!TextUtils.isEmpty(goods_id)) {
			title = "编辑商品";
		}
		return new DefaultTitlebar.Builder(this)
				.setTitle(title)
				.setBackImage(R.drawable.back_white)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_shop_goods);
	}

	@Override
	public void initView() {
		tv_goods_category = findViewById(R.id.tv_goods_category);
		tv_goods_category.setOnClickListener(this);
		et_goods_name = findViewById(R.id.et_goods_name);
		et_goods_price = findViewById(R.id.et_goods_price);
		et_goods_price.addTextChangedListener(new Edit2PointTextWatcher(et_goods_price));
		iv_goods_logo = findViewById(R.id.iv_goods_logo);
		iv_goods_logo.setOnClickListener(this);
		mPhotoPickerGridView = findViewById(R.id.mPhotoPickerGridView);
		et_goods_info = findViewById(R.id.et_goods_info);
		tv_goods_save = findViewById(R.id.tv_goods_save);
		tv_goods_save.setOnClickListener(this);
		// The shared loader is set up with default_img for all three placeholder slots, and the
		// inner ImageLoader hands grid thumbnails to it.
		imageLoader = ImageLoaderUniversal.getInstance(NongLianBangApp.appContext);
		imageLoader.init(R.drawable.default_img, R.drawable.default_img, R.drawable.default_img);
		mPhotoPickerGridView.setImageLoader(new ImageLoader());
	}

	/**
	 * Adapter that lets the photo grid load thumbnails through imageLoader; its request code 1 is
	 * the code onActivityResult checks for.
	 */
	public class ImageLoader implements PhotoPickerGridView.PhotoPickerImageLoader {

		private static final long serialVersionUID = 1L;

		@Override
		public int getRequestCode() {
			return 1;
		}

		@Override
		public int getLayoutId() {
			return 0;
		}

		@Override
		public void loadImage(String path, ImageView imageView) {

			imageLoader.loadImage(path, imageView);
		}
	}
	
	/**
	 * 获取图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with request code 1, RESULT_OK and non-null data are used, so a cancelled
		// pick changes nothing.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			List<String> photos = PicturePickerUtils.obtainResult(getContentResolver(), data);
			// Picked photos are appended to those already in the grid, including banners loaded in
			// edit mode.
			mPhotoPickerGridView.addPhotos((ArrayList) photos);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goods_logo:
			uploadImg.showDialog();
			break;
		case R.id.tv_goods_save:
			addGoods();
			break;
		case R.id.tv_goods_category:
			final String title = "商品分类";
			getCategoryWheel(title);
			break;
		}
	}

	/**
	 * The categories are fetched again on every tap. On a non-200 code or an empty list no dialog
	 * opens, and errors are only logged.
	 */
	private void getCategoryWheel(final String title) {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmStringRequest request = new ZmStringRequest("http://api.example/appws.asmx/ShopUser_GetGoodsCategory",
					API.getParamsUser(),
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							AtyUtils.i(title, response);
							DemandCategory demandCategory = JSON.parseObject(response, DemandCategory.class);
							if (demandCategory.code == 200 && demandCategory.data != null && demandCategory.data.size() > 0) {
								List<Category> categorys = demandCategory.data;
								List<StringWheelBean> listBean = new ArrayList<>();
								for (int i = 0; i < categorys.size(); i++) {
									Category cate = categorys.get(i);
									// The id is turned into a string because the wheel beans and
									// the request parameters hold strings.
									listBean.add(new StringWheelBean(cate.id + "", cate.name));
								}
								new StringWheelDialog(mActivity).showStringWheelDialog(title, listBean,
										new StringWheelDialog.OnStringWheelListener() {

											@Override
											public void getStringWheelBean(int position, StringWheelBean bean) {
												// A null selection keeps the previous category_id
												// and label.
												if (bean != null) {
													category_id = bean.id;
													tv_goods_category.setText(bean.name);
												}
											}
										});
							}
						}
					},
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i(title, error.toString());
						}
					});
			ZmNetUtils.request(request);
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		// The picked image is passed to cuttingImage rather than shown directly; the
		// single-argument overload is where a bitmap is displayed and stored.
		cuttingImage(true, imageUri, 1, 1, 500, 500);
	}

	@Override
	public void getImageBitmap(Bitmap imageBitmap) {
		iv_goods_logo.setImageBitmap(imageBitmap);
		// Replaces any cover loaded in edit mode, so the new picture is the one sent on save.
		cover_img =  bitmapToBase64(imageBitmap);
	}

	@Override
	public void initData() {
		// In add mode there is nothing to fetch.
		if (TextUtils.isEmpty(goods_id)) {
			return;
		}
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("0");
			params.put("user_id", API.getUserId());
			params.put("goods_id", goods_id);
			ZmStringRequest request = new ZmStringRequest("http://api.example/appws.asmx/ShopUser_GetGoodsInfo",
					params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							AtyUtils.i("商品管理商品详情", response);
							ShopGoodsDetails shopGoodsDetails = JSON.parseObject(response, ShopGoodsDetails.class);
							// Only the first entry of data is used; a non-200 code or an empty
							// list leaves the form blank.
							if (shopGoodsDetails.code == 200 && shopGoodsDetails.data != null
									&& shopGoodsDetails.data.size() > 0) {
								setData(shopGoodsDetails.data.get(0));
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i("商品管理商品详情", error.toString());
						}
					});
			ZmNetUtils.request(request);
		}
	}
	
	private void setData(ShopGoodsDetails.DataBean dataBean) {
		if (dataBean == null) {
			return;
		}
		// Only the first info entry fills the form.
		if (dataBean.info != null && dataBean.info.size() > 0) {
			ShopGoodsDetails.DataBean.GoodsInfo goods = dataBean.info.get(0);
			// category_id is set from the loaded item, so a save without reopening the wheel keeps
			// the item's category.
			category_id = goods.category_id + "";
			tv_goods_category.setText(goods.category_name);
			et_goods_name.setText(goods.title);
			et_goods_price.setText(AtyUtils.get2Point(goods.price));
			// The cover is downloaded and turned into Base64 so an unchanged cover is still sent
			// on update; if the download fails, cover_img keeps its current value.
			NongLianBangApp.imageLoader.loadImage(goods.cover_path, iv_goods_logo,
					R.drawable.add_validate_camera, new LoadingBitmapListener() {

						@Override
						public void loadingBitmapSuccess(Bitmap mBitmap) {
							if (mBitmap != null) {
								cover_img = bitmapToBase64(mBitmap);
							}
						}

						@Override
						public void loadingBitmapFailed() {
						}
					});
			et_goods_info.setText(goods.details);
		}
		// Each banner's original_path is added to the grid, so existing photos show next to new
		// picks.
		if (dataBean.banner != null && dataBean.banner.size() > 0) {
			ArrayList<String> photos = new ArrayList<>();
			for (int i=0; i<dataBean.banner.size(); i++) {
				photos.add(dataBean.banner.get(i).original_path);
			}
			mPhotoPickerGridView.addPhotos(photos);
		}
	}
	
	/**
	 * 添加店铺商品
	 */
	private void addGoods() {
		// The checks run in order and stop at the first failure. The category is checked through
		// its label text, which is set together with category_id.
		if (AtyUtils.isTextEmpty(tv_goods_category)) {
			AtyUtils.showShort(mActivity, "请选择商品分类", false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_goods_name)) {
			AtyUtils.showShort(mActivity, "请输入商品标题", false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_goods_price)) {
			AtyUtils.showShort(mActivity, "请输入商品价格", false);
			return;
		}
		// The text is parsed only after the emptiness check; for example "0.00" parses to 0.0 and
		// is rejected by the test below.
		double price = Double.parseDouble(AtyUtils.getText(et_goods_price));
		if (price <= 0) {
			AtyUtils.showShort(mActivity, "商品价格必需大于0", false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_goods_info)) {
			AtyUtils.showShort(mActivity, "请输入商品详情描述", false);
			return;
		}
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParamsUser();
			params.put("category_id", category_id);
			params.put("title", AtyUtils.getText(et_goods_name));
			// The parsed value is sent formatted through get2Point rather than as the raw text.
			params.put("price", AtyUtils.get2Point(price));
			// The grid photos are sent as the string returned by getBase64Photos with a comma
			// separator.
			params.put("imgs", mPhotoPickerGridView.getBase64Photos(","));
			params.put("detail", AtyUtils.getText(et_goods_info));
			params.put("cover_img", cover_img);
			String url = null;
			// An empty goods_id selects the add endpoint. Otherwise the update endpoint is used
			// and goods_id is added to the parameters.
			if (TextUtils.isEmpty(goods_id)) {
				showLoading("正在添加商品，请稍后...");
				url = "http://api.example/appws.asmx/ShopUser_AddGoods";
			} else {
				showLoading("正在修改商品，请稍后...");
				url = "http://api.example/appws.asmx/ShopUser_UpdateGoods";
				params.put("goods_id", goods_id);
			}
			if (url != null) {
				ZmStringRequest request = new ZmStringRequest(url,
					params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("添加/修改店铺商品", response);
							Bean bean = JSON.parseObject(response, Bean.class);
							AtyUtils.showShort(mActivity, bean.message, false);
							// Only code 200 finishes with RESULT_OK; on any other code the form
							// stays open and the server message is already shown.
							if (bean.code == 200) {
								Intent intent = new Intent();
								setResult(Activity.RESULT_OK, intent);
								finish();
							}
						}
					},
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("添加/修改店铺商品", error.toString());
							// The failure message follows the same mode test as the endpoint
							// choice.
							if (TextUtils.isEmpty(goods_id)) {
								AtyUtils.showShort(mActivity, "添加商品失败，请稍后再试！", false);
							} else {
								AtyUtils.showShort(mActivity, "修改商品失败，请稍后再试！", false);
							}
						}
					});
				ZmNetUtils.request(request);
			}
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
}
