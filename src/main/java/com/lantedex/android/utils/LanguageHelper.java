/*
 * Keeps the user's chosen language and country in a private preferences file and derives locale
 * strings, flag icons and a localized Context from them. The string "-" stands for "not chosen":
 * it is the default read-back value, and it is the result whenever the language is unset. Locale
 * strings take the form language or language_country, such as "pt_BR".
 */
package com.lantedex.android.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import androidx.core.os.ConfigurationCompat;

import com.smartlocalizav2.R;

import java.util.Locale;

public class LanguageHelper {

    private static final String TAG = LanguageHelper.class.getSimpleName();

    private static final String GENERAL_STORAGE = "GENERAL_STORAGE";
    private static final String KEY_USER_LANGUAGE = "KEY_USER_LANGUAGE";
    private static final String KEY_USER_COUNTRY = "KEY_USER_COUNTRY";

    /**
     * A missing language makes the whole selection "-". A country of "-" or empty drops the
     * suffix, so "de" with "-" gives "de", and "de" with "AT" gives "de_AT".
     */
    private static String getUserSelectedLocale(Context context) {
        String resultLocale;

        String userLanguage = getUserLanguage(context);
        String userCountry = getUserCountry(context);

        if (userLanguage.equals("-")) {
            return "-";
        }

        if (userCountry.equals("-") || userCountry.equals("")) {
            resultLocale = userLanguage;
        } else {
            resultLocale = userLanguage + "_" + userCountry;
        }
        return resultLocale;
    }

    /**
     * Uses the first system locale, not the app's own configuration, so a locale applied by
     * changeLang does not affect the result.
     */
    public static String getDeviceLocale() {
        Locale locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        String language = locale.getLanguage();
        String country = locale.getCountry();

        if (language.equals("") || language.equals("-"))
            return "-";

        if (country.equals("-") || country.equals(""))
            return language;
        else
            return language + "_" + country;
    }

    public static void storeUserLanguage(Context context, String language) {
        context.getSharedPreferences(GENERAL_STORAGE, Context.MODE_PRIVATE).edit()
                .putString(KEY_USER_LANGUAGE, language)
                .apply();
    }

    public static String getUserLanguage(Context context) {
        SharedPreferences pref = context.getSharedPreferences(GENERAL_STORAGE, Context.MODE_PRIVATE);
        return pref.getString(KEY_USER_LANGUAGE, "-");
    }

    public static String getDeviceLanguage(Context context) {
        Locale locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        return !locale.getLanguage().equals("") ?  locale.getLanguage() : "-";
    }

    public static void storeUserCountry(Context context, String country) {
        context.getSharedPreferences(GENERAL_STORAGE, Context.MODE_PRIVATE).edit()
                .putString(KEY_USER_COUNTRY, country)
                .apply();
    }

    public static String getUserCountry(Context context) {
        SharedPreferences pref = context.getSharedPreferences(GENERAL_STORAGE, Context.MODE_PRIVATE);
        return pref.getString(KEY_USER_COUNTRY, "-");
    }

    /**
     * Returns -1 when nothing is selected. Any selected locale not listed, such as "en" alone or
     * "es_AR", falls to the United Kingdom flag.
     */
    public static int getCountryFlagResourceId(Context context) {
        String userLocale = getUserSelectedLocale(context);

        if (userLocale.equals("-")) {
            return -1;
        }
        switch (userLocale) {
            case "es":
            case "es_ES":
                return R.drawable.ic_flag_nation_spain;
            case "en_US":
            case "es_US":
                return R.drawable.ic_flag_nation_united_states;
            case "es_MX":
                return R.drawable.ic_flag_nation_mexico;
            case "es_DO":
                return R.drawable.ic_flag_nation_dominica;
            case "pt_BR":
                return R.drawable.ic_flag_nation_brazil;
            case "pt":
            case "pt_PT":
                return R.drawable.ic_flag_nation_portugal;
            case "ar":
                return R.drawable.ic_flag_nations_arabic;
            case "fa":
                return R.drawable.ic_flag_nation_iran;
            case "az_AZ":
                return R.drawable.ic_flag_nation_azerbaijan;
            case "de":
            case "de_DE":
                return R.drawable.ic_flag_nation_germany;
            case "de_AT":
                return R.drawable.ic_flag_nation_austria;
            case "fr_FR":
                return R.drawable.ic_flag_nation_france;
            case "en_NZ":
                return R.drawable.ic_flag_nation_new_zealand;
            default:
                return R.drawable.ic_flag_nation_united_kingdom;
        }
    }

    /**
     * Falls back to the device locale, whereas changeLang falls back to pt_BR when nothing is
     * selected.
     */
    public static String getLocale(Context context) {
        String resultLocale;

        String userLocale = getUserSelectedLocale(context);

        if (userLocale.equals("-")) { // if user select "user device"; return device locale(language + country if possible)
            resultLocale = getDeviceLocale();
        } else {                      // else return selected language from menu
            resultLocale = userLocale;
        }
        return resultLocale;
    }


    /**
     * The server language code is the stored language, except when the country is "BR". In that
     * case it is "br", so language "pt" with country "BR" sends "br".
     */
    public static String getLanguage(Context context) {
        String country = getUserCountry(context);
        if (country.equals("BR"))
            return getUserCountry(context).toLowerCase();


        return getUserLanguage(context);
    }


    /**
     * Locale.setDefault also changes what Lang.getCurrentLanguage reports. The returned wrapper
     * carries the new configuration and is meant for use as an activity's base context.
     */
    public static ContextWrapper changeLang(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale newLang;
        if (!getUserSelectedLocale(context).equals("-")) {

            //get user current Language/country from pref
            String language = getUserLanguage(context);
            String country = getUserCountry(context);

            //set new Locale with previously stored language/country
            if (country.equals("-") || country.equals("")){
                Log.d(TAG, "updateLanguage: new Locale(language)");
                newLang = new Locale(language);
            } else{
                Log.d(TAG, "updateLanguage: new Locale(language, country)");
                newLang =  new Locale(language, country);
            }
        } else {
            Log.d(TAG, "changeLang: userLocale || deviceLocale == null");
            // With no stored language, this path ignores the device locale and forces Portuguese
            // (Brazil).
            newLang = new Locale("pt", "BR");

        }
        Locale.setDefault(newLang);
        configuration.setLocale(newLang);
        // createConfigurationContext leaves the passed-in context's resources unchanged. Only the
        // returned context sees the new locale.
        context = context.createConfigurationContext(configuration);

        return new ContextWrapper(context);
    }
}
