/*
 * Stand-in for xUtils 2's DbUtils (xUtils is not served): beans kept in SQLite,
 * a table per class made from its instance fields (int or String), the field id as key.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    private static final Map<String, DbUtils> OPEN = new HashMap<>();

    public static synchronized DbUtils create(Context context) {
        String path = context.getDatabasePath("xUtils.db").getPath();
        DbUtils dbUtils = OPEN.get(path);
        if (dbUtils == null || !dbUtils.db.isOpen()) {
            dbUtils = new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
            OPEN.put(path, dbUtils);
        }
        return dbUtils;
    }

    public <T> T findFirst(Class<T> type) throws DbException {
        try (Cursor cursor = db.query(table(type), null, null, null, null, null, null, "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T bean = type.getDeclaredConstructor().newInstance();
            for (Field field : fields(type)) {
                int i = cursor.getColumnIndex(field.getName());
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                // Only int fields are read back as numbers; any other type is read as text, unlike
                // xUtils, whose converters also handle long, boolean, Date and more.
                field.set(bean, field.getType() == int.class ? (Object) cursor.getInt(i) : cursor.getString(i));
            }
            return bean;
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public void save(Object bean) throws DbException {
        try {
            // Every field goes into the insert, id included, so an int id of 0 is stored as key 0;
            // xUtils leaves an auto-increment id out of the insert for SQLite to choose.
            db.insertOrThrow(table(bean.getClass()), null, values(bean));
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void replace(Object bean) throws DbException {
        try {
            db.replaceOrThrow(table(bean.getClass()), null, values(bean));
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> type) throws DbException {
        try {
            db.delete(table(type), null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private String table(Class<?> type) {
        String name = type.getName().replace('.', '_');
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
        List<Field> fields = fields(type);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            sql.append(i > 0 ? ", " : "").append(field.getName())
                    .append("id".equals(field.getName()) ? " INTEGER PRIMARY KEY" : "");
        }
        db.execSQL(sql.append(')').toString());
        return name;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int m = field.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static ContentValues values(Object bean) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : fields(bean.getClass())) {
            Object value = field.get(bean);
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof Integer) {
                values.put(field.getName(), (Integer) value);
            } else {
                values.put(field.getName(), value.toString());
            }
        }
        return values;
    }
}
