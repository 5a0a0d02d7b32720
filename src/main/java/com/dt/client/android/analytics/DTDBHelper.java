/*
 * Maps DTEventBean to one SQLite table by reflection. The static block collects the stored fields
 * once, and onCreate builds the table from them. addEventData writes a bean's fields as a row,
 * while getEventListByLimit and deleteEventListByLimit read or remove a window of rows in id
 * order. Every entry point is static and synchronized on the class, so one lazily opened helper is
 * shared and its reads and writes never overlap.
 */
package com.dt.client.android.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dt.client.android.analytics.bean.DTEventBean;
import com.dt.client.android.analytics.db.annotations.Table;
import com.dt.client.android.analytics.db.annotations.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores events in SQLite: the table is named by DTEventBean's @Table, one column a field (static and
 * @Transient fields left out), read and written through the fields themselves. The id field is the
 * row's autoincrement key, so rows are read and deleted oldest first.
 */
class DTDBHelper extends SQLiteOpenHelper {
    /**
     * The field with this name becomes the autoincrement primary key; addEventData leaves it out
     * so SQLite assigns it, and rows are ordered and deleted by it.
     */
    private static final String KEY = "id";
    private static final String TABLE = DTEventBean.class.getAnnotation(Table.class).name();
    /**
     * Filled once by the static block and only read afterwards; every statement and every row read
     * or written here takes its columns from this list.
     */
    private static final List<Field> COLUMNS = new ArrayList<>();
    private static DTDBHelper helper;

    static {
        for (Field field : DTEventBean.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.getAnnotation(Transient.class) == null) {
                // Lets field.get and field.set reach private fields, which would otherwise throw
                // IllegalAccessException.
                field.setAccessible(true);
                COLUMNS.add(field);
            }
        }
    }

    private DTDBHelper(Context context) {
        // FIX_DB_NAME, when not null, takes the place of DB_NAME, so the events go to that file
        // instead.
        super(context, DTConstant.FIX_DB_NAME != null ? DTConstant.FIX_DB_NAME : DTConstant.DB_NAME, null, DTConstant.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE + " (");
        for (Field field : COLUMNS) {
            // For fields id, data (String) and osType (int) the loop builds "id INTEGER PRIMARY
            // KEY AUTOINCREMENT, data TEXT, osType INTEGER, "; any type other than String is
            // declared INTEGER.
            if (field.getName().equals(KEY)) {
                sql.append(KEY).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            } else {
                sql.append(field.getName()).append(field.getType() == String.class ? " TEXT, " : " INTEGER, ");
            }
        }
        // Cuts the trailing ", " left by the last column before the closing parenthesis.
        sql.setLength(sql.length() - 2);
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Builds the helper on first call with the context DTEventManager holds; SQLiteOpenHelper runs
     * onCreate when the file is first opened here.
     */
    private static synchronized SQLiteDatabase database() {
        if (helper == null) {
            helper = new DTDBHelper(DTEventManager.getInstance().getContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * Each new row gets the next id, so it sorts after every row already stored.
     */
    static synchronized void addEventData(DTEventBean bean) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : COLUMNS) {
                if (field.getName().equals(KEY)) {
                    continue;
                }
                Object value = field.get(bean);
                // Null becomes SQL NULL and strings go in as text; every other value must be a
                // Number (boxed primitives are) and is stored as a long, e.g. an int osType of 2
                // is put as 2L.
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof String) {
                    values.put(field.getName(), (String) value);
                } else {
                    values.put(field.getName(), ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            // Not expected once setAccessible has run; wrapped so callers need not handle a
            // checked exception.
            throw new IllegalStateException(e);
        }
        database().insert(TABLE, null, values);
    }

    /**
     * Returns up to limit beans, oldest first, after skipping offset rows: offset 0 and limit 100
     * gives the first 100 rows by id, and an empty table gives an empty list.
     */
    static synchronized List<DTEventBean> getEventListByLimit(int offset, int limit) {
        List<DTEventBean> list = new ArrayList<>();
        Cursor cursor = database().rawQuery("SELECT * FROM " + TABLE + " ORDER BY " + KEY + " LIMIT ? OFFSET ?",
                new String[]{String.valueOf(limit), String.valueOf(offset)});
        try {
            while (cursor.moveToNext()) {
                DTEventBean bean = new DTEventBean();
                for (Field field : COLUMNS) {
                    // Columns are found by name, so the order in which reflection lists the fields
                    // does not matter; a field with no matching column throws
                    // IllegalArgumentException.
                    int column = cursor.getColumnIndexOrThrow(field.getName());
                    // Mirrors onCreate: String fields take text, int fields getInt, and every
                    // other field is read as a long.
                    if (field.getType() == String.class) {
                        field.set(bean, cursor.getString(column));
                    } else if (field.getType() == int.class) {
                        field.setInt(bean, cursor.getInt(column));
                    } else {
                        field.setLong(bean, cursor.getLong(column));
                    }
                }
                list.add(bean);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes the same id-ordered window that getEventListByLimit(offset, count) returns; rows
     * added after that read have larger ids, so they fall outside it as long as no rows before it
     * were removed.
     */
    static synchronized void deleteEventListByLimit(int offset, int count) {
        database().execSQL("DELETE FROM " + TABLE + " WHERE " + KEY + " IN (SELECT " + KEY + " FROM " + TABLE
                + " ORDER BY " + KEY + " LIMIT ? OFFSET ?)", new Object[]{count, offset});
    }
}
