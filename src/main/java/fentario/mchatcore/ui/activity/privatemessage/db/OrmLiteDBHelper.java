/*
 * Opens the per-user private message database as a lazily created singleton, first moving a file
 * named by the bare user id to a name with the db_private_msg_ prefix. At schema version 15,
 * onCreate creates a table for each entity class in dbClasses, and onUpgrade hands the same list
 * to DBMigrator to rebuild the tables and copy their shared columns. close clears the singleton,
 * so the next getInstance opens the database for whichever uid UserManager reports at that time.
 */
package fentario.mchatcore.ui.activity.privatemessage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.firebase.database.entity.PurchaseInfo;
import fentario.mchatcore.logic.UserManager;
import fentario.mchatcore.net.retrofit.entities.PersonalBigGiftNoticeBean;
import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.net.retrofit.entities.privatemessage.LastMsgSequenceBean;
import fentario.mchatcore.net.retrofit.entities.privatemessage.PrivateMessageBean;
import fentario.mchatcore.net.retrofit.entities.privatemessage.PrivateMsgSessionBean;
import fentario.mchatcore.net.retrofit.entities.privatemessage.StickerPackageBean;
import fentario.mchatcore.net.websocket.chat.TextMsg;
import fentario.mchatcore.util.MoLog;

public class OrmLiteDBHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "OrmLiteDBHelper";
    private static OrmLiteDBHelper sInstance;
    /**
     * This list drives both table creation and migration; an entity left out of it gets no table
     * from this helper.
     */
    private Class[] dbClasses = {PrivateMessageBean.class, UserBean.class, PrivateMsgSessionBean.class, LastMsgSequenceBean.class, StickerPackageBean.class, PurchaseInfo.class, PersonalBigGiftNoticeBean.class, TextMsg.class};

    private OrmLiteDBHelper(Context context, String databaseName) {
        // Raising the version number makes the helper call onUpgrade on the next open; a null
        // factory means the default cursor factory is used.
        super(context, databaseName, null, 15);
    }

    /**
     * The database name is fixed when the instance is built, from the uid at that moment;
     * switching to another user requires close first.
     */
    public static OrmLiteDBHelper getInstance() {
        if (sInstance == null) {
            synchronized (OrmLiteDBHelper.class) {
                if (sInstance == null) {
                    CoreApp app = CoreApp.getInst();
                    sInstance = new OrmLiteDBHelper(app, renameOldDB(app));
                }
            }
        }
        return sInstance;
    }

    /**
     * Example: for uid 123, the file databases/123 is renamed to databases/db_private_msg_123 and
     * that name is returned. If the rename fails, the bare "123" is returned so the existing file
     * still opens; with no old file, the prefixed name is returned as is.
     */
    private static String renameOldDB(Context context) {
        String dbName = "db_private_msg_" + UserManager.getInstance().uid().toString();
        File oldDB = context.getDatabasePath(UserManager.getInstance().uid().toString());
        if (oldDB.exists()) {
            File newDB = new File(oldDB.getParent() + File.separator + dbName);
            boolean renameResult = oldDB.renameTo(newDB);
            if (!renameResult) {
                MoLog.d(TAG, "rename failed, use old db name");
                dbName = UserManager.getInstance().uid().toString();
            }
            MoLog.d(TAG, "rename = " + renameResult + ",  SRC : " + oldDB.getAbsolutePath() + ",  dest : " + newDB.getAbsolutePath());
        } else {
            MoLog.d(TAG, "old db isn't exist, no need rename");
        }
        return dbName;
    }

    @Override
    public void close() {
        super.close();
        MoLog.d(TAG, "OrmLiteDBHelper-->close");
        // Cleared after super.close so that the next getInstance builds a fresh helper instead of
        // handing back the closed one.
        sInstance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        MoLog.d(TAG, "onCreate : " + sqLiteDatabase.getPath());
        try {
            // The loop sits inside a single try, so the first class that fails stops creation of
            // every class after it.
            for (Class dbClass : this.dbClasses) {
                TableUtils.createTable(connectionSource, dbClass);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            MoLog.d(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        MoLog.d(TAG, "onUpgrade, oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        // Runs for any version change and rebuilds every listed table, not just the tables whose
        // classes changed.
        new DBMigrator().migrate(this, sqLiteDatabase, connectionSource, this.dbClasses);
    }
}
