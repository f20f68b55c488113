/*
 * Creates the table of followed users for public broadcasts.
 */
package fentario.mchatcore.database.onymous;

import android.database.sqlite.SQLiteDatabase;

public class DBTablePublicBroadcastMyFollowUserData {
    private static DBTablePublicBroadcastMyFollowUserData _ins;

    private DBTablePublicBroadcastMyFollowUserData() {

    }

    public static synchronized DBTablePublicBroadcastMyFollowUserData getIns() {
        if (_ins == null) {
            _ins = new DBTablePublicBroadcastMyFollowUserData();
        }
        return _ins;
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS _public_broadcast_my_follow_user_data "
                + "(primary_id  INTEGER PRIMARY KEY, user_id INTEGER"
                + ");");
    }
}
