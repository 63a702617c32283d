/*
 * String codes that choose between drawing a plain icon and an arrow.
 */
package com.lantedex.android.constants;

public class IconType {

    public static final String ICON = "icon";
    public static final String ARROW = "arrow";
}
