package com.valterel.online.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store on one SharedPreferences file. get returns the given default when the key is
 * absent, so callers can call toString on the result.
 */
public class SPUtils {

    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "valterel";

    /**
     * Stores a String, Integer, Boolean, Long or Float under its own type; any other object is
     * stored as its toString, and null as "".
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // null is kept as "", so a later get with a String default reads "".
        if (object == null) {
            editor.putString(key, "");
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Other types come back only as their String form.
            editor.putString(key, object.toString());
        }
        // apply updates memory at once and writes the file in the background.
        editor.apply();
    }

    /**
     * Reads the value with the type of defaultObject; an absent key gives defaultObject itself.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // An absent key returns defaultObject unchanged, whatever its type.
        if (!sp.contains(key)) {
            return defaultObject;
        }

        if (defaultObject instanceof String) {
            // A value stored with a type other than defaultObject's makes these getters throw
            // ClassCastException.
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default or one of another type returns the raw stored value; a null default with
        // an absent key gives null.
        Object value = sp.getAll().get(key);
        return value == null ? defaultObject : value;
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clears only keys in FILE_NAME, other preference files stay.
        editor.clear();
        editor.apply();
    }
}
