/*
 * Handles only String types and returns null for everything else, which makes Retrofit try the
 * next factory. Responses are read as text, and request strings are sent as text.
 */
package com.selvirel.sdk.network.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads and writes String bodies as plain text (Call&lt;String&gt;, @Body String).
 */
public class StringConverterFactory extends Converter.Factory {

    /**
     * Every String request body goes out as UTF-8 text/plain, whatever the endpoint expects.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // This is an identity check against String.class, so a wildcard or generic type never
        // matches and falls through to later factories.
        if (type != String.class) {
            return null;
        }
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws java.io.IOException {
                // string() reads the whole body into memory, decodes it with the charset from the
                // content type or UTF-8 by default, and closes the body.
                return value.string();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Same identity check as for responses, so only parameters declared exactly as String are
        // handled here.
        if (type != String.class) {
            return null;
        }
        return new Converter<String, RequestBody>() {
            @Override
            public RequestBody convert(String value) {
                return RequestBody.create(TEXT, value);
            }
        };
    }
}
