/*
 * Supplies Retrofit with Gson-backed converters for both response and request bodies. For each
 * call it asks the shared Gson for a TypeAdapter matching the requested Type and wraps that
 * adapter in a JsonResponseBodyConverter or a JsonRequestBodyConverter. Both directions use the
 * same Gson, so its configuration governs reading and writing alike.
 */
package app.net.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 对象 和 json 互转
 * 如果想使用，在OKHttp 初始化 Retrofit对象的时候，
 * 添加 addConverterFactory(JsonConverterFactory.create())
 */

public final class JsonConverterFactory extends Converter.Factory {

    /**
     * Uses a Gson with default settings.
     */
    public static JsonConverterFactory create() {
        return create(new Gson());
    }

    public static JsonConverterFactory create(Gson gson) {
        return new JsonConverterFactory(gson);
    }

    public final Gson gson;

    public JsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                            Retrofit retrofit) {
        // The annotations and the Retrofit instance are ignored, and a converter is returned for
        // every type, so Retrofit never falls through to a later factory.
        return new JsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                           Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new JsonRequestBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
