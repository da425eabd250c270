/*
 * Process-wide mutable static holders: the battery text fields start as "N/A", and SkuDetailsList
 * is filled by the billing product query callback in MyBillingImpl.
 */
package com.valroria.charging;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class Global {
    public static String CURRENT_PERCENT = "N/A";
    public static String BATTERY_TECH = "N/A";
    public static String BATTERY_TEMPERATURE = "N/A";
    public static String BATTERY_HEALTH = "N/A";
    public static String BATTERY_VOLTAGE = "N/A";
    public static List<SkuDetails> SkuDetailsList;
}
