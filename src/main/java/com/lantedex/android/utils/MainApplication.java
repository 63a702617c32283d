/*
 * Application subclass that holds process-wide state. It stores the running instance for static
 * access, owns a lazily created preference manager and keeps static flags that screens read and
 * write to coordinate with one another. The flags live only in memory and reset to false when the
 * process restarts.
 */
package com.lantedex.android.utils;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class MainApplication extends MultiDexApplication {

    // LogCat tag
    private static final String TAG = MainApplication.class.getSimpleName();

    public static boolean sApiRegenerationNeeded = false;
    public static boolean sDevicesRefreshNeeded = false;

    public static boolean isApiRegenerationNeeded() {
        return sApiRegenerationNeeded;
    }

    public static void setApiRegenerationNeeded(boolean needed) {
        sApiRegenerationNeeded = needed;
    }

    private static MainApplication mInstance;
    private MyPreferenceManager pref;

    private static boolean sMapActivityVisible = false;

    public static boolean isMapActivityVisible() {
        return sMapActivityVisible;
    }

    public static void MapActivityResumed() {
        sMapActivityVisible = true;
    }

    public static void MapActivityPaused() {
        sMapActivityVisible = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // get() returns null until this line has run, so services and field initializers that call
        // MainApplication.get() depend on the application having been created first.
        mInstance = this;

        MultiDex.install(this);

    }

    /**
     * Creates the manager on the first call and returns the same one afterwards.
     */
    public MyPreferenceManager getPrefManager() {
        if (pref == null) {
            pref = new MyPreferenceManager(this);
        }

        return pref;
    }

    public static synchronized MainApplication get(){
        return mInstance;

    }

    /**
     * "-" means "leave unchanged". A value is written only when it differs from the stored one.
     * For example, ("es", "-") updates only the language.
     */
    public void onLanguageChanged(Context context, String newLanguage, String newCountry) {
        if (!newLanguage.equals("-")){
            if (!newLanguage.equals(LanguageHelper.getUserLanguage(this)))
                LanguageHelper.storeUserLanguage(this, newLanguage);
        }
        if (!newCountry.equals("-")){
            if (!newCountry.equals(LanguageHelper.getUserCountry(this)))
                LanguageHelper.storeUserCountry(this, newCountry);
        }
    }

    /**
     * The flag is set and cleared by callers; nothing here resets it after it is read.
     */
    public static boolean isDevicesRefreshNeeded() {
        return sDevicesRefreshNeeded;
    }

    public static void setDevicesRefreshNeeded(boolean sDevicesRefreshNeeded) {
        MainApplication.sDevicesRefreshNeeded = sDevicesRefreshNeeded;
    }
}
