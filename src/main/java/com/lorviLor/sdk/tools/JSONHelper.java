/*
 * Turns beans into JSON text by reading their public instance fields, and fills new beans from
 * JSON by the same field names. It recurses into nested beans and string maps. toJSON walks values
 * through toJSONValue. parseObject goes through parseObjectWithJo, which asks fieldValue for each
 * field by its declared type.
 */
package com.lorviLor.sdk.tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Bean and JSON conversion by the beans' public fields (inherited ones too), their names being the
 * JSON keys. Maps become JSON objects, and so do nested beans.
 */
public class JSONHelper {

    public static String toJSON(Object obj) {
        return toJSONValue(obj).toString();
    }

    /**
     * A null becomes JSONObject.NULL, so the key is still written, with a JSON null.
     */
    private static Object toJSONValue(Object obj) {
        if (obj == null) {
            return JSONObject.NULL;
        }
        if (obj instanceof String || obj instanceof Number || obj instanceof Boolean
                || obj instanceof JSONObject) {
            return obj;
        }
        JSONObject jo = new JSONObject();
        try {
            if (obj instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
                    jo.put(String.valueOf(entry.getKey()), toJSONValue(entry.getValue()));
                }
                return jo;
            }
            // Any other object, a List included, becomes an object made of its public non-static
            // fields.
            for (Field field : obj.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    jo.put(field.getName(), toJSONValue(field.get(obj)));
                }
            }
        } catch (JSONException | IllegalAccessException e) {
            // A failing put or field read is printed, and the object built so far is returned.
            e.printStackTrace();
        }
        return jo;
    }

    public static <T> T parseObject(String json, Class<T> cls) throws JSONException {
        return parseObjectWithJo(new JSONObject(json), cls);
    }

    public static <T> T parseObjectWithJo(JSONObject jo, Class<T> cls) throws JSONException {
        try {
            // The bean needs a public no-argument constructor; otherwise the reflection error is
            // rethrown as a JSONException.
            T obj = cls.newInstance();
            for (Field field : cls.getFields()) {
                String name = field.getName();
                // Keys that are absent or JSON null leave the field at the bean's default, e.g.
                // money stays 0.
                if (Modifier.isStatic(field.getModifiers()) || !jo.has(name) || jo.isNull(name)) {
                    continue;
                }
                field.set(obj, fieldValue(jo, name, field.getType()));
            }
            return obj;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new JSONException(cls.getName() + ": " + e);
        }
    }

    private static Object fieldValue(JSONObject jo, String name, Class<?> type) throws JSONException {
        if (type == int.class) {
            // org.json coerces values, so "600" given for an int field yields 600, while text that
            // is not a number throws a JSONException.
            return jo.getInt(name);
        } else if (type == long.class) {
            return jo.getLong(name);
        } else if (type == double.class) {
            return jo.getDouble(name);
        } else if (type == boolean.class) {
            return jo.getBoolean(name);
        } else if (type == String.class) {
            return jo.getString(name);
        } else if (type == Object.class) {
            return jo.get(name);
        } else if (Map.class.isAssignableFrom(type)) {
            // Map fields become a HashMap from String to String, with each value read through
            // getString.
            JSONObject mapJo = jo.getJSONObject(name);
            HashMap<String, String> map = new HashMap<>();
            Iterator<String> keys = mapJo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, mapJo.getString(key));
            }
            return map;
        }
        // Any other field type is read as a nested JSON object, e.g. channelInfo into
        // ChannelInfoBean.
        return parseObjectWithJo(jo.getJSONObject(name), type);
    }
}
