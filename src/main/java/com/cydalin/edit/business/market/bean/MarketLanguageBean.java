/*
 * Holds market text translations as a map from language code to a map of text key to translated
 * text, built from a JSON response or restored from a Parcel. getValue looks up a key in the map
 * for the device language, then falls back to the en-US map, or, if there is none, to one other
 * language map, so callers still get text when the current language lacks it.
 */
package com.cydalin.edit.business.market.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.json.JsonUtils;
import app.project.LocaleUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class MarketLanguageBean implements Parcelable {

    public static final String LANGUAGE_EN_US = "en-US";

    public static final String LANGUAGE_ZH_CN = "zh-CN";

    public static final Creator<MarketLanguageBean> CREATOR = new Creator<MarketLanguageBean>() {
        @Override
        public MarketLanguageBean createFromParcel(Parcel in) {
            return new MarketLanguageBean(in);
        }

        @Override
        public MarketLanguageBean[] newArray(int size) {
            return new MarketLanguageBean[size];
        }
    };

    /**
     * Outer keys are language codes such as en-US or zh-CN. The whole map is parcelled as one
     * Serializable, so both levels must stay HashMaps for the cast on read.
     */
    public final HashMap<String, HashMap<String, String>> mLanguageMap;


    public MarketLanguageBean(Parcel in) {
        // The unchecked cast relies on writeToParcel having written this same nested HashMap type.
        mLanguageMap = (HashMap<String, HashMap<String, String>>) in.readSerializable();
    }

    public MarketLanguageBean(String jsonResponse) {
        // The anonymous TypeToken subclass carries the full nested generic type, so Gson builds
        // string-keyed HashMaps for both levels.
        mLanguageMap = JsonUtils.fromJson(jsonResponse, new TypeToken<HashMap<String, HashMap<String, String>>>() {
        }.getType());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(mLanguageMap);
    }

    public HashMap<String, HashMap<String, String>> getLanguageMap() {
        return mLanguageMap;
    }

    /**
     * Returns null for an empty key or an empty map. Otherwise it returns the text for the device
     * language, else the text from en-US, else the text from the last map iterated.
     */
    public String getValue(String key) {
        if (TextUtils.isEmpty(key)) return null;
        if (null == mLanguageMap || mLanguageMap.size() <= 0) return null;
        // A device code of "en" is widened to en-US to match the outer keys. Any other code, for
        // example "fr", is looked up as it is.
        String languageCode = LocaleUtils.getLanguageCode();
        String code = languageCode;
        if (languageCode.equals("zh-CN")) {
            code = LANGUAGE_ZH_CN;
        } else if (languageCode.equals("en")) {
            code = LANGUAGE_EN_US;
        }
        HashMap<String, String> map = mLanguageMap.get(code);
        if (null != map && map.containsKey(key)) {
            String value = map.get(key);
            // An empty translation counts as missing and drops through to the fallback.
            if (!TextUtils.isEmpty(value)) return value;
        }

        // Fall back to English, otherwise to the last language in the map
        map = mLanguageMap.get(LANGUAGE_EN_US);
        if (null == map) {
            mLanguageMap.keySet();
            // With no en-US map, map ends on the value of whichever entry HashMap iterates last.
            // The size check above ensures at least one entry is visited.
            for (Map.Entry<String, HashMap<String, String>> mapEntry : mLanguageMap.entrySet()) {
                map = mapEntry.getValue();
            }
        }
        // The fallback text is returned as is, even when it is null or empty, unlike the first
        // lookup.
        return map.get(key);
    }
}
