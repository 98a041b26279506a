package app.common;

import android.content.res.Resources;

import java.util.Locale;

/**
 * The device's language and country, as the servers and links take them ("en", "US").
 */
public class LanguageUtils {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /** The system's language, which an app-level locale change leaves as it is. */
    public static String getOsLanguage() {
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    public static boolean isChinese() {
        return "zh".equals(getLanguage());
    }
}
