/*
 * Loads font files from the app's assets and applies a typeface across a view hierarchy. Screens
 * use it to show icon glyphs from the bundled icon font.
 */
package com.lantedex.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontManager {

	public final static String ICONMOON = "icomoon.ttf";

	/**
	 * font is an asset path such as ICONMOON. Each call creates a new Typeface from the asset.
	 */
	public static Typeface getTypeface(Context context, String font) {
		return (Typeface.createFromAsset(context.getAssets(), font));
	}


	// Applies the typeface to every TextView in the view tree
	public static void markAsIconContainer(Context context, Typeface typeface, View v) {

		// The walk is depth-first. Only leaf views that are TextViews, including subclasses such
		// as Button, get the typeface. ViewGroups are descended into, not styled.
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				View child = vg.getChildAt(i);
				markAsIconContainer(context, typeface, child);
			}
		} else if (v instanceof TextView) {
			((TextView) v).setTypeface(typeface);
		}

	}
}
