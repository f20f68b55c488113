/*
 * Reads and writes user profile rows in the _user_info table. Each call fetches the current helper
 * from DBOnymousCommonManager, so initDatabase must have run first. Each call holds
 * DBOnymousHelper.gLock for the whole operation and hands the cursor and database to the helper's
 * close methods. Errors are logged, not thrown.
 */
package fentario.mchatcore.database.onymous;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fentario.mchatcore.database.base.MoDBHelperBase;
import fentario.mchatcore.net.retrofit.entities.OwnerProfileBeen;
import fentario.mchatcore.util.MoLog;

public class DBTableUserInfo {
    private static DBTableUserInfo _ins;

    private DBTableUserInfo() {

    }

    public static synchronized DBTableUserInfo getIns() {
        if (_ins == null) {
            _ins = new DBTableUserInfo();
        }
        return _ins;
    }

    public MoDBHelperBase getDBHelper() {
        return DBOnymousCommonManager.getIns().getDbHelper();
    }

    public OwnerProfileBeen getOwnerProfileBeen(int userId) {
        OwnerProfileBeen b = null;
        synchronized (DBOnymousHelper.gLock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getDBHelper().getReadableDatabase();
                // userId is an int, so concatenating it into the SQL cannot carry quotes; for
                // example, 42 gives WHERE user_id=42.
                cursor = db.rawQuery("SELECT * FROM _user_info WHERE user_id=" + userId + ";", null);
                // user_id is the primary key, so at most one row matches. No match or an error
                // returns null.
                if (cursor != null && cursor.moveToNext()) {
                    b = OwnerProfileBeen.parseCursor(cursor);
                }
            } catch (Exception e) {
                MoLog.e("DBTableUserInfo", "getOwnerProfileBeen:" + e.toString());
            } finally {
                getDBHelper().closeCursor(cursor);
                getDBHelper().closeDB(db);
            }
        }
        return b;
    }


    public void insertOrUpdateOwenerBean(OwnerProfileBeen bean) {
        // A null bean is ignored and the database is not touched.
        if (bean == null) {
            return;
        }
        synchronized (DBOnymousHelper.gLock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getDBHelper().getWritableDatabase();
                // CONFLICT_REPLACE deletes any row with the same user_id and inserts the new
                // values, so columns missing from the ContentValues become NULL and do not keep
                // their old data.
                db.insertWithOnConflict("_user_info", null, bean.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                MoLog.e("DBTableUserInfo", "insertOrUpdate" + e.toString());
                e.printStackTrace();
            } finally {
                getDBHelper().closeCursor(cursor);
                getDBHelper().closeDB(db);
            }
        }
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS _user_info "
                + "(user_id INTEGER PRIMARY KEY, name TEXT, level INTEGER, role INTEGER, profile_url TEXT"
                + ", verified INTEGER, gender INTEGER, tagline TEXT, broadcast_count INTEGER, fans_count INTEGER, following_count INTEGER"
                + ", following INTEGER, blob BLOB"
                + ");");
    }
}
