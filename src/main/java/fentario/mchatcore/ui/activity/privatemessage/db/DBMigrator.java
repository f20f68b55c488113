/*
 * Rebuilds the tables for a list of ORMLite entity classes while keeping their data. For each
 * class whose table exists, the table is renamed to a _temp copy and recreated from the class
 * definition. The columns both versions share are then copied across and the copy is dropped; a
 * class with no table just gets one created. migrate runs the whole pass synchronously through a
 * DBOperationCallback. migrateDB holds the PrivateMsgDBOperation singleton's lock throughout, so
 * that object's synchronized methods wait until it finishes.
 */
package fentario.mchatcore.ui.activity.privatemessage.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.util.MoLog;

public class DBMigrator {
    /**
     * sqlite_master lists tables, indexes and views alike, so any returned row counts as existing;
     * a null cursor counts as absent.
     */
    private boolean checkTableExist(String tableName, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select name from sqlite_master where name='" + tableName + "'", null);
        boolean result = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
        }
        return result;
    }

    private List<String> getAllColumns(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.rawQuery("PRAGMA  table_info('" + tableName + "')", null);
        if (cursor == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        if (cursor.moveToNext()) {
            do {
                list.add(cursor.getString(cursor.getColumnIndex("name")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * A null class array does nothing. When one class fails, its exception is printed and the loop
     * moves on to the next class without undoing the steps already taken for the failed one.
     */
    private void migrateDB(OrmLiteSqliteOpenHelper helper, SQLiteDatabase db, ConnectionSource connectionSource, Class[] dbClasses) {
        if (dbClasses != null) {
            MoLog.d("DBMigrator", "begin migrate database");
            synchronized (PrivateMsgDBOperation.getsInstance()) {
                int length = dbClasses.length;
                int i = 0;
                while (i < length) {
                    Class tClass = dbClasses[i];
                    try {
                        String newTableName = helper.getDao(tClass).getTableName();
                        if (checkTableExist(newTableName, db)) {
                            MoLog.d("DBMigrator", "table exist, begin migrate table : " + newTableName);
                            // Example: a table named messages becomes messages_temp, which frees
                            // the original name for the freshly created table.
                            String oldTableName = newTableName + "_temp";
                            renameTable(db, newTableName, oldTableName);
                            MoLog.d("DBMigrator", "rename table : " + newTableName + " to " + oldTableName);
                            // The log string is built before MoLog.d is called, so the table is
                            // created whatever the logger does with the message.
                            MoLog.d("DBMigrator", "createTable=" + TableUtils.createTable(connectionSource, tClass));
                            newTableName = helper.getDao(tClass).getTableName();
                            MoLog.d("DBMigrator", "oldTableName=" + newTableName);
                            List<String> oldTableColumns = getAllColumns(db, oldTableName);
                            MoLog.d("DBMigrator", "oldTableColumns : " + oldTableColumns.toString());
                            List<String> newTableColumns = getAllColumns(db, newTableName);
                            MoLog.d("DBMigrator", "newTableColumns " + newTableColumns.toString());
                            // Only names present in both tables are copied; columns removed from
                            // the class lose their data, and new columns are left to their column
                            // defaults.
                            List<String> commonColumns = queryCommonColumns(newTableColumns, oldTableColumns);
                            MoLog.d("DBMigrator", "commonColumns : " + commonColumns.toString());
                            String columns = "";
                            // Joins the names with a comma between each pair and none after the
                            // last, so [id, message] gives "id,message".
                            for (int j = 0; j < commonColumns.size(); j++) {
                                if (j == commonColumns.size() - 1) {
                                    columns = columns + commonColumns.get(j);
                                } else {
                                    columns = columns + commonColumns.get(j) + ",";
                                }
                            }
                            MoLog.d("DBMigrator", "columns = " + columns);
                            // The same column list appears on both sides, so values are matched by
                            // name rather than by position in either table.
                            String migrateDataSql = "insert into '" + newTableName + "'(" + columns + ") select " + columns + " from '" + oldTableName + "'";
                            MoLog.d("DBMigrator", "migrateDataSql : " + migrateDataSql);
                            db.execSQL(migrateDataSql);
                            // This runs only after the copy succeeds; if an earlier execSQL
                            // throws, the _temp table remains.
                            String dropTable = "drop table '" + oldTableName + "'";
                            MoLog.d("DBMigrator", "dropTable : " + dropTable);
                            db.execSQL(dropTable);
                        } else {
                            MoLog.d("DBMigrator", newTableName + " isn't exist, create it");
                            TableUtils.createTable(connectionSource, tClass);
                        }
                    } catch (SQLException | android.database.SQLException throwable) {
                        throwable.printStackTrace();
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Keeps the old table's column order. Matching is exact and case-sensitive through
     * TextUtils.equals, and the break adds each old column at most once.
     */
    private List<String> queryCommonColumns(List<String> newTableColumns, List<String> oldTableColumns) {
        List<String> columns = new ArrayList<>();
        for (String o : oldTableColumns) {
            for (String newColumn : newTableColumns) {
                if (TextUtils.equals(o, newColumn)) {
                    columns.add(o);
                    break;
                }
            }
        }
        return columns;
    }

    private void renameTable(SQLiteDatabase db, String from, String to) {
        String sql = "alter table '" + from + "' rename to '" + to + "'";
        MoLog.d("DBMigrator", "sql : " + sql);
        db.execSQL(sql);
    }

    /**
     * Runs on the calling thread, so onUpgrade returns only after the migration finishes.
     */
    public void migrate(OrmLiteSqliteOpenHelper helper, SQLiteDatabase db, ConnectionSource connectionSource, Class[] dbClasses) {
        // doOperation always returns true and onResult ignores it. The callback is called in place
        // rather than handed to PrivateMsgDBOperation.doDBOperation, which would move the work to
        // its thread pool.
        PrivateMsgDBOperation.DBOperationCallback<Boolean> callback = new PrivateMsgDBOperation.DBOperationCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
            }

            @Override
            public Boolean doOperation() {
                DBMigrator.this.migrateDB(helper, db, connectionSource, dbClasses);
                return true;
            }
        };
        callback.onResult(callback.doOperation());
    }
}
