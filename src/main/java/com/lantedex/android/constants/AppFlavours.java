/*
 * String names of the build flavours, for comparison with the current flavour.
 */
package com.lantedex.android.constants;

public class AppFlavours {

    public static final String BRANDED = "branded";
    public static final String PUBLISHED_DEMO = "publishedDemo";
    public static final String INTERNAL_TESTING = "internalTesting";
}
