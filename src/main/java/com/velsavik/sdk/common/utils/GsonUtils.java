/*
 * Converts between objects, JSON strings and maps through one shared Gson instance, and also dumps
 * fields into a map by reflection.
 */
package com.velsavik.sdk.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class GsonUtils {

    public static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    /**
     * Round-trips through JSON, so field names become keys, nested objects become maps and numbers
     * come back as Double; null gives an immutable empty map.
     */
    public static Map<String, Object> object2Map(Object obj) {
        if (obj == null) {
            return Collections.emptyMap();
        }
        Type objectMap = new TypeToken<Map<String, Object>>() {
        }.getType();
        return GSON.fromJson(GSON.toJson(obj), objectMap);
    }
    public static String toJson(Object obj){
        return GSON.toJson(obj);
    }

    /**
     * Null or empty input gives an immutable empty map; otherwise the JSON must be an object whose
     * values Gson can read as strings.
     */
    public static Map<String, String> string2Map(String json) {
        if (TextUtils.isEmpty(json)) {
            return Collections.emptyMap();
        }
        Type objectMap = new TypeToken<Map<String, String>>() {
        }.getType();
        return GSON.fromJson(json, objectMap);
    }

    /**
     * obj must not be null. Walks the declared fields of the class and of each superclass up to
     * Object, static ones included, and stores null values as "". A superclass field with the same
     * name overwrites the subclass entry, the TreeMap sorts keys by name, and a reflection failure
     * stops the walk and returns the fields read so far.
     */
    public static Map<String, Object> class2Map(Object obj){
        Map<String, Object> map = new TreeMap<>();
        Class cls = obj.getClass();
        try {
            for (;cls != Object.class; cls = cls.getSuperclass()) {
                Field[] fields = cls.getDeclaredFields();
                for(Field field : fields){
                    field.setAccessible(true);
                    if (field.get(obj) == null) {
                        map.put(field.getName(), "");
                        continue;
                    }
                    map.put(field.getName(), field.get(obj));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return map;
    }
}
