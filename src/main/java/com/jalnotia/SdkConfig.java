/*
 * Holds the single global debug switch that IntegrationSDK.setDebug changes.
 */
package com.jalnotia;

public class SdkConfig {
    public static boolean debugEnabled = false;
}
