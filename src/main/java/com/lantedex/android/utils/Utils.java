package com.lantedex.android.utils;

import android.content.Context;
import android.util.Patterns;
import android.util.TypedValue;

public class Utils {

    /**
     * Converts density-independent pixels to whole screen pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
