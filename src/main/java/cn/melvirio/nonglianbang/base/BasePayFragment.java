/*
 * Fragment version of the payment base. The Alipay client, the WeChat pay object and the pay-type
 * dialog are created in onViewCreated, with this fragment as their listener. Each callback only
 * clears the loading indicator and shows a toast; it sets no result and navigates nowhere.
 */
package cn.melvirio.nonglianbang.base;

import android.os.Bundle;
import android.view.View;

import cn.melvirio.nonglianbang.alipay.AliPayV2;
import cn.melvirio.nonglianbang.dialog.PayTypeDialog;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.wxapi.WXPay;

public abstract class BasePayFragment extends BaseFragment implements
        PayTypeDialog.OnPayTypeListener, AliPayV2.OnAliPayV2ResultListener, WXPay.OnWxPayResultListener {

    protected PayTypeDialog dialogPay;
    protected AliPayV2 mAliPay;
    protected WXPay mWXPay;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built after super.onViewCreated has already run initView, so these fields are still null
        // inside initView but are set by the time initData runs.
        mAliPay = new AliPayV2(getActivity());
        mAliPay.setOnAliPayV2ResultListener(this);
        mWXPay = WXPay.getInstance(getActivity());
        mWXPay.setOnWxPayResultListener(this);
        dialogPay = new PayTypeDialog(getActivity());
        dialogPay.setOnPayTypeListener(this);
    }

    @Override
    public void getPayType(int pay_way, String pay_pwd) {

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
