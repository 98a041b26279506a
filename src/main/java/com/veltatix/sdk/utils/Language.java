/*
 * Holds a JSON tree of translations grouped under locale objects and looks strings up in it.
 * translate asks zh-CN only when isChinese is set, then falls back to en-US, and returns the key
 * itself when no non-empty string is found. The nested Gson deserializer wraps any non-null
 * element without checking its shape.
 */
package com.veltatix.sdk.utils;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class Language {
    public JsonElement root;
    public Language(JsonElement root) {
        this.root = root;
    }

    public String translate(String key, boolean isChinese) {
        if (root == null) {
            return key;
        }

        // Gson throws IllegalStateException here if root is not a JSON object; the only guard
        // above is the null check.
        JsonObject childElement = root.getAsJsonObject();

        JsonElement value = null;
        if (isChinese) {
            JsonObject cn = childElement.getAsJsonObject("zh-CN");
            if (cn != null) {
                value = cn.get(key);
            }
        }

        // Fallback happens only when zh-CN lacks the key; a zh-CN value that is present but empty
        // skips en-US and returns the key.
        if (value == null) {
            JsonObject en = childElement.getAsJsonObject("en-US");
            if (en != null) {
                value = en.get(key);
            }
        }

        if (value == null) {
            return key;
        }
        // Example: {"en-US":{"ok":"OK"}} with isChinese true gives "OK"; with "ok":"" it gives
        // "ok".
        String valueStr = value.getAsString();
        if (TextUtils.isEmpty(valueStr)) {
            return key;
        }
        return value.getAsString();
    }

    public static class LanguageTypeAdapter implements JsonDeserializer<Language> {

        @Override
        public Language deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            if(json == null) {
                return null;
            }
            return new Language(json);
        }
    }
}
