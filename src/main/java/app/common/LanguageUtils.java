package app.common;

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

    public static boolean isChinese() {
        return "zh".equals(getLanguage());
    }
}
