/*
 * Creates the inbox message table, whose _id SQLite fills by AUTOINCREMENT. IF NOT EXISTS leaves a
 * table that already exists as it is, so onCreate can run again.
 */
package fentario.mchatcore.database.onymous;

import android.database.sqlite.SQLiteDatabase;

public class DBTableInboxMessage {
    private static DBTableInboxMessage _ins;

    public static synchronized DBTableInboxMessage getIns() {
        if (_ins == null) {
            _ins = new DBTableInboxMessage();
        }
        return _ins;
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS _inbox_message (_id  INTEGER PRIMARY KEY AUTOINCREMENT, inbox_msg_id INTEGER, _read INTEGER, _timestamp INTEGER, _blob BLOB" + ");");
    }

}
