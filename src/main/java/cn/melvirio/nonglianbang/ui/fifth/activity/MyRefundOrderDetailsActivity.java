/*
 * Shows one refund order's progress and details, fetched from the refund-detail service for the
 * order id passed in the launching intent. initTitlebar reads the id, initView looks up the views
 * and resolves three colors, and initData blanks the screen through setData(null) before sending
 * the request. setData is the single place that paints the screen: it resets every view to the
 * pending state, then colors the three-step timeline and fills the text fields from the first
 * record of the response.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.MyRefundOrderDetails;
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

/**
 * 退款详情
 */
public class MyRefundOrderDetailsActivity extends BaseActivty {

	/**
	 * Read from the "order_id" intent extra and sent as the OrderId request parameter; it is null
	 * if the launching intent did not carry that extra.
	 */
	private String order_id;
	/**
	 * The three colors are resolved once in initView and reused by setData, so setData must not
	 * run before initView.
	 */
	private int colorTextGreen;
	private int colorTextLighterGray;
	private int colorDivider;

	private LinearLayout ll_refund_refused;
	private TextView tv_refund_refused_reason;
	private LinearLayout ll_refund_through;
	private ImageView iv_refund_status1;
	private View line_refund_status1;
	private ImageView iv_refund_status2;
	private View line_refund_status2;
	private ImageView iv_refund_status3;
	private TextView tv_refund_status1;
	private TextView tv_refund_status2;
	private TextView tv_refund_status3;
	private TextView tv_refund_time1;
	private TextView tv_refund_time2;
	private TextView tv_refund_time3;
	private TextView tv_refund_reason;
	private TextView tv_refund_price;
	private TextView tv_refund_type;
	private TextView tv_refund_phone;
	/**
	 * Record currently on screen, or null while nothing has been loaded.
	 */
	private MyRefundOrderDetails.DataBean dataBean;

