/*
 * Base activity for screens that take payment. onCreate builds the Alipay client, the WeChat pay
 * object and the pay-type dialog, and registers this activity as the listener of each. The
 * callbacks below clear the loading indicator and then report each outcome with a toast. A
 * successful payment by either channel sets RESULT_OK with an empty intent and finishes, so the
 * caller sees success in its activity result. A failure or cancellation finishes only when
 * isFinishActivity returns true.
 */
package cn.melvirio.nonglianbang.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.nonglianbang.alipay.AliPayV2;
import cn.melvirio.nonglianbang.dialog.PayTypeDialog;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.wxapi.WXPay;

public abstract class BasePayActivity extends BaseActivty implements
        PayTypeDialog.OnPayTypeListener, AliPayV2.OnAliPayV2ResultListener, WXPay.OnWxPayResultListener {

    protected PayTypeDialog dialogPay;
    protected AliPayV2 mAliPay;
    protected WXPay mWXPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAliPay = new AliPayV2(this);
        mAliPay.setOnAliPayV2ResultListener(this);
        mWXPay = WXPay.getInstance(this);
        mWXPay.setOnWxPayResultListener(this);
        dialogPay = new PayTypeDialog(this);
        dialogPay.setOnPayTypeListener(this);
    }

    @Override
    public void onDismiss(boolean isConfirm) {

    }

    @Override
    public void initWxOrderSuccess() {
        // Swaps the order-creation indicator for a payment-in-progress one, which the next WeChat
        // result callback dismisses.
        dismissLoading();
        AtyUtils.showShort(mActivity, "生成预支付订单成功", false);
        showLoading("正在支付，请稍后...");
    }

    @Override
    public void initWxOrderFailed() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "生成预支付订单失败", false);
        if (isFinishActivity()) {
            finish();
        }
    }

    @Override
    public void payWxSuccess() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付成功", false);
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void payWxFailed() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付失败", false);
        if (isFinishActivity()) {
            finish();
        }
    }

    @Override
    public void payWxCancel() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付取消", false);
        if (isFinishActivity()) {
            finish();
        }
    }

    @Override
    public void aliPayV2Success() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付成功", false);
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void aliPayV2Failed() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付失败", false);
        if (isFinishActivity()) {
            finish();
        }
    }

    /**
     * Defaults to false, so a failed or cancelled payment keeps the screen open; override it to
     * close the screen without setting a result here.
     */
    public boolean isFinishActivity() {
        return false;
    }
}
