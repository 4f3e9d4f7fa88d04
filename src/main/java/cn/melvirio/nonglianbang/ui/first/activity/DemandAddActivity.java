/*
 * Lets a user post a purchase request: a category, then a product name within it, then a two-level
 * unit, each picked in a wheel dialog filled from a server list, plus a quantity, a remark and
 * optional photos. The dialog callbacks store the chosen ids in category_id, name_id,
 * unit_parent_id and unit_sub_id, and addDemand reads those fields when it builds the submit
 * request. Order matters: the name list is requested with the current category_id, so the name can
 * only be picked after a category, and picking a new category clears the name. Submitting is gated
 * on the stored login flags, and on success the screen finishes with RESULT_OK.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.Category;
import cn.melvirio.nonglianbang.bean.DemandCategory;
import cn.melvirio.nonglianbang.bean.DemandUnit;
import cn.melvirio.nonglianbang.bean.StringWheelBean;
import cn.melvirio.nonglianbang.dialog.StringWheelDialog;
import cn.melvirio.nonglianbang.dialog.StringWheelDialog2;
import cn.melvirio.nonglianbang.imageloader.ImageLoaderUniversal;
import cn.melvirio.nonglianbang.imageloader.ZmImageLoader;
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

import io.valuesfeng.picker.utils.PicturePickerUtils;
import io.valuesfeng.picker.widget.PhotoPickerGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我要买
 */
public class DemandAddActivity extends BaseActivty implements View.OnClickListener {