	@Override
	public BaseTitlebar initTitlebar() {
		// Read here so the id is already set when initData builds the request.
		order_id = getIntent().getStringExtra("order_id");
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("退款详情").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_my_refund_order_details);
	}

	@Override
	public void initView() {
		colorTextGreen = ContextCompat.getColor(mActivity, R.color.colorTheme);
		colorTextLighterGray = ContextCompat.getColor(mActivity, R.color.colorTextLighterGray);
		colorDivider = ContextCompat.getColor(mActivity, R.color.colorDivider);

		ll_refund_refused = (LinearLayout) findViewById(R.id.ll_refund_refused);
		tv_refund_refused_reason = (TextView) findViewById(R.id.tv_refund_refused_reason);
		ll_refund_through = (LinearLayout) findViewById(R.id.ll_refund_through);

		iv_refund_status1 = (ImageView) findViewById(R.id.iv_refund_status1);
		line_refund_status1 = findViewById(R.id.line_refund_status1);
		iv_refund_status2 = (ImageView) findViewById(R.id.iv_refund_status2);
		line_refund_status2 = findViewById(R.id.line_refund_status2);
		iv_refund_status3 = (ImageView) findViewById(R.id.iv_refund_status3);

		tv_refund_status1 = (TextView) findViewById(R.id.tv_refund_status1);
		tv_refund_status2 = (TextView) findViewById(R.id.tv_refund_status2);
		tv_refund_status3 = (TextView) findViewById(R.id.tv_refund_status3);

		tv_refund_time1 = (TextView) findViewById(R.id.tv_refund_time1);
		tv_refund_time2 = (TextView) findViewById(R.id.tv_refund_time2);
		tv_refund_time3 = (TextView) findViewById(R.id.tv_refund_time3);

		tv_refund_reason = (TextView) findViewById(R.id.tv_refund_reason);
		tv_refund_price = (TextView) findViewById(R.id.tv_refund_price);
		tv_refund_type = (TextView) findViewById(R.id.tv_refund_type);
		tv_refund_phone = (TextView) findViewById(R.id.tv_refund_phone);
	}

	@Override
	public void initData() {
		// Clears every field first, so the screen shows the empty pending state during loading and
		// stays that way if the request fails.
		setData(null);
		// Without a connection no request is sent, and the screen keeps the blank state after
		// ZmNetUtils.setNetworkConnect is called.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在获取订单详情，请稍后...");
			Map<String, String> params = API.getParamsUser();
			params.put("OrderId", order_id);
			ZmNetUtils.request(new ZmStringRequest("http://api.example/ScoreService.asmx/GetRefundDetail", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissLoading();
					AtyUtils.i("订单详情", response);
					MyRefundOrderDetails OrderDetails = JSON.parseObject(response, MyRefundOrderDetails.class);
					// Only the first element of data is displayed; a code other than 200, or a
					// null or empty list, shows the server's message as a toast instead.
					if (OrderDetails.code == 200 && OrderDetails.data != null && OrderDetails.data.size() > 0) {
						setData(OrderDetails.data.get(0));
					} else {
						AtyUtils.showShort(mActivity, OrderDetails.message, false);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					AtyUtils.i("订单详情", error.toString());
					AtyUtils.showShort(mActivity, "获取订单详情失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
	/**
	 * Order matters: every view is reset before the record is applied, so a lower status never
	 * keeps colors or times from an earlier call, and a null record leaves just this reset state.
	 */
	private void setData(MyRefundOrderDetails.DataBean dataBean){
		this.dataBean = dataBean;

		ll_refund_refused.setVisibility(View.GONE);
		tv_refund_refused_reason.setText(null);
		ll_refund_through.setVisibility(View.GONE);
		line_refund_status1.setBackgroundColor(colorDivider);
		iv_refund_status2.setImageResource(R.drawable.refund_small_normal);
		line_refund_status2.setBackgroundColor(colorDivider);
		iv_refund_status3.setImageResource(R.drawable.refund_big_normal);
		tv_refund_status1.setText("待审核");
		tv_refund_status2.setTextColor(colorTextLighterGray);
		tv_refund_status3.setTextColor(colorTextLighterGray);
		tv_refund_time1.setText(null);
		tv_refund_time2.setText(null);
		tv_refund_time3.setText(null);
		tv_refund_reason.setText(null);
		tv_refund_price.setText(null);
		tv_refund_type.setText(null);
		tv_refund_phone.setText(null);

		if (this.dataBean != null) {
			// 后面的状态包含前面状态的显示，故依次向下执行
			switch (dataBean.Status) {
				case 3:
					iv_refund_status3.setImageResource(R.drawable.refund_big_selected);
					tv_refund_status3.setTextColor(colorTextGreen);
					tv_refund_time3.setText(dataBean.EndTime);
					line_refund_status2.setBackgroundColor(colorTextGreen);
				case 2:
					iv_refund_status2.setImageResource(R.drawable.refund_small_selected);
					tv_refund_status2.setTextColor(colorTextGreen);
					tv_refund_time2.setText(dataBean.CheckTime);
					line_refund_status1.setBackgroundColor(colorTextGreen);
					tv_refund_status1.setText("已审核");
				case 1:
					ll_refund_through.setVisibility(View.VISIBLE);
					tv_refund_time1.setText(dataBean.AddTime);
					break;
				case 4:
					ll_refund_refused.setVisibility(View.VISIBLE);
					tv_refund_refused_reason.setText(null);
					break;
				default:
					break;
			}
			// These fields are filled for every non-null record, whatever its status.
			tv_refund_reason.setText(dataBean.Reasons);
			tv_refund_price.setText(AtyUtils.get2Point(this.dataBean.Money) + "元");
			// A BackType other than 1 or 2 leaves the type text empty from the reset above.
			if (dataBean.BackType == 1) {
				tv_refund_type.setText("仅退款");
			} else if (this.dataBean.BackType == 2) {
				tv_refund_type.setText("退货退款");
			}
			tv_refund_phone.setText(this.dataBean.Phone);
		}
	}
}
