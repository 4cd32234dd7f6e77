package com.hello.octopus.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * Bean parsing in the form some screens call it; the mapping is JSONUtils'.
 */
public class JSONHelper {

    public static <T> T parseObject(JSONObject json, Class<T> clazz) throws Exception {
        T bean = JSONUtils.jsonObjectToBean(clazz, json);
        if (bean == null) {
            throw new Exception("cannot parse " + clazz.getSimpleName());
        }
        return bean;
    }

    /** The beans of the array; throws when the array is missing. */
    public static <T> Collection<T> parseCollection(JSONArray array, Class<?> collectionClass, Class<T> clazz)
            throws JSONException {
        if (array == null) {
            throw new JSONException("no array for " + clazz.getSimpleName());
        }
        return JSONUtils.jsonArrayToListBean(clazz, array);
    }
}
