/*
 * Shows one work order that the shop can quote on, with labelled rows, the requester's avatar and
 * name, and a star rating. initView binds the views and hides every star, and initData reads the
 * order id from the launching intent and calls getdetail. The response's first data element is
 * parsed into a WorkOrderDetailBean and passed to setViewdata, which fills the views and keeps
 * detailBean and addresss for onClick. Tapping the quote view opens ShopWorkyQuateActivity with
 * request code 101, and an OK result from it is passed back up before this screen finishes.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.second.bean.WorkOrderDetailBean;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;
import cn.melvirio.nonglianbang.widget.CircularImage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public class ShopWorkReceiveOrderDetailActivity extends BaseActivty implements View.OnClickListener {

    /**
     * Read from the "orderId" intent extra and sent as "order_id"; getStringExtra gives null when
     * the extra is absent.
     */
    private String orderId;

    private CircularImage avatar;
    private TextView tv_user_name;
    private TextView tv_quate;
    private TextView tv_name;

    private TextView tv_lx;
    private TextView tv_jd;
    private TextView tv_xm;
    private TextView tv_remark;
    private TextView tv_time;
    private TextView tv_mj;
    private TextView tv_contact_name;
    private TextView tv_contact_phone;
    private TextView tv_address;
    private TextView tv_yl;



    /**
     * Stays null until a successful load reaches setViewdata, so onClick's guard ignores taps made
     * before the data arrives.
     */
    private List<WorkOrderDetailBean.Address> addresss;
    private ImageView iv_shop_star1;
    private ImageView iv_shop_star2;
    private ImageView iv_shop_star3;
    private ImageView iv_shop_star4;
    private ImageView iv_shop_star5;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("详情").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_shopwork_receive_order_detail);
    }

    @Override
    public void initView() {
        avatar = (CircularImage) findViewById(R.id.avatar);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_quate = (TextView) findViewById(R.id.tv_quate);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_yl = (TextView) findViewById(R.id.tv_yl);
        tv_lx = (TextView) findViewById(R.id.tv_lx);
        tv_xm = (TextView) findViewById(R.id.tv_xm);
        tv_jd = (TextView) findViewById(R.id.tv_jd);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);
        tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
        tv_mj = (TextView) findViewById(R.id.tv_mj);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_shop_star1 = (ImageView) findViewById(R.id.iv_shop_star1);
        iv_shop_star2 = (ImageView) findViewById(R.id.iv_shop_star2);
        iv_shop_star3 = (ImageView) findViewById(R.id.iv_shop_star3);
        iv_shop_star4 = (ImageView) findViewById(R.id.iv_shop_star4);
        iv_shop_star5 = (ImageView) findViewById(R.id.iv_shop_star5);
        // Stars start hidden and only setViewdata makes them visible, according to the requester's
        // rating.
        iv_shop_star1.setVisibility(View.GONE);
        iv_shop_star2.setVisibility(View.GONE);
        iv_shop_star3.setVisibility(View.GONE);
        iv_shop_star4.setVisibility(View.GONE);
        iv_shop_star5.setVisibility(View.GONE);
        tv_quate.setOnClickListener(this);
    }

    @Override
    public void initData() {
        orderId = getIntent().getStringExtra("orderId");
        getdetail();
    }
    private void getdetail() {
        // The order id is added on top of the parameter map returned by API.getParamsUser.
        Map<String, String> params = API.getParamsUser();
        params.put("order_id", orderId);
        // Both the success and the error listener call dismissLoading, so the dialog closes
        // whichever way the request ends.
        showLoading("正在加载，请稍后...");
        ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/ShopWork_GetOrderInfo ", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String json) {
                dismissLoading();
                AtyUtils.i("立即接单返回结果", json);
                // A null or empty body shows a network warning and leaves every view as it was.
                if (json == null || json.equals("")) {
                    AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                    return;
                }
                JSONObject obj = JSON.parseObject(json);
                // The server's code is compared as the string "200". Any other code shows the
                // server's own message instead of filling the views.
                if (obj.getString("code").equals("200")) {
                    JSONArray array = obj.getJSONArray("data");
                    // Only the first element of the data array is used, even if the array holds
                    // more than one.
                    WorkOrderDetailBean bean = JSON.parseObject(array.get(0).toString(), WorkOrderDetailBean.class);
                    if (bean != null) {
                        setViewdata(bean);
                    }
                } else {
                    AtyUtils.showLong(mActivity, obj.getString("message"), false);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                // Failures are only logged, with no message to the user, so the screen keeps
                // whatever it showed before.
                AtyUtils.i("取消订单返回结果", error.toString());
            }
        }));
    }

    /**
     * Kept after each load so onClick can read the order id that the quote screen needs.
     */
    private WorkOrderDetailBean detailBean;

    protected void setViewdata(WorkOrderDetailBean bean) {
        if (bean != null) {
            detailBean = bean;
            // Every row joins a fixed label with a field from the first order entry, so the order
            // list must hold at least one element.
            tv_name.setText(SpannableStringUtils.getBuilder("农活分类：").append(detailBean.order.get(0).category_zw).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
            tv_yl.setText(SpannableStringUtils.getBuilder("分类详情：").append(detailBean.order.get(0).category_yl).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
            tv_lx.setText(SpannableStringUtils.getBuilder("干什么活：").append(detailBean.order.get(0).category_lx).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
            tv_xm.setText(SpannableStringUtils.getBuilder("具体要求：").append(detailBean.order.get(0).category_xm).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
            tv_jd.setText(SpannableStringUtils.getBuilder("结算方式：").append(detailBean.order.get(0).category_jd).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
            // The remark row always shows the same fixed value; no field from the bean is read for
            // it.
            tv_remark.setText(SpannableStringUtils.getBuilder("留言备注：").append("无").setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
            // The start and end times are each formatted by AtyUtils.getFormatData and then joined
            // with a hyphen.
            tv_time.setText(SpannableStringUtils.getBuilder("作业时间：").append(AtyUtils.getFormatData(detailBean.order.get(0).begin_time) + "-" + AtyUtils.getFormatData(detailBean.order.get(0).end_time)).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
            addresss = bean.address;
            // The contact, phone, area and address rows are filled only when at least one address
            // came back; otherwise they keep their layout text.
            if (addresss != null && addresss.size() > 0) {
                tv_contact_name.setText(SpannableStringUtils.getBuilder("联系人：").append(addresss.get(0).name).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
                tv_contact_phone.setText(SpannableStringUtils.getBuilder("联系电话：").append(addresss.get(0).tel).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
                // The area is shown with the unit 亩 appended to it.
                tv_mj.setText(SpannableStringUtils.getBuilder("土地面积：").append(addresss.get(0).area + "亩").setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
                tv_address.setText(SpannableStringUtils.getBuilder("土地地址：").append(addresss.get(0).address).setForegroundColor(mActivity.getResources().getColor(R.color.colorBlack)).create());
            }

            // The rating comes from the first user entry, but the avatar and name come from the
            // first order entry. This whole block is skipped when the user list is empty.
            if (detailBean.user != null && detailBean.user.size() > 0) {
                WorkOrderDetailBean.UserBean userBean = detailBean.user.get(0);
                NongLianBangApp.imageLoader.loadImage(detailBean.order.get(0).user_img, avatar);
                tv_user_name.setText(detailBean.order.get(0).user_name);
                int star;
                // A null or empty rating counts as 0, which reaches the default branch and leaves
                // all stars hidden.
                if (TextUtils.isEmpty(userBean.star)) {
                    star = 0;
                } else {
                    star = Integer.parseInt(userBean.star);
                }
                // Higher ratings fall through to show every lower star; the first star is shown below
                switch (star) {
                    // A rating of 1 breaks straight out, so only the first star is shown by the
                    // line after the switch.
                    case 1:
                        break;
                    case 5:
                        iv_shop_star5.setVisibility(View.VISIBLE);
                    case 4:
                        iv_shop_star4.setVisibility(View.VISIBLE);
                    case 3:
                        iv_shop_star3.setVisibility(View.VISIBLE);
                    case 2:
                        iv_shop_star2.setVisibility(View.VISIBLE);
                        break;
                    // Any value outside 1 to 5, including 0, returns before the first star is made
                    // visible, so no stars are shown.
                    default:
                        return;
                }
                // For example, a rating of 3 shows star3, falls through to star2 and breaks, and
                // this line then adds star1, giving three stars.
                iv_shop_star1.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quate:
                // Needs a loaded address with a non-empty area; otherwise the tap does nothing.
                // The area is passed as "count" together with the order id, and the request code
                // 101 is the one matched in onActivityResult.
                if(addresss != null && addresss.size()>0 && !TextUtils.isEmpty(addresss.get(0).area)){
                     startActivityForResult(new Intent(mActivity,ShopWorkyQuateActivity.class).putExtra("count", addresss.get(0).area) .putExtra("orderId", detailBean.order.get(0).id),101);
                 }
                break;
        }
    }
    @Override
    public void refreshOrderData() {
        // After the base behaviour runs, the detail is fetched again with the same orderId, and
        // the fresh response refills the views.
        super.refreshOrderData();
        getdetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // A cancelled or otherwise non-OK quote leaves this screen open so the user can
                // try again.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // A successful quote reports RESULT_OK with an empty intent to whoever opened this
                // screen, then closes it.
                setResult(RESULT_OK, new Intent());
                finish();
                break;

            default:
                break;
        }

    }

}
