/*
 * Holds the code "BR" for selecting Brazilian Portuguese.
 */
package com.lantedex.android.constants;

public class LanguageSelection {
    public static final String BRASILIAN_PORTOGUESE = "BR";
}
