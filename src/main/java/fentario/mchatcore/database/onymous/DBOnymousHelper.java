/*
 * Opens a per-user SQLite database at version 2 and builds its schema from the table singletons,
 * each of which creates its own table. An upgrade reruns creation and then adds the live-session
 * columns, so any older file ends up with the full schema.
 */
package fentario.mchatcore.database.onymous;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fentario.mchatcore.database.base.MoDBHelperBase;

/**
 * The signed-in user's database (one file per user id). Every access holds gLock.
 */
public class DBOnymousHelper extends MoDBHelperBase {

    public static final Object gLock = new Object();
    /**
     * Raising this makes the next open of an existing file run onUpgrade.
     */
    private static final int DB_VERSION = 2;

    public DBOnymousHelper(Context context, String dbName) {
        super(context, dbName, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DBTableUserInfo.getIns().onCreate(db);
        DBTableInboxMessage.getIns().onCreate(db);
        DBTableLiveSession.getIns().onCreate(db);
        DBTablePublicBroadcastMyFollowUserData.getIns().onCreate(db);
        DBTableSettingsInfo.getInstance().onCreate(db);
        DBTableUpcomingEvent.getIns().onCreate(db);
    }

    /**
     * Tables are created if absent; columns added in later versions are added where missing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
        // oldVersion is not checked, so these column steps run on every upgrade and must skip
        // columns that already exist.
        DBTableLiveSession.getIns().onUpdateShareToFollower(db);
        DBTableLiveSession.getIns().onUpdateShowedFollowTips(db);
    }

    @Override
    public void closeCursor(Cursor cursor) {
        // Null or already closed cursors are skipped, so callers can close in a finally block
        // without their own checks.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    public void closeDB(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
}
