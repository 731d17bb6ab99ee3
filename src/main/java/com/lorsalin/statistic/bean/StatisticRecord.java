package com.lorsalin.statistic.bean;

/**
 * A statistics record (one "data" line) and its link in NodeQueue; records with equal groupId
 * and type are sent together.
 */
public class StatisticRecord {
    public int groupId;
    public int type;
    public String data;
    public StatisticRecord next;
}
