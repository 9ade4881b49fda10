/*
 * Reads the current locale from the configuration of the context's resources.
 */
package com.zallenor.asuswebstorage.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * The locale the device is set to: the first preferred locale on API 24 and later, the single
 * configured locale before that.
 */
public class LocaleUtility {

    public static Locale getSystemLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Configuration.locale is deprecated from API 24, where the locale list replaces it. The
        // list's first entry is the top preference.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }
}
