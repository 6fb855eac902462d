/*
 * Stand-in for LitePal (see LitePalApplication): the row base class. A condition is a where
 * clause with ? placeholders followed by its values, as LitePal takes them.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
    private static SQLiteDatabase db;
    private static Object dbContext;
    private static final Set<String> tables = new HashSet<>();

    private long id;

    private static synchronized SQLiteDatabase table(Class<?> c) {
        if (db == null || !db.isOpen() || dbContext != LitePalApplication.getContext()) {
            dbContext = LitePalApplication.getContext();
            db = LitePalApplication.getContext().openOrCreateDatabase("litepal.db", 0, null);
            tables.clear();
        }
        if (tables.add(c.getName())) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + c.getSimpleName()
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(c)) {
                sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    /**
     * Always inserts a new row in this stub, even for an object already saved, unlike LitePal,
     * where saving a saved object updates its row.
     */
    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(getClass())) {
                Object v = f.get(this);
                if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v != null) {
                    values.put(f.getName(), v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        id = table(getClass()).insert(getClass().getSimpleName(), null, values);
        return id != -1;
    }

    public int delete() {
        return deleteAll(getClass(), "id = ?", String.valueOf(id));
    }

    /**
     * The ids are ignored here and every row comes back, unlike LitePal, which returns only the
     * rows with the given ids when any are passed.
     */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        return query(modelClass, new String[0]);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return table(modelClass).delete(modelClass.getSimpleName(), where, args);
    }

    static <T> List<T> query(Class<T> c, String[] conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = table(c).query(c.getSimpleName(), null, where, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                T row = c.newInstance();
                ((DataSupport) row).id = cursor.getLong(cursor.getColumnIndex("id"));
                for (Field f : fields(c)) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (cursor.isNull(i)) {
                        continue;
                    }
                    // Only String, int, long and boolean fields are read back here; LitePal also
                    // maps types such as float, double and Date.
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(row, cursor.getString(i));
                    } else if (t == int.class || t == Integer.class) {
                        f.set(row, cursor.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(row, cursor.getLong(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(row, cursor.getInt(i) != 0);
                    }
                }
                rows.add(row);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
