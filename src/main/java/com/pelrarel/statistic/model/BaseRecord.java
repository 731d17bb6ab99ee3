/*
 * Holds the key field that record models such as StatRecord inherit.
 */
package com.pelrarel.statistic.model;

public class BaseRecord {

    public String key;

}
