/*
 * Room type converters that store a String array as a JSON text column with Gson and read it back.
 */
package com.norvarel.cydarex.lib.datasource.db;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;

public class ArrayTypeConverter {

    @TypeConverter
    public static String toJson2(String[] stringArr) {
        // A null array is stored as an empty string, not as SQL NULL.
        if (stringArr == null) {
            return "";
        }
        return new Gson().toJson(stringArr);
    }

    @TypeConverter
    public static String[] fromJson2(String content) {
        // Content that fails to parse is caught, and the method then returns null.
        String[] objArr = null;
        try {
            objArr = new Gson().fromJson(content, String[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objArr;
    }
}
