/*
 * Opens a per-user SQLite database that holds the feedback table, and shares one connection among
 * callers through reference counting. getInstance builds the helper once and names the file after
 * the current user's uid, or after a fixed fallback when no user is available. openDatabase opens
 * the connection if needed and increments the count. release decrements it and closes the
 * connection at zero, so each openDatabase call must be matched by exactly one release.
 */
package com.tuya.sdk.personallib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.interior.api.ITuyaUserPlugin;

import java.util.concurrent.atomic.AtomicInteger;

public class FeedbackDatabaseHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String TAG = "DataBaseHelper";
    public static final String DATABASE_NAME_PREFIX = "tuyasmart";

    public static volatile FeedbackDatabaseHelper instance;
    public static SQLiteDatabase database;

    public volatile AtomicInteger openCount = new AtomicInteger(0);

    public FeedbackDatabaseHelper(Context context, String name) {
        // For example, uid abc gives the file name tuyasmart_abc.
        super(context, DATABASE_NAME_PREFIX + "_" + name, null, DATABASE_VERSION);
    }

    /**
     * Drops the singleton, so the next getInstance builds a helper named after whichever user is
     * current then.
     */
    public static void closeInstance() {
        if (null != instance) {
            instance.close();
            instance = null;
        }
    }

    public static FeedbackDatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (FeedbackDatabaseHelper.class) {
                if (instance == null) {
                    ITuyaUserPlugin service = PluginManager.service(ITuyaUserPlugin.class);
                    String uid;
                    User u;
                    if (service != null && (u = service.getUserInstance().getUser()) != null) {
                        uid = u.getUid();
                    } else {
                        // With no plugin or no logged-in user, the tag becomes the suffix, giving
                        // tuyasmart_DataBaseHelper.
                        uid = TAG;
                    }
                    instance = new FeedbackDatabaseHelper(TuyaSmartSdk.getApplication(), uid);
                }
            }
        }
        return instance;
    }


    public void release() {
        openCount.decrementAndGet();
        if (openCount.get() == 0 && database != null) {
            synchronized (FeedbackDatabaseHelper.class) {
                // Checked again under the class lock, because openDatabase increments under the
                // same lock, so a caller that has just opened won't have its connection closed.
                if (openCount.get() == 0 && database != null) {
                    database.close();
                    database = null;
                }
            }
        }

    }

    /**
     * 注意点: 这里即使外部没有释放资源也可以正常使用的, 申请过来的 database 最好是自行释放一次，可以保证资源使用完毕.
     */
    public SQLiteDatabase openDatabase() {
        synchronized (FeedbackDatabaseHelper.class) {
            // Also reopens when the cached connection was closed elsewhere.
            if (database == null || !database.isOpen()) {
                database = getWritableDatabase();
            }
            openCount.incrementAndGet();
            return database;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        L.d(TAG, "onCreate");
        sqLiteDatabase.execSQL(FeedbackTable.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        L.d(TAG, "onUpgrade:" + oldVersion + "," + newVersion);
        new DatabaseUpgrader(sqLiteDatabase, oldVersion, newVersion).upgrade();

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
