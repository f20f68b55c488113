/*
 * Holds the one database helper in use. initialize builds it from the configured name only when
 * auto login is on. initDatabase keeps the current helper when the name is the same, and otherwise
 * closes it and opens a new one.
 */
package fentario.mchatcore.database.onymous;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.database.base.MoDBHelperBase;
import fentario.mchatcore.util.Util;

public class DBOnymousCommonManager {
    private static DBOnymousCommonManager _ins;

    public static synchronized DBOnymousCommonManager getIns() {
        if (_ins == null) {
            _ins = new DBOnymousCommonManager();
        }
        return _ins;
    }

    public static void initialize() {
        if (Configs.IsAutoLoginEnabled()) {
            Util.isDatabaseExist(Configs.getDatabaseName());
            DBOnymousCommonManager.getIns().initDatabase(CoreApp.getInst(), Configs.getDatabaseName());
        }
    }

    /**
     * This is null until initDatabase runs, and the table classes read it on each use.
     */
    public MoDBHelperBase mDbHelper;

    public MoDBHelperBase getDbHelper() {
        return mDbHelper;
    }

    public void initDatabase(Context context, String dbName) {
        if(mDbHelper != null && dbName.equals(mDbHelper.mDatabaseName)) {
            return;
        }
        SQLiteOpenHelper oldHelper = mDbHelper;
        if (oldHelper != null) {
            // The old helper is closed before it is replaced, so its connection does not stay
            // open.
            oldHelper.close();
            mDbHelper = null;
        }
        mDbHelper = new DBOnymousHelper(context, dbName);
    }
}
