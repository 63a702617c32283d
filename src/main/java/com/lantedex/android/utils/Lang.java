package com.lantedex.android.utils;

import java.util.Locale;

public class Lang {
    /**
     * Returns only the JVM default language, which changeLang may have overridden.
     */
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
