/*
 * Stand-in for the Alipay SDK behind the app's AliPayV2 wrapper (a billing service): no payment can be made
 * here, so payV2 answers unpaid (aliPayV2Failed) unless a test's own call set paid (setTestPaid).
 * The answer reaches the listener on the main looper, as PayTask's result does.
 */
package cn.melvirio.nonglianbang.alipay;

import android.content.Context;
import android.os.Handler;

public class AliPayV2 {

	public interface OnAliPayV2ResultListener {

		void aliPayV2Success();

		void aliPayV2Failed();
	}

	/** 测试用：为 true 时支付成功 */
	private static boolean testPaid;

	private final Handler handler;
	private OnAliPayV2ResultListener listener;

	public AliPayV2(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	/** 测试用：设定之后的支付是否成功 */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public void setOnAliPayV2ResultListener(OnAliPayV2ResultListener listener) {
		this.listener = listener;
	}

	/** 支付宝支付：金额（元）、标题、描述、商户订单号、异步通知地址、回传参数 */
	public void payV2(String amount, String subject, String body, String tradeNo, String notifyUrl, String passbackParams) {
		final boolean paid = testPaid;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (paid) {
					listener.aliPayV2Success();
				} else {
					listener.aliPayV2Failed();
				}
			}
		});
	}
}
