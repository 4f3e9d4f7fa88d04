/*
 * Stand-in for the WeChat Pay SDK behind the app's WXPay wrapper (a billing service): pay() creates the
 * prepay order (initWxOrderSuccess), then answers unpaid (payWxFailed) unless a test's own call set paid
 * (setTestPaid). Answers reach the listener on the main looper.
 */
package cn.melvirio.nonglianbang.wxapi;

import android.content.Context;
import android.os.Handler;

public class WXPay {

	public interface OnWxPayResultListener {

		void initWxOrderSuccess();

		void initWxOrderFailed();

		void payWxSuccess();

		void payWxFailed();

		void payWxCancel();
	}

	private static WXPay instance;
	/** 测试用：为 true 时支付成功 */
	private static boolean testPaid;

	private final Handler handler;
	private OnWxPayResultListener listener;

	private WXPay(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public static synchronized WXPay getInstance(Context context) {
		if (instance == null) {
			instance = new WXPay(context);
		}
		return instance;
	}

	/** 测试用：设定之后的支付是否成功 */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	/** 最后设置的监听者收到结果 */
	public void setOnWxPayResultListener(OnWxPayResultListener listener) {
		this.listener = listener;
	}

	/** 微信支付：商品描述、金额（分）、商户订单号、异步通知地址、附加数据 */
	public void pay(String body, String totalFee, String outTradeNo, String notifyUrl, String attach) {
		final boolean paid = testPaid;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				// 预支付订单生成后再回报支付结果
				listener.initWxOrderSuccess();
				if (paid) {
					listener.payWxSuccess();
				} else {
					listener.payWxFailed();
				}
			}
		});
	}
}
