/*
 * Defines the live session table, with one row per sid. The two update methods add the
 * share_to_follower and follow_tips columns to a table created before those columns existed. On a
 * table created here the columns already exist, and nothing changes.
 */
package fentario.mchatcore.database.onymous;

import android.database.sqlite.SQLiteDatabase;

import fentario.mchatcore.database.base.MoDBHelperBase;

public class DBTableLiveSession {
    private static DBTableLiveSession ins;

    public static DBTableLiveSession getIns() {
        if (ins == null) {
            synchronized (DBTableLiveSession.class) {
                if (ins == null) {
                    ins = new DBTableLiveSession();
                }
            }
        }
        return ins;
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS _live_session_data_ "
            + "(sid TEXT PRIMARY KEY, sent_clip_count INTEGER, share_to_follower INTEGER, follow_tips INTEGER, ts INTEGER" + ");");
    }

    public void onUpdateShareToFollower(SQLiteDatabase db) {
        MoDBHelperBase.safeCreateColumn(db, "_live_session_data_", "share_to_follower");
    }

    public void onUpdateShowedFollowTips(SQLiteDatabase db) {
        MoDBHelperBase.safeCreateColumn(db, "_live_session_data_", "follow_tips");
    }
}
