/*
 * Sentinel values that mark a number or a string as not set; both numeric sentinels are -1.
 */
package com.lantedex.android.constants;

public class Default {

    public static final int UNSET_INT = -1;
    public static final float UNSET_FLOAT = -1F;
    public static final String UNSET_STRING = "-";
    public static final String EMPTY_STRING = "";
}
