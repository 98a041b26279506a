package app.config2;

import d.i.d.f_2;

import java.lang.reflect.Type;

/**
 * Each call builds a fresh f_2, so nothing is shared between calls.
 */
public class JsonUtil {
   
    
    public static <T> T fromJson(String value, Type type) {
        final f_2 jsonHelper = new f_2();
        return jsonHelper.a(value, type);
    }
    
    
    public static String toJson(Object obj) {
        final f_2 jsonHelper = new f_2();
        return jsonHelper.a(obj);
    }

}
