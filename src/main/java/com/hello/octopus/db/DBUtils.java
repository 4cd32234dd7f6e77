/*
 * Maps plain objects to SQLite rows by reflection. columns() picks the instance fields of a class,
 * and the other methods use that list to fill ContentValues, to read cursor rows back into new
 * objects, or to build the column part of a CREATE TABLE statement. Values are written as text
 * through String.valueOf, and only fields declared on the class itself count, not those of its
 * superclasses.
 */
package com.hello.octopus.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps beans to table rows and back: each non-static field is a text column of the same name.
 */
public class DBUtils {

    /**
     * Skips static and compiler-added synthetic fields and makes the rest accessible, so private
     * fields can be read and written below.
     */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    public static ContentValues beanConvertToContentValue(Object bean) {
        try {
            ContentValues values = new ContentValues();
            for (Field field : columns(bean.getClass())) {
                Object value = field.get(bean);
                // Null fields are not put at all, so their columns get no value from this map.
                if (value != null) {
                    values.put(field.getName(), String.valueOf(value));
                }
            }
            return values;
        } catch (IllegalAccessException e) {
            // An access failure returns null instead of partial values, so callers get either
            // every non-null field or nothing.
            return null;
        }
    }

    public static void cursorConvertToBeanList(List<Object> list, Cursor cursor, Class<?> clazz) {
        List<Field> fields = columns(clazz);
        try {
            while (cursor.moveToNext()) {
                // Needs a no-argument constructor; only String fields whose column exists in the
                // cursor are filled, and other fields keep their default.
                Object bean = clazz.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && field.getType() == String.class) {
                        field.set(bean, cursor.getString(index));
                    }
                }
                list.add(bean);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            // Reflection failures are rethrown unchecked, and beans added before the failure stay
            // in list.
            throw new IllegalStateException(e);
        }
    }

    public static String appendSqlByClassField(String header, Class<?> clazz) {
        StringBuilder sql = new StringBuilder(header);
        List<Field> fields = columns(clazz);
        for (int i = 0; i < fields.size(); i++) {
            // Example: fields name and age with header "create table t (" give "create table t
            // (name text, age text)".
            sql.append(fields.get(i).getName()).append(" text").append(i < fields.size() - 1 ? ", " : ")");
        }
        return sql.toString();
    }

    public static String appendSqlByClassFieldAndSetIdToKey(String header, Class<?> clazz) {
        StringBuilder sql = new StringBuilder(header);
        for (Field field : columns(clazz)) {
            // A field named id becomes an integer primary key; the trailing ", " after the last
            // column is cut off before the closing parenthesis is added.
            sql.append(field.getName()).append("id".equals(field.getName()) ? " integer primary key, " : " text, ");
        }
        return sql.substring(0, sql.length() - 2) + ")";
    }
}
