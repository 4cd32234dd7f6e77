/*
 * Fills beans from org.json values by reflection. The string and keyed overloads reduce to the
 * JSONObject one, which sets each matching field through convert; convert recurses into
 * jsonObjectToBean for nested objects and jsonArrayToListBean for List fields. A failed object
 * yields null.
 */
package com.hello.octopus.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps org.json objects onto beans by field name (public or private, the class and its
 * superclasses). Fields that are JSONObject or JSONArray take the raw value.
 */
public class JSONUtils {

    public static <T> T jsonObjectToBean(Class<T> clazz, String json) {
        try {
            return jsonObjectToBean(clazz, new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public static <T> T jsonObjectToBean(Class<T> clazz, JSONObject json, String key) {
        // optJSONObject gives null for a missing or non-object key, and so the result is null.
        return json == null ? null : jsonObjectToBean(clazz, json.optJSONObject(key));
    }

    public static <T> T jsonObjectToBean(Class<T> clazz, JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            // Needs a no-argument constructor; without one the exception below makes the result
            // null.
            T bean = clazz.newInstance();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Static fields, absent keys and JSON null all leave the field at its default.
                    if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())
                            || json.isNull(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    // One field that fails to convert, such as "abc" for an int, discards the
                    // whole bean.
                    field.set(bean, convert(json.get(field.getName()), field.getType(), field.getGenericType()));
                }
            }
            return bean;
        } catch (Exception e) {
            LogUtils.e("jsonObjectToBean " + clazz.getSimpleName() + ": " + e);
            return null;
        }
    }

    public static <T> List<T> jsonArrayToListBean(Class<T> clazz, JSONArray array) {
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                // A nested object that fails to map adds a null element rather than being skipped.
                list.add(clazz.cast(convert(array.get(i), clazz, clazz)));
            } catch (JSONException e) {
                LogUtils.e("jsonArrayToListBean " + clazz.getSimpleName() + ": " + e);
            }
        }
        return list;
    }

    public static String getJSONString(JSONObject json, String key) {
        // Missing keys, JSON null and a null object all read as "".
        return json == null || json.isNull(key) ? "" : json.optString(key);
    }

    private static Object convert(Object value, Class<?> type, Type genericType) {
        if (type == String.class) {
            return String.valueOf(value);
        } else if (type == JSONObject.class || type == JSONArray.class || type == Object.class) {
            return value;
        } else if (type == int.class || type == Integer.class) {
            Number n = toNumber(value);
            // Example: "12.7" becomes 12 (truncated), and an empty string gives 0 for int but null
            // for Integer.
            return n != null ? Integer.valueOf(n.intValue()) : type == int.class ? Integer.valueOf(0) : null;
        } else if (type == long.class || type == Long.class) {
            Number n = toNumber(value);
            return n != null ? Long.valueOf(n.longValue()) : type == long.class ? Long.valueOf(0L) : null;
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(String.valueOf(value));
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(String.valueOf(value));
        } else if (type == boolean.class || type == Boolean.class) {
            // Only the text "true", in any letter case, gives true; 1 gives false.
            return Boolean.parseBoolean(String.valueOf(value));
        } else if (List.class.isAssignableFrom(type)) {
            // A raw List field takes String items; the value must be a JSONArray or the cast
            // throws.
            Type item = genericType instanceof ParameterizedType
                    ? ((ParameterizedType) genericType).getActualTypeArguments()[0] : String.class;
            return jsonArrayToListBean((Class<?>) item, (JSONArray) value);
        } else if (value instanceof JSONObject) {
            return jsonObjectToBean(type, (JSONObject) value);
        }
        // Other types, or a non-object value for a bean field, convert to null.
        return null;
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        String s = String.valueOf(value).trim();
        // BigDecimal accepts forms such as "3.5" and "1e3"; other text throws
        // NumberFormatException.
        return s.isEmpty() ? null : new BigDecimal(s);
    }
}
