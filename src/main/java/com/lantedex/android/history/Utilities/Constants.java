/*
 * Key strings shared by the history screens: the device id and the four date and time keys travel
 * in the launch intent, and the result and item keys name fragment arguments.
 */
package com.lantedex.android.history.Utilities;

public class Constants {
    public static final String DEVICE_ID = "DEVICE_ID";
    /**
     * Used as the bundle key for the selected history item passed to the map fragment.
     */
    public static final String HISTORY_ITEM = "0";
    public static final String DIALOG_FRAGMENT_ITEM = "item";

    public static final String HISTORY_ITEM_COORD = "data";

    public static final String FROM_DATE = "FROM_DATE";
    public static final String FROM_TIME = "FROM_TIME";
    public static final String TO_DATE = "TO_DATE";
    public static final String TO_TIME = "TO_TIME";

    public static final String GET_HISTORY_RESULT = "get_history_result";

}
