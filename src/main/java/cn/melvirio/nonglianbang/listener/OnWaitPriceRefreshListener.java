package cn.melvirio.nonglianbang.listener;

/**
 * 待报价刷新监听；AddSuccessActivity 只保存它，不调用任何方法
 */
public interface OnWaitPriceRefreshListener {
}
