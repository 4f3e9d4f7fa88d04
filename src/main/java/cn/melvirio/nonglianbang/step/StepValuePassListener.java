/*
 * Declares one callback that receives the current step value as an int.
 */
package cn.melvirio.nonglianbang.step;

public interface StepValuePassListener {
    void stepChanged(int cur_step);
}
