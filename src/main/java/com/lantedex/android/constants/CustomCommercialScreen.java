/*
 * Compile-time switch for a custom commercial screen, off here.
 */
package com.lantedex.android.constants;

public class CustomCommercialScreen {

    public static final boolean CUSTOM_COMMERCIAL_SCREEN = false;
}