    /**
     * Views looked up in initView; the three picker labels double as the "already chosen" state
     * that addDemand validates.
     */
    private TextView tv_demand_category;
    private TextView tv_demand_name;
    private TextView tv_demand_unit;
    private TextView tv_demand_add;
    private EditText et_demand_sum;
    private EditText et_demand_remark;
    private PhotoPickerGridView mPhotoPickerGridView;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("我要买")
                .setMenuText("参考价")
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View view) {
                        startActivity(new Intent(mActivity, MainNoticeDetailsActivity.class).putExtra("type", 2));
                    }
                })
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_demand_add);
    }

    @Override
    public void initView() {
        tv_demand_category = (TextView) findViewById(R.id.tv_demand_category);
        tv_demand_category.setOnClickListener(this);
        tv_demand_name = (TextView) findViewById(R.id.tv_demand_name);
        tv_demand_name.setOnClickListener(this);
        tv_demand_unit = (TextView) findViewById(R.id.tv_demand_unit);
        tv_demand_unit.setOnClickListener(this);
        et_demand_sum = (EditText) findViewById(R.id.et_demand_sum);
        et_demand_remark = (EditText) findViewById(R.id.et_demand_remark);
        mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
        // The remark starts with default text, so the remark check in addDemand passes unless the
        // user deletes it.
        et_demand_remark.setText("质量有保障！性价比高");
        tv_demand_add = (TextView) findViewById(R.id.tv_demand_add);
        tv_demand_add.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The loader is kept in a field because the picker's loader callback calls it for every
        // thumbnail the grid shows.
        imageLoader = ImageLoaderUniversal.getInstance(NongLianBangApp.appContext);
        imageLoader.init(R.drawable.default_img, R.drawable.default_img, R.drawable.default_img);
        mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {
            private static final long serialVersionUID = 1L;

            @Override
            public int getRequestCode() {
                // This request code must equal the one onActivityResult tests before it reads the
                // picked photos.
                return 1;
            }

            @Override
            public int getLayoutId() {
                return 0;
            }

            @Override
            public void loadImage(String path, ImageView iv) {
                imageLoader.loadImage(path, iv);
            }
        });
    }

    /**
     * Assigned in initData; null until then, so the picker must not load images before initData
     * has run.
     */
    private ZmImageLoader imageLoader;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photos come back under request code 1 and only with RESULT_OK and non-null data; a
        // cancelled pick leaves the grid unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            List<String> photos = PicturePickerUtils.obtainResult(getContentResolver(), data);
            mPhotoPickerGridView.addPhotos((ArrayList<String>) photos);
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_demand_category:
                getDemandWheel(1, "商品分类");
                break;
            case R.id.tv_demand_name:
                // The name list is filtered by category on the server, so without a category id
                // there is nothing to request.
                if (TextUtils.isEmpty(category_id)) {
                    AtyUtils.showShort(mActivity, "请先选择商品分类", false);
                } else {
                    getDemandWheel(2, "商品名称");
                }
                break;
            case R.id.tv_demand_unit:
                getDemandUnit();
                break;
            case R.id.tv_demand_add:
                // A logged-in WeChat user with no stored phone is sent to RegisterActivity with
                // the open_id to bind a phone first; other logged-in users submit, and logged-out
                // users go to login.
                if ((Boolean) SpUtils.getData(this, "is_login", false)) {
                    if ((Boolean) SpUtils.getData(this, "is_login_wx", false) && TextUtils.isEmpty((String) SpUtils.getData(mActivity, "user_phone", ""))) {
                        startActivity(new Intent(mActivity, RegisterActivity.class).putExtra("open_id", (String) SpUtils.getData(mActivity, "open_id", "")).putExtra("wxLogin",true));
                    } else {
                        addDemand();
                    }
                } else {
                    toLoginActivity();
                }
                break;
        }
    }

    // 商品分类id
    private String category_id;
    // 商品名称id
    private String name_id;

    /**
     * 商品分类/商品名称
     *
     * @param index 1 商品分类  2 商品名称
     * @param title 标题
     */
    private void getDemandWheel(final int index, final String title) {
        // url stays null for any index other than 1 or 2, and then no request is made at all.
        String url = null;
        Map<String, String> params = API.getParamsUser();
        switch (index) {
            case 1:// 商品分类
                url = "http://api.example/appws.asmx/Demand_Category";
                break;
            case 2:// 商品名称
                url = "http://api.example/appws.asmx/Demand_Name";
                // category_id is non-empty here because onClick only asks for names after a
                // category was chosen.
                params.put("type", category_id);
                break;
        }
        if (url != null) {
            if (ZmNetUtils.isNetworkConnect(mActivity)) {
                ZmNetUtils.request(new ZmStringRequest(url, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AtyUtils.i(title, response);
                        DemandCategory demandCategory = JSON.parseObject(response, DemandCategory.class);
                        // A non-200 code, a null list or an empty list shows no dialog and no
                        // message; the click silently does nothing.
                        if (demandCategory.code == 200 && demandCategory.data != null && demandCategory.data.size() > 0) {
                            List<Category> categorys = demandCategory.data;
                            List<StringWheelBean> listBean = new ArrayList<StringWheelBean>();
                            for (int i = 0; i < categorys.size(); i++) {
                                Category cate = categorys.get(i);
                                // Numeric ids become strings, e.g. id 7 becomes "7", because
                                // StringWheelBean and the request params hold strings.
                                listBean.add(new StringWheelBean(cate.id + "", cate.name));
                            }
                            new StringWheelDialog(mActivity).showStringWheelDialog(title, listBean, new StringWheelDialog.OnStringWheelListener() {
                                @Override
                                public void getStringWheelBean(int index2, StringWheelBean bean) {
                                    if (bean != null) {
                                        // Switches on the outer index (which list was requested),
                                        // not on index2 from the dialog, to decide which field to
                                        // fill.
                                        switch (index) {
                                            case 1:// 商品分类
                                                category_id = bean.id;
                                                tv_demand_category.setText(bean.name);
                                                // The old name belonged to the previous category, so
                                                // it is cleared to force a new name pick for the new
                                                // category.
                                                name_id = "";
                                                tv_demand_name.setText("");
                                                break;
                                            case 2:// 商品名称
                                                name_id = bean.id;
                                                tv_demand_name.setText(bean.name);
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AtyUtils.i(title, error.toString());
                    }
                }));
            } else {
                // When offline, no request is sent; ZmNetUtils.setNetworkConnect is called
                // instead.
                ZmNetUtils.setNetworkConnect(mActivity);
            }
        }
    }

    private String unit_parent_id;
    private String unit_sub_id;

    /**
     * 商品单位
     */
    private void getDemandUnit() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Demand_Unit", API.getParamsUser(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("我要买单位", response);
                    DemandUnit demandUnit = JSON.parseObject(response, DemandUnit.class);
                    if (demandUnit.code == 200 && demandUnit.data != null && demandUnit.data.size() > 0) {
                        new StringWheelDialog2(mActivity).showStringWheelDialog("商品单位", demandUnit.data, new StringWheelDialog2.OnStringWheelListener() {
                            @Override
                            public void getStringWheelBean(Category unit, Category sub_unit) {
                                // Both levels must be chosen to set anything; the label joins the
                                // two names with no separator, e.g. "A" and "B" display as "AB".
                                if (unit != null && sub_unit != null) {
                                    unit_parent_id = unit.id + "";
                                    unit_sub_id = sub_unit.id + "";
                                    tv_demand_unit.setText(unit.name + sub_unit.name);
                                }
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("我要买单位", error.toString());
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * 发布我要买
     */
    private void addDemand() {
        // Checks run in form order and stop at the first empty field with a toast; they test the
        // visible text, which the dialog callbacks only fill together with the matching ids.
        if (AtyUtils.isTextEmpty(tv_demand_category)) {
            AtyUtils.showShort(mActivity, "请选择商品分类", false);
        } else if (AtyUtils.isTextEmpty(tv_demand_name)) {
            AtyUtils.showShort(mActivity, "请选择商品名称", false);
        } else if (AtyUtils.isTextEmpty(tv_demand_unit)) {
            AtyUtils.showShort(mActivity, "请选择商品单位", false);
        } else if (AtyUtils.isTextEmpty(et_demand_sum)) {
            AtyUtils.showShort(mActivity, "请填写商品数量", false);
        } else if (AtyUtils.isTextEmpty(et_demand_remark)) {
            AtyUtils.showShort(mActivity, "请填写备注", false);
        } else if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在发布我要买，请稍后...");
            Map<String, String> params = API.getParamsUser();
            // The ids were set by the wheel dialog callbacks; they are sent as strings exactly as
            // stored.
            params.put("category_id", category_id);
            params.put("name_id", name_id);
            params.put("unit_parent_id", unit_parent_id);
            params.put("unit_sub_id", unit_sub_id);
            params.put("sum", AtyUtils.getText(et_demand_sum));
            params.put("remark", AtyUtils.getText(et_demand_remark));
            // Every photo in the grid is sent as Base64 text, joined into one comma-separated
            // string.
            params.put("imgs", mPhotoPickerGridView.getBase64Photos(","));
            // City and area come from stored preferences and default to an empty string when none
            // were saved.
            params.put("city_id", (String) SpUtils.getData(mActivity, "user_city_id", ""));
            params.put("area_id", (String) SpUtils.getData(mActivity, "user_area_id", ""));
            ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Demand_Add", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The loading dialog is dismissed first so it closes whatever the response
                    // says.
                    dismissLoading();
                    AtyUtils.i("发布我要买", response);
                    // The server message is shown for any code, so failures also reach the user as
                    // its text.
                    Bean result = JSON.parseObject(response, Bean.class);
                    AtyUtils.showShort(mActivity, result.message, false);
                    if (result.code == 200) {
                        // On success the success screen is opened and this screen ends at once
                        // with RESULT_OK.
                        startActivityForResult(new Intent(mActivity, AddSuccessActivity.class), 102);
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error closes the loading dialog and shows a fixed failure
                    // toast; the form keeps its input.
                    dismissLoading();
                    AtyUtils.i("发布我要买", error.toString());
                    AtyUtils.showShort(mActivity, "发布我要买失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

}
