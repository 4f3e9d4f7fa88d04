/*
 * Centered confirmation dialog that asks the user to spend points on a prize draw and, on confirm,
 * sends the draw request for the stored id. showIntegralDrawDialog stores the id and shows the
 * point cost. The server's message is always shown as a toast, and only code 200 posts an
 * IntegralDrawEvent on the bus and closes the dialog. On any failure the dialog stays open so the
 * user can confirm again.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.event.obj.IntegralDrawEvent;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class IntegralDrawDialog extends BaseDialog {

	private TextView tv_integral;
	private TextView tv_dialog_confirm;
	/**
	 * Id of the draw entry, set by showIntegralDrawDialog and sent both with the request and in
	 * the success event.
	 */
	private String id;
	
	public IntegralDrawDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_integral_draw, null);
		tv_integral = (TextView) view.findViewById(R.id.tv_integral);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tv_dialog_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				integralDraw();
			}
		});
		return initMatchDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
	}

	public void showIntegralDrawDialog(String id, int integral) {
		this.id = id;
		// e.g. integral 50 gives a prompt asking to pay 50 points to join the draw.
		tv_integral.setText("支付" + integral + "积分参与抽奖？");
		showDialog();
	}
	
	private void integralDraw() {
		Map<String, String> params = API.getParamsUser();
		params.put("id", id);
		ZmStringRequest request = new ZmStringRequest("http://app.example/ScoreService.asmx/AddScorePrize", params, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				dismissLoading();
				AtyUtils.i("参与积分抽奖", response);
				Bean bean = JSON.parseObject(response, Bean.class);
				// Shown for both success and failure codes, so the server text is the only
				// feedback on a rejected draw.
				AtyUtils.showShort(context, bean.message, false);
				if (bean.code == 200) {
					// Posted only on code 200, carrying the stored id so subscribers can tell
					// which draw succeeded.
					BusProvider.getInstance().post(new IntegralDrawEvent(1, id));
					dismissDialog();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
				AtyUtils.i("参与积分抽奖", error.toString());
				// On a network error a generic failure toast is shown and the dialog stays open.
				AtyUtils.showShort(context, "参与积分抽奖失败，请稍后再试！", false);
			}
		});
		ZmNetUtils.request(request);
	}
	
}
