/*
 * Turns a billing response code into its "code:text" label from a fixed table, such as 3 giving
 * "3:Billing Unavailable".
 */
package com.nordedex.android.util;

/**
 * Billing result codes and their text.
 */
public class IabHelper {
    private static final String[] RESPONSE_DESC = ("0:OK/1:User Canceled/2:Service Unavailable/3:Billing Unavailable"
            + "/4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");

    public static String getResponseDesc(int code) {
        // The table only holds codes 0 to 8, so -1 or 9 gives "9:Unknown".
        if (code < 0 || code >= RESPONSE_DESC.length) {
            return code + ":Unknown";
        }
        return RESPONSE_DESC[code];
    }
}
