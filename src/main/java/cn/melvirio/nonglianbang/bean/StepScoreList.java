/*
 * One step entry with an int id, a step count and a score count.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;

public class StepScoreList implements Serializable{
    public int Id;
    public int StepCount;
    public int ScoreCount;
}
