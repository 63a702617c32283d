/*
 * Compile-time switch for a custom background, off here.
 */
package com.lantedex.android.constants;

public class CustomBackground {

    public static final boolean CUSTOM_BACKGROUND = false;
}
