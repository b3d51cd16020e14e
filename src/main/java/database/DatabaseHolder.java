package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

import grid.GridControlCallbacks;
import sqlite.SqliteAssetHelper;

/**
 * The bundled SQLite database opened at start-up, and the statements the local workflows run on
 * it. Every call reports its outcome in a GridControlCallbacks instead of throwing.
 */
public final class DatabaseHolder {
    public final Context context;
    public SqliteAssetHelper helper;
    public SQLiteDatabase database;

    public DatabaseHolder(Context context) {
        this.context = context;
    }

    /**
     * Reads every row of a query; status is "1" when the query ran, even with no rows.
     */
    public final GridControlCallbacks query(String sql) {
        GridControlCallbacks result = new GridControlCallbacks();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                LinkedHashMap<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                result.data.add(row);
            }
            result.status = "1";
        } catch (Exception e) {
            result.message = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Runs any statement: one that reads rows goes through query, any other gives status "1" only
     * when it changed at least one row.
     */
    public final GridControlCallbacks execute(String sql) {
        String verb = sql.trim().toUpperCase(Locale.US);
        if (verb.startsWith("SELECT") || verb.startsWith("WITH") || verb.startsWith("PRAGMA")) {
            return query(sql);
        }
        GridControlCallbacks result = new GridControlCallbacks();
        try {
            SQLiteStatement statement = database.compileStatement(sql);
            try {
                result.status = statement.executeUpdateDelete() > 0 ? "1" : "0";
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            result.message = e.getMessage();
        }
        return result;
    }

    public final GridControlCallbacks update(String sql) {
        return execute(sql);
    }

    public final GridControlCallbacks insert(String table, ContentValues values) {
        GridControlCallbacks result = new GridControlCallbacks();
        try {
            result.status = database.insertOrThrow(table, null, values) != -1 ? "1" : "0";
        } catch (Exception e) {
            result.message = e.getMessage();
        }
        return result;
    }

    /**
     * Inserts all rows in one transaction through the compiled INSERT, binding each row's values
     * in column order; any failure rolls every row back.
     */
    public final GridControlCallbacks insertBatch(String table, ArrayList<String> columns, SQLiteStatement statement,
            ArrayList<ContentValues> rows) {
        GridControlCallbacks result = new GridControlCallbacks();
        try {
            database.beginTransaction();
            try {
                for (ContentValues row : rows) {
                    statement.clearBindings();
                    for (int i = 0; i < columns.size(); i++) {
                        String value = row.getAsString(columns.get(i));
                        if (value == null) {
                            statement.bindNull(i + 1);
                        } else {
                            statement.bindString(i + 1, value);
                        }
                    }
                    statement.executeInsert();
                }
                database.setTransactionSuccessful();
                result.status = "1";
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            result.status = "0";
            result.message = e.getMessage();
        }
        return result;
    }
}
