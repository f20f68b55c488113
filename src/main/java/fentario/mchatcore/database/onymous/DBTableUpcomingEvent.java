/*
 * Creates the upcoming event table, keyed by event id text, with one share_to_follower flag per
 * event. The instance is built on first use under a class lock.
 */
package fentario.mchatcore.database.onymous;

import android.database.sqlite.SQLiteDatabase;

public class DBTableUpcomingEvent {
    private static DBTableUpcomingEvent ins;

    public static DBTableUpcomingEvent getIns() {
        if (ins == null) {
            synchronized (DBTableUpcomingEvent.class) {
                if (ins == null) {
                    ins = new DBTableUpcomingEvent();
                }
            }
        }
        return ins;
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS _upcoming_event_data_ "
            + "(eid TEXT PRIMARY KEY, share_to_follower INTEGER" + ");");
    }
}
