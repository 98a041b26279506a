/*
 * Wraps a localized JSON object and returns a string by key, preferring the zh-CN block when
 * asked, then en-US, then the key itself. During Java serialization the element is swapped for its
 * JSON text and parsed back on reading, and LanguageTypeAdapter lets Gson keep the raw element.
 */
package com.cydalin.download.asset;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * @Abstract 语言
 */
public class Language implements Serializable {

    public JsonElement data;

    public Language(JsonElement elem) {
        data = elem;
    }

    // JsonElement is not Serializable, so the element is written as its JSON text.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(data == null ? null : data.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String json = (String) in.readObject();
        data = json == null ? null : JsonParser.parseString(json);
    }

    /**
     * Example: zh true with {"zh-CN":{"title":""},"en-US":{"title":"Hi"}} skips the empty Chinese
     * text and returns "Hi"; a key missing from both blocks returns the key. data must be a JSON
     * object, because getAsJsonObject throws otherwise.
     */
    public String value(String key, boolean zh) {
        if (data == null) {
            return key;
        }

        JsonObject map = data.getAsJsonObject();
        JsonElement result = null;
        if (zh) {
            JsonObject zhCN = map.getAsJsonObject("zh-CN");
            if (zhCN != null) {
                result = zhCN.get(key);
            }
        }

        if (result == null || TextUtils.isEmpty(result.getAsString())) {
            JsonObject enUS = map.getAsJsonObject("en-US");
            if (enUS != null) {
                result = enUS.get(key);
            }
        }

        if (result == null) {
            return key;
        }

        String value = result.getAsString();
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        return key;
    }

    public static class LanguageTypeAdapter implements JsonDeserializer<Language> {

        @Override
        public Language deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            if (json == null) {
                return null;
            }
            // Keeps the whole element so that value can choose a locale later.
            return new Language(json);
        }
    }
}
