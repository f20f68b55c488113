/*
 * Creates the settings table from a single instance that is built eagerly. type is the primary
 * key, so each setting type has at most one row, which holds an integer value and a blob.
 */
package fentario.mchatcore.database.onymous;

import android.database.sqlite.SQLiteDatabase;

public class DBTableSettingsInfo {
    public static final String TAG = DBTableSettingsInfo.class.getSimpleName();

    private static final DBTableSettingsInfo ourInstance = new DBTableSettingsInfo();

    public static DBTableSettingsInfo getInstance() {
        return ourInstance;
    }

    private DBTableSettingsInfo() {
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS _settings_info "
                + "(type INTEGER PRIMARY KEY, setting INTEGER, blob BLOB" + ");");
    }
}
