/*
 * Loads per-language string tables from a directory and looks texts up for the device language.
 * The constructor reads cfg_lang.json for the supported_lang list, then reads one <lang>.json map
 * per listed code into languages. getString tries the current language first, then falls back to
 * en-US or, failing that, the map at index 0.
 */
package app.locale;

import android.text.TextUtils;
import android.util.ArrayMap;

import app.common.FileUtils;
import app.json.JsonUtils;
import app.project.LocaleUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class LocalizedStrings {

    /**
     * Maps each language code, as written in the config, to its option-to-text table; only
     * non-empty tables are stored.
     */
    public final ArrayMap<String, HashMap<String, String>> languages = new ArrayMap<>();

    public LocalizedStrings(String dir) {
        LangConfig config;
        try {
            // Any read or parse failure, or a null result, leaves languages empty, so isEmpty()
            // reports true.
            config = JsonUtils.fromJson(FileUtils.readFileToString(new File(dir, "cfg_lang.json")), LangConfig.class);
            if (config == null)
                return;
        } catch (Exception e) {
            return;
        }
        List<String> supportedLanguages = config.getSupportedLanguages();
        if (supportedLanguages == null || supportedLanguages.isEmpty())
            return;
        for (String lang : supportedLanguages) {
            if (TextUtils.isEmpty(lang))
                continue;
            HashMap<String, String> map = null;
            try {
                // A missing, unparseable or empty <lang>.json skips that code and does not affect
                // the others.
                map = JsonUtils.fromJson(FileUtils.readFileToString(new File(dir, lang + ".json")), new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (Exception ignored) {
            }
            if (map == null || map.isEmpty())
                continue;
            languages.put(lang, map);
        }
    }

    public String getString(String option) {
        // Only "en" is rewritten (to "en-US") to match the file names; every other code is looked
        // up unchanged.
        String language = LocaleUtils.getLanguageCode();
        if (language.equals("zh-CN"))
            language = "zh-CN";
        else if (language.equals("en"))
            language = "en-US";
        HashMap<String, String> collection = languages.get(language);
        if (collection != null && collection.containsKey(option)) {
            String text = collection.get(option);
            if (!TextUtils.isEmpty(text))
                return text;
        }
        // Used when the language is absent or its text is missing or empty. This result may itself
        // be empty or null, for example when neither en-US nor the first table defines the option.
        collection = languages.get("en-US");
        if (collection == null && !languages.isEmpty())
            collection = languages.valueAt(0);
        return collection == null ? null : collection.get(option);
    }

    public boolean isEmpty() {
        return languages.isEmpty();
    }

    public static class LangConfig {

        @SerializedName(value = "supported_lang")
        public List<String> supportedLanguages;


        public List<String> getSupportedLanguages() {
            return supportedLanguages;
        }

        public void setSupportedLanguages(List<String> supportedLanguages) {
            this.supportedLanguages = supportedLanguages;
        }
    }
}
