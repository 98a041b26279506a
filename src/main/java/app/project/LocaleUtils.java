/*
 * Maps the JVM default locale to a short language tag from a fixed set, and to a three-letter
 * country code with a fallback. Each check reads Locale.getDefault() again, and the first match
 * wins.
 */
package app.project;

import java.util.Locale;
import java.util.MissingResourceException;

public class LocaleUtils {
    public static String getLanguageCode() {
        // Only the language part is compared, so a Chinese locale with any region, such as Taiwan
        // or Hong Kong, yields "zh-CN".
        if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(Locale.getDefault().getLanguage())) {
            return "zh-CN";
        }
        if (Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage())) {
            return "ja";
        }
        if (Locale.FRENCH.getLanguage().equals(Locale.getDefault().getLanguage())) {
            return "fr";
        }
        if (Locale.GERMAN.getLanguage().equals(Locale.getDefault().getLanguage())) {
            return "de";
        }
        if (Locale.ITALIAN.getLanguage().equals(Locale.getDefault().getLanguage())) {
            return "it";
        }
        // From here the default language is compared with literal codes, and each match returns
        // that same code.
        if ("es".equals(Locale.getDefault().getLanguage())) {
            return "es";
        }
        if ("nl".equals(Locale.getDefault().getLanguage())) {
            return "nl";
        }
        if ("pt".equals(Locale.getDefault().getLanguage())) {
            return "pt";
        }
        if ("ru".equals(Locale.getDefault().getLanguage())) {
            return "ru";
        }
        if ("ar".equals(Locale.getDefault().getLanguage())) {
            return "ar";
        }
        if ("in".equals(Locale.getDefault().getLanguage())) {
            return "in";
        }
        if ("fil".equals(Locale.getDefault().getLanguage())) {
            return "fil";
        }
        if ("hi".equals(Locale.getDefault().getLanguage())) {
            return "hi";
        }
        if ("ko".equals(Locale.getDefault().getLanguage())) {
            return "ko";
        }
        if ("vi".equals(Locale.getDefault().getLanguage())) {
            return "vi";
        }
        // Any language not listed above, Swedish for example, falls back to "en".
        return "en";
    }

    public static String getCountryCode() {
        try {
            // getISO3Country throws MissingResourceException when the country has no three-letter
            // code, and the catch substitutes "USA".
            return Locale.getDefault().getISO3Country();
        } catch (MissingResourceException e) {
            return "USA";
        }
    }
}
