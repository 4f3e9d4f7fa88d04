/*
 * Lets the user apply for a refund on one order. The order id, the amount and whether the order is
 * finished arrive as intent extras. The finished flag fixes the refund type: it picks which of two
 * disabled radio buttons is checked and which type code is sent. On submit, the reason and phone
 * are checked and then posted with the order id. A 200 reply posts a bus event, opens the refund
 * details screen for the same order and finishes with RESULT_OK.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.event.obj.MyRechargeOrderEvent;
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
 * 提交退款申请
 */
public class AddRefundOrderActivity extends BaseActivty {

	/**
	 * Sent as orderId, and passed on to the details screen after a successful submit.
	 */
	private String order_id;
	/**
	 * Amount shown on the form; it is 0 when the caller puts no price extra.
	 */
	private double price;
	/**
	 * Chooses the refund type: true sends BackType "2" and checks the second button, false sends
	 * "1" and checks the first.
	 */
	private boolean isFinish;
	
	private RadioGroup rg_refund_type;
	private RadioButton btn_refund_type1;
	private RadioButton btn_refund_type2;
	private TextView tv_refund_money;
	
	private EditText et_refund_reason;
	private EditText et_refund_phone;
	private TextView tv_apply_refund;
	
	@Override
	public BaseTitlebar initTitlebar() {
		// The extras are read here rather than in initView, because initView already uses isFinish
		// to check a button and so relies on this method having run first.
		order_id = getIntent().getStringExtra("order_id");
		price = getIntent().getDoubleExtra("price", 0);
		isFinish = getIntent().getBooleanExtra("isFinish", false);
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white)
				.setTitle("退款").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_refund_order);
	}

	@Override
	public void initView() {
		rg_refund_type = findViewById(R.id.rg_refund_type);
		btn_refund_type1 = findViewById(R.id.btn_refund_type1);
		btn_refund_type2 = findViewById(R.id.btn_refund_type2);
		if(isFinish){
			btn_refund_type2.setChecked(true);
		}else{
			btn_refund_type1.setChecked(true);
		}
		// Both buttons are disabled so the checked type always matches the BackType that
		// applyRefund derives from the same flag.
		btn_refund_type1.setEnabled(false);
		btn_refund_type2.setEnabled(false);
		tv_refund_money = findViewById(R.id.tv_refund_money);
		tv_refund_money.setText(AtyUtils.get2Point(price));
		et_refund_reason = findViewById(R.id.et_refund_reason);
		et_refund_phone = findViewById(R.id.et_refund_phone);
		tv_apply_refund = findViewById(R.id.tv_apply_refund);
		tv_apply_refund.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyRefund();
			}
		});
	}

	@Override
	public void initData() {
	}
	
	/**
	 * 提交退款申请
	 */
	private void applyRefund() {
		// The checks run in order and the first failure shows one toast and returns, so the phone
		// format is tested only once the field is non-empty.
		if(AtyUtils.isTextEmpty(et_refund_reason)){
			AtyUtils.showShort(mActivity, "输入退款原因", false);
			return;
		}
		if(AtyUtils.isTextEmpty(et_refund_phone)){
			AtyUtils.showShort(mActivity, "请输入手机号", false);
			return;
		}
		if(!AtyUtils.isMobile(AtyUtils.getText(et_refund_phone))){
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
			return;
		}
		// When offline no request is built and setNetworkConnect is called instead.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在提交退款申请...");
			// Order fields are added on top of the user parameters from API.getParamsUser.
			Map<String, String> params = API.getParamsUser();
			params.put("orderId", order_id);
			params.put("BackType", (isFinish ? "2" : "1"));
			params.put("phone", AtyUtils.getText(et_refund_phone));
			params.put("Reasons", AtyUtils.getText(et_refund_reason));
			ZmStringRequest request = new ZmStringRequest("http://api.example/ScoreService.asmx/RefundMoney",
				params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissLoading();
						AtyUtils.i("提交退款申请", response);
						Bean bean = JSON.parseObject(response, Bean.class);
						// The server message is shown whatever the code, so a rejection still
						// tells the user why.
						AtyUtils.showShort(mActivity, bean.message, false);
						// Only code 200 leaves this screen; any other code keeps the form open so
						// the user can edit and resubmit.
						if (bean.code == 200) {
							BusProvider.getInstance()
									.post(new MyRechargeOrderEvent(5, order_id));
							startActivity(new Intent(mActivity, MyRefundOrderDetailsActivity.class)
										.putExtra("order_id", order_id));
							setResult(Activity.RESULT_OK, new Intent());
							finish();
						}
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The loading dialog is dismissed on both the success and the error path,
						// so it cannot stay up after a reply.
						dismissLoading();
						AtyUtils.i("提交退款申请", error.toString());
						AtyUtils.showShort(mActivity, "提交退款申请失败，请稍后再试！", false);
					}
				});
			ZmNetUtils.request(request);
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
}
