/*
 * Declares one callback that receives a step total as an int.
 */
package cn.melvirio.nonglianbang.step;

public interface UpdateUiCallBack {
    void updateUi(int stepSum);
}
