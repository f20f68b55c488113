/*
 * Base helper for the app's SQLite databases. It keeps the name the database was opened with,
 * offers a static way to add an INTEGER column only when a table lacks it, and leaves the closing
 * of cursors and databases to subclasses.
 */
package fentario.mchatcore.database.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fentario.mchatcore.util.MoLog;

public abstract class MoDBHelperBase extends SQLiteOpenHelper {
    /**
     * DBOnymousCommonManager compares this name to skip rebuilding a helper for the same database.
     */
    public final String mDatabaseName;

    protected MoDBHelperBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mDatabaseName = name;
    }

    // Reads only the table's header to see whether the column is present
    private static boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean result = false;
        try {
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                result = true;
            }
        } catch (Exception e) {
            MoLog.e("MoDBHelperBase", "checkColumnExists1..." + e.getMessage());
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    public static void safeCreateColumn(SQLiteDatabase db, String tableName, String columnName) {
        boolean exist = checkColumnExists(db, tableName, columnName);
        if (exist == false) {
            // Added columns are always INTEGER with no default, so rows that already exist read
            // NULL in them.
            String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + "  INTEGER";
            db.execSQL(sql);
        }
    }

    public abstract void closeCursor(Cursor cursor);

    public abstract void closeDB(SQLiteDatabase db);
}
