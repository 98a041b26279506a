package app.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Each call builds a fresh Gson, so nothing is shared between calls.
 */
public class JsonUtils {
   
    
    public static <T> T fromJson(String value, Type type) {
        final Gson jsonHelper = new Gson();
        return jsonHelper.fromJson(value, type);
    }
    
    
    public static String toJson(Object obj) {
        final Gson jsonHelper = new Gson();
        return jsonHelper.toJson(obj);
    }

}
