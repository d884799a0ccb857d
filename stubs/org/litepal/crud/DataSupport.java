// Small replacement for the LitePal ORM: one SQLite table per entity class (named after the class),
// a column per non-static, non-transient field of a simple type (names lower-cased) and an
// autoincrement "id" column. Conditions are like {"appId = ?", value}; values go in as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {
    /** Row id; 0 until saved or loaded. */
    private long baseObjId;

    /** Inserts this object, or updates its row when it was saved or loaded before. */
    public boolean save() {
        SQLiteDatabase db = table(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                putValue(values, field.getName().toLowerCase(), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (baseObjId > 0) {
            return db.update(getClass().getSimpleName(), values, "id = ?",
                    new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(getClass().getSimpleName(), null, values);
        if (id == -1) {
            return false;
        }
        setId(this, id);
        return true;
    }

    /** Updates every row matching the conditions with this object's values; saves it when none match. */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        List<? extends DataSupport> rows = where(conditions).find(getClass());
        if (rows.isEmpty()) {
            return save();
        }
        for (DataSupport row : rows) {
            setId(this, row.baseObjId);
            save();
        }
        return true;
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    /** Deletes the rows matching the conditions (all rows without conditions); returns the count. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = table(modelClass);
        if (conditions == null || conditions.length == 0) {
            return db.delete(modelClass.getSimpleName(), null, null);
        }
        return db.delete(modelClass.getSimpleName(), conditions[0], args(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String limit) {
        SQLiteDatabase db = table(modelClass);
        String selection = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] selectionArgs = selection == null ? null : args(conditions);
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.query(modelClass.getSimpleName(), null, selection, selectionArgs,
                null, null, "id", limit);
        try {
            List<Field> fields = columns(modelClass);
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T item = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName().toLowerCase());
                    if (index == -1 || cursor.isNull(index)) {
                        continue;
                    }
                    field.set(item, readValue(cursor, index, field.getType()));
                }
                setId((DataSupport) item, cursor.getLong(cursor.getColumnIndex("id")));
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String[] args(String[] conditions) {
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** Creates the class's table if it is not there yet and returns the database. */
    private static SQLiteDatabase table(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        // Runs on every call and never alters an existing table, so a field added later gets no
        // column and is skipped on read. LitePal instead builds and upgrades its tables from the
        // mapping and version in litepal.xml.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(modelClass.getSimpleName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            sql.append(", ").append(field.getName().toLowerCase()).append(' ')
                    .append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    /** Stored fields of the entity and its superclasses below DataSupport; an "id" field is the row id. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || sqlType(field.getType()) == null || isIdField(field)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isIdField(Field field) {
        Class<?> type = field.getType();
        return field.getName().equalsIgnoreCase("id") && (type == int.class || type == long.class
                || type == Integer.class || type == Long.class);
    }

    private static void setId(DataSupport item, long id) {
        item.baseObjId = id;
        try {
            for (Class<?> c = item.getClass(); c != DataSupport.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && isIdField(field)) {
                        field.setAccessible(true);
                        Class<?> type = field.getType();
                        field.set(item, type == int.class || type == Integer.class
                                ? (Object) (int) id : (Object) id);
                        return;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class
                || type == Double.class) {
            return "REAL";
        } else if (type == String.class) {
            return "TEXT";
        }
        // Other types, such as Date, short, char or byte, get no column here, whereas LitePal
        // stores them.
        return null;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else {
            values.put(column, (String) value);
        }
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getString(index);
    }
}
