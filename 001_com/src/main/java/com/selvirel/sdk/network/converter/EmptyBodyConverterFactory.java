/*
 * Wraps the converter Retrofit would pick next, so this factory must be registered before the JSON
 * converter factory for its check to run.
 */
package com.selvirel.sdk.network.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gives null for an empty response body instead of letting the JSON converter fail on it.
 */
public class EmptyBodyConverterFactory extends Converter.Factory {

    public static EmptyBodyConverterFactory create() {
        return new EmptyBodyConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The delegate is looked up once, when the converter is created, and is not looked up
        // again for each body.
        final Converter<ResponseBody, Object> next = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // Only a declared length of exactly 0 counts as empty. An unknown length of -1, as
                // with chunked bodies, still goes to the next converter.
                if (body.contentLength() == 0) {
                    return null;
                }
                return next.convert(body);
            }
        };
    }
}
