/*
 * Lets the user rate an ordered goods item with a star score, text and optional photos, then posts
 * the review to the server. The ids come from the launching intent, the photo grid opens a picker
 * whose results return under request code 1, and submitting proceeds only once text is entered. On
 * a code 200 reply it posts an order event and returns RESULT_OK to the caller.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.event.obj.MyRechargeOrderEvent;
import cn.melvirio.nonglianbang.imageloader.ImageLoaderUniversal;
import cn.melvirio.nonglianbang.imageloader.ZmImageLoader;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.EvaluationView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.valuesfeng.picker.utils.PicturePickerUtils;
import io.valuesfeng.picker.widget.PhotoPickerGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddOrderEvaluationActivity extends BaseActivty {

    /**
     * Intent values read in initTitlebar: goods_id and detail_id go to the server, while order_id
     * is only carried in the success event.
     */
    private String order_id;
    private String goods_id;

    private ZmImageLoader imageLoader;

    private EvaluationView view_evaluation_goods;
    private EditText et_evaluation_content;

    private PhotoPickerGridView mPhotoPickerGridView;

    private TextView tv_evaluation_add;

    private String detail_id;

    @Override
    public BaseTitlebar initTitlebar() {
        order_id = getIntent().getStringExtra("order_id");
        goods_id = getIntent().getStringExtra("goods_id");
        detail_id = getIntent().getStringExtra("detail_id");
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("评价")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_order_evaluation);
    }

    @Override
    public void initView() {
        view_evaluation_goods = (EvaluationView) findViewById(R.id.view_evaluation_goods);
        et_evaluation_content = (EditText) findViewById(R.id.et_evaluation_content);

        mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);

        tv_evaluation_add = (TextView) findViewById(R.id.tv_evaluation_add);
        // Only the text is required; the star score and photos are sent as they stand.
        tv_evaluation_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AtyUtils.isTextEmpty(et_evaluation_content)) {
                    AtyUtils.showShort(mActivity, "请输入评价内容", false);
                } else {
                    addEvaluation();
                }
            }
        });
    }

    @Override
    public void initData() {
        // The image loader is set up before the grid below uses it to show picked photos.
        imageLoader = ImageLoaderUniversal.getInstance(NongLianBangApp.appContext);
        imageLoader.init(R.drawable.default_img, R.drawable.default_img, R.drawable.default_img);

        mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {

            private static final long serialVersionUID = 1L;

            @Override
            public void loadImage(String path, ImageView iv) {
                imageLoader.loadImage(path, iv);
            }

            @Override
            public int getRequestCode() {
                // Matches the request code checked in onActivityResult so picker results reach the
                // grid.
                return 1;
            }

            @Override
            public int getLayoutId() {
                return 0;
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Picked image paths are appended to the grid's current photos.
                    List<String> mSelected = PicturePickerUtils.obtainResult(
                            getContentResolver(), data);
                    mPhotoPickerGridView.addPhotos((ArrayList<String>) mSelected);
                }
            }
        }
    }
    
    // 发布评价
    private void addEvaluation() {
        String content = AtyUtils.getText(et_evaluation_content);
        int star = view_evaluation_goods.getEvaluationStar();
        // Selected photos are sent as Base64 strings joined by commas, e.g. two photos a and b
        // become "a,b".
        String imgs = mPhotoPickerGridView.getBase64Photos(",");
        showLoading("正在发布评价，请稍后...");
        Map<String, String> params = API.getParamsUser();
        // The goods id goes under "id" and the order detail id under "detailId".
        params.put("id", goods_id);
        params.put("score", star + "");
        params.put("contents", content);
        params.put("imgList", imgs);
        params.put("detailId", detail_id);
        ZmNetUtils.request(new ZmStringRequest("https://app-server.example/ScoreService.asmx/AddComment", params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        AtyUtils.i("发布评价", response);
                        Bean Bean = JSON.parseObject(response, Bean.class);
                        // The server message is shown for every reply; on code 200 an order event
                        // with type 4 and this order id is posted, then the screen closes with
                        // RESULT_OK.
                        AtyUtils.showShort(mActivity, Bean.message, false);
                        if (Bean.code == 200) {
                            BusProvider.getInstance().post(new MyRechargeOrderEvent(
                                    4, order_id));
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A request error only shows a failure toast and keeps the screen open.
                        dismissLoading();
                        AtyUtils.i("发布评价", error.toString());
                        AtyUtils.showShort(mActivity, "发布评价失败，请稍后再试！", false);
                    }
                }));
    }
}
