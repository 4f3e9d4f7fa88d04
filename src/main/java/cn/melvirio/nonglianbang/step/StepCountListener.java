/*
 * Declares one no-argument callback, countStep, for implementers to supply.
 */
package cn.melvirio.nonglianbang.step;

public  interface StepCountListener {
    void countStep();
}
