/*
 * Serializes a response body to bytes and back through the same Retrofit converters the call uses,
 * so a cached copy keeps the network format.
 */
package com.selvirel.sdk.network;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Turns a response body into bytes and back with the Retrofit converters of the call.
 */
class CacheUtils {

    @SuppressWarnings("unchecked")
    static <T> T fromBytes(Retrofit retrofit, Type type, Annotation[] annotations, byte[] data) {
        try {
            Converter<ResponseBody, T> converter = retrofit.responseBodyConverter(type, annotations);
            return converter.convert(ResponseBody.create(MediaType.parse("application/json"), data));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts body with the request body converter for type, passing the call's annotations as
     * method annotations, and then drains the written buffer. A null body or a conversion error
     * returns null.
     */
    static <T> byte[] toBytes(Retrofit retrofit, T body, Type type, Annotation[] annotations) {
        if (body == null) {
            return null;
        }
        try {
            Converter<T, RequestBody> converter = retrofit.requestBodyConverter(type, new Annotation[0], annotations);
            Buffer buffer = new Buffer();
            converter.convert(body).writeTo(buffer);
            return buffer.readByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
