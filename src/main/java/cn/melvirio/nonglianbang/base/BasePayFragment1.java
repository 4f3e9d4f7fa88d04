/*
 * Same payment base as BasePayFragment, but wired to PayTypeDialog1 through its OnPayTypeListener1
 * callback. The pay objects and the dialog are created in onViewCreated with this fragment as
 * listener. Each pay callback clears the loading indicator and toasts the outcome, without
 * finishing or returning a result.
 */
package cn.melvirio.nonglianbang.base;

import android.os.Bundle;
import android.view.View;

import cn.melvirio.nonglianbang.alipay.AliPayV2;
import cn.melvirio.nonglianbang.ui.second.PayTypeDialog1;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.wxapi.WXPay;

public abstract class BasePayFragment1 extends BaseFragment implements
        PayTypeDialog1.OnPayTypeListener1, AliPayV2.OnAliPayV2ResultListener, WXPay.OnWxPayResultListener {

    protected PayTypeDialog1 dialogPay;
    protected AliPayV2 mAliPay;
    protected WXPay mWXPay;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created after super.onViewCreated has run initView, so only initData and later code can
        // use dialogPay, mAliPay and mWXPay.
        mAliPay = new AliPayV2(getActivity());
        mAliPay.setOnAliPayV2ResultListener(this);
        mWXPay = WXPay.getInstance(getActivity());
        mWXPay.setOnWxPayResultListener(this);
        dialogPay = new PayTypeDialog1(getActivity());
        dialogPay.setOnPayTypeListener1(this);
    }

    @Override
    public void onDismiss(boolean isConfirm) {

    }

    @Override
    public void initWxOrderSuccess() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "生成预支付订单成功", false);
        // The payment-in-progress indicator stays up until a later WeChat result callback
        // dismisses it.
        showLoading("正在支付，请稍后...");
    }

    @Override
    public void initWxOrderFailed() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "生成预支付订单失败", false);
    }

    @Override
    public void payWxSuccess() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付成功", false);
    }

    @Override
    public void payWxFailed() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付失败", false);
    }

    @Override
    public void payWxCancel() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付取消", false);
    }

    @Override
    public void aliPayV2Success() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付成功", false);
    }

    @Override
    public void aliPayV2Failed() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付失败", false);
    }
}
