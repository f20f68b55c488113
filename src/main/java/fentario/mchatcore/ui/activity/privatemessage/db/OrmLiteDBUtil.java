/*
 * Generic helpers that fetch a RuntimeExceptionDao for an object's runtime class from the
 * OrmLiteDBHelper singleton, then insert, update or query with raw SQL fragments. Exceptions are
 * printed and swallowed: a failed write does nothing, and a failed query returns an empty list
 * rather than null.
 */
package fentario.mchatcore.ui.activity.privatemessage.db;

import android.text.TextUtils;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class OrmLiteDBUtil {
    /**
     * createOrUpdate updates the row whose id matches the entity and inserts one when none does;
     * null input is ignored.
     */
    public static <T> void insertOrUpdate(T sessionBean) {
        if (sessionBean != null) {
            RuntimeExceptionDao mSessionDao = OrmLiteDBHelper.getInstance().getRuntimeExceptionDao(sessionBean.getClass());
            if (mSessionDao != null) {
                try {
                    mSessionDao.createOrUpdate(sessionBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The argument is used only for its class, so a fresh empty instance is enough. whereRaw goes
     * into the WHERE clause unchanged, and a null or empty string selects every row.
     */
    public static <T> List<T> query(T t, String whereRaw) {
        List<T> list = null;
        RuntimeExceptionDao mSessionDao = OrmLiteDBHelper.getInstance().getRuntimeExceptionDao(t.getClass());
        if (mSessionDao != null) {
            try {
                QueryBuilder queryBuilder = mSessionDao.queryBuilder();
                if (!TextUtils.isEmpty(whereRaw)) {
                    list = queryBuilder.where().raw(whereRaw).query();
                } else {
                    list = queryBuilder.query();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (list == null) {
            return new ArrayList();
        }
        return list;
    }

    /**
     * orderRaw is placed after ORDER BY as given, and a limit of 0 or below means no limit.
     * Example: where "id<10", order "id desc" and limit 1 return the row with the highest id below
     * 10.
     */
    public static <T> List<T> query(T t, String whereRaw, String orderRaw, long limit) {
        List<T> list = null;
        RuntimeExceptionDao mSessionDao = OrmLiteDBHelper.getInstance().getRuntimeExceptionDao(t.getClass());
        if (mSessionDao != null) {
            try {
                QueryBuilder builder = mSessionDao.queryBuilder();
                if (!TextUtils.isEmpty(whereRaw)) {
                    builder.where().raw(whereRaw);
                }
                if (!TextUtils.isEmpty(orderRaw)) {
                    builder.orderByRaw(orderRaw);
                }
                if (limit > 0) {
                    builder.limit(limit);
                }
                list = builder.query();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (list == null) {
            return new ArrayList();
        }
        return list;
    }
}
