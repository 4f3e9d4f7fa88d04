/*
 * Declares an interface with no methods, which DemandPresenter stores.
 */
package cn.melvirio.nonglianbang.presenter;

public interface IDemandView {
}
