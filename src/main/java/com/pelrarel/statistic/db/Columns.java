/*
 * String constants naming the columns of a StatRecord row, so code that reads or writes those rows
 * uses one spelling for each column.
 */
package com.pelrarel.statistic.db;

/**
 * Column names of a StatRecord row.
 */
public class Columns {
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_COUNT = "count";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_ENABLED = "enabled";
    public static final String COLUMN_EXTRA = "extra";
}
