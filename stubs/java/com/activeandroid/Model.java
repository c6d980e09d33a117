/*
 * Unlike ActiveAndroid, which builds its schema when it is initialized, tables here are created
 * lazily by a CREATE TABLE IF NOT EXISTS on every save and delete.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;

/**
 * Stand-in for ActiveAndroid's Model, which no registry here serves. A subclass is stored in the
 * table its @Table names, created on first use with an Id primary key and one column for each
 * @Column field: TEXT for a String, INTEGER for an int, and for another Model a reference to that
 * table's Id with the column's ON DELETE action.
 */
public abstract class Model {

    private Long mId;

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the row, or updates it once it has an id; returns the id.
     */
    public final Long save() {
        SQLiteDatabase database = ActiveAndroid.getDatabase();
        String table = createTable(database, getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : getClass().getFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                Object value = field.get(this);
                if (value instanceof Model) {
                    values.put(column.name(), ((Model) value).getId());
                } else if (value instanceof Integer) {
                    values.put(column.name(), (Integer) value);
                } else {
                    // Any value that is not a Model, an Integer or a String fails this cast,
                    // whereas ActiveAndroid converts many other field types.
                    values.put(column.name(), (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            mId = database.insertOrThrow(table, null, values);
        } else {
            database.update(table, values, "Id = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        SQLiteDatabase database = ActiveAndroid.getDatabase();
        database.delete(createTable(database, getClass()), "Id = ?", new String[]{String.valueOf(mId)});
    }

    private static String createTable(SQLiteDatabase database, Class<?> type) {
        String table = type.getAnnotation(Table.class).name();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : type.getFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            sql.append(", ").append(column.name());
            if (Model.class.isAssignableFrom(field.getType())) {
                sql.append(" INTEGER REFERENCES ").append(createTable(database, field.getType()))
                        .append("(Id) ON DELETE ").append(column.onDelete().name().replace('_', ' '));
            } else {
                sql.append(field.getType() == int.class ? " INTEGER" : " TEXT");
            }
        }
        database.execSQL(sql.append(")").toString());
        return table;
    }
}
