/*
 * Holds the activity and IDemandView passed to its constructor; no method here reads either field.
 */
package cn.melvirio.nonglianbang.presenter;

import cn.melvirio.nonglianbang.base.BaseActivty;

public class DemandPresenter {
    private BaseActivty mActivity;
    private IDemandView mIDemandView;
    public DemandPresenter(BaseActivty activity, IDemandView give_out_view) {
        this.mActivity = activity;
        this.mIDemandView = give_out_view;
    }
}
