/*
 * Static data access for the feedback table. Every method opens the shared database through the
 * helper and releases it in a finally block, which keeps the helper's open count balanced. Beans
 * become column values through toContentValues and are rebuilt from rows by fromCursor. Write
 * methods are synchronized on the class and return a row id, a sum of row ids, or RESULT_ERROR on
 * a caught exception. Read methods swallow exceptions and return whatever they gathered.
 */
package com.tuya.sdk.personallib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDao {
    public static final String FEEDBACK_SET_NAME = "FeedbackSet";

    public static final int RESULT_OK = 0;
    /**
     * Returned by each write method when an exception is caught.
     */
    public static final int RESULT_ERROR = -1;

    /**
     * Inserts all beans in one transaction and returns the sum of their row ids, not a count: rows
     * 5 and 6 give 11, and an empty list returns 0. A row that insert rejects adds -1 to the sum
     * without aborting the transaction.
     */
    public static synchronized long insertAll(List<FeedbackMsgBean> feedbacks) {
        SQLiteDatabase database = FeedbackDatabaseHelper.getInstance().openDatabase();
        long sum = 0;
        database.beginTransaction();
        try {
            for (FeedbackMsgBean feedback : feedbacks) {
                ContentValues contentValues = toContentValues(feedback);
                long rowID = database.insert(FeedbackTable.TABLE_NAME, null, contentValues);
                sum += rowID;
            }
            // Skipped when anything throws, so endTransaction rolls back every row inserted so
            // far.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_ERROR;
        } finally {
            database.endTransaction();
            FeedbackDatabaseHelper.getInstance().release();
        }
        return sum;
    }


    /**
     * A duplicate id makes insert return -1 instead of throwing, so only thrown exceptions map to
     * RESULT_ERROR.
     */
    public static synchronized long insert(FeedbackMsgBean feedbackMsgBean) {
        ContentValues values = toContentValues(feedbackMsgBean);
        SQLiteDatabase database = FeedbackDatabaseHelper.getInstance().openDatabase();
        try {
            return database.insert(FeedbackTable.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_ERROR;
        } finally {
            FeedbackDatabaseHelper.getInstance().release();
        }
    }


    /**
     * INSERT OR REPLACE deletes any row with the same id and writes a new one, so columns left out
     * of the values take the table defaults.
     */
    public static synchronized long replace(FeedbackMsgBean feedbackMsgBean) {
        ContentValues values = toContentValues(feedbackMsgBean);
        SQLiteDatabase database = FeedbackDatabaseHelper.getInstance().openDatabase();
        try {
            return database.replace(FeedbackTable.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_ERROR;
        } finally {
            FeedbackDatabaseHelper.getInstance().release();
        }
    }

    /**
     * id and hdType are always set. content and hdId are set only when non-null, and ctime and
     * type only when non-zero. A null hdId leaves the NOT NULL column unset, so inserting that row
     * fails.
     */
    public static ContentValues toContentValues(FeedbackMsgBean feedbackMsgBean) {
        ContentValues values = new ContentValues();
        values.put(FeedbackTable.COLUMN_ID, feedbackMsgBean.getId());
        if (feedbackMsgBean.getContent() != null) {
            values.put(FeedbackTable.COLUMN_CONTENT, feedbackMsgBean.getContent());
        }
        if (feedbackMsgBean.getCtime() != 0) {
            values.put(FeedbackTable.COLUMN_CTIME, feedbackMsgBean.getCtime());
        }
        if (feedbackMsgBean.getType() != 0) {
            values.put(FeedbackTable.COLUMN_TYPE, feedbackMsgBean.getType());
        }
        if (feedbackMsgBean.getHdId() != null) {
            values.put(FeedbackTable.COLUMN_HD_ID, feedbackMsgBean.getHdId());
        }
        values.put(FeedbackTable.COLUMN_HD_TYPE, feedbackMsgBean.getHdType());
        return values;
    }

    /**
     * Returns null for an id of 0. Otherwise it returns the same bean, changed in place so that
     * null content becomes an empty string.
     */
    public static FeedbackMsgBean sanitize(FeedbackMsgBean feedback) {
        if (feedback.getId() == 0) {
            return null;
        }
        if (feedback.getContent() == null) {
            feedback.setContent("");
        }
        return feedback;
    }

    /**
     * Stamps every bean with hdId and hdType, which changes the caller's objects, then replaces
     * them in one transaction and sums the row ids like insertAll.
     */
    public static synchronized long replaceAll(String hdId, int hdType, List<FeedbackMsgBean> feedbacks) {
        SQLiteDatabase database = FeedbackDatabaseHelper.getInstance().openDatabase();
        long raw = 0l;
        database.beginTransaction();
        try {
            for (FeedbackMsgBean feedback : feedbacks) {
                feedback.setHdId(hdId);
                feedback.setHdType(hdType);
                ContentValues contentValues = toContentValues(feedback);
                long insert = database.replace(FeedbackTable.TABLE_NAME, null, contentValues);
                raw += insert;
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_ERROR;
        } finally {
            database.endTransaction();
            FeedbackDatabaseHelper.getInstance().release();
        }
        return raw;
    }

    public static ArrayList<FeedbackMsgBean> findByHdIdAndType(String hdId, int hdType) {
        ArrayList<FeedbackMsgBean> ret = new ArrayList<>();
        SQLiteDatabase database = FeedbackDatabaseHelper.getInstance().openDatabase();
        try {
            String whereClause = FeedbackTable.COLUMN_HD_ID + "=? AND " + FeedbackTable.COLUMN_HD_TYPE + "=?";
            // All columns are selected because fromCursor reads each one by name, and rows come
            // back in ascending ctime order.
            Cursor cursor = database.query(FeedbackTable.TABLE_NAME, null,
                    whereClause, new String[]{hdId, String.valueOf(hdType)}, null, null, FeedbackTable.COLUMN_CTIME + " ASC", null);
            if (cursor.moveToFirst()) {
                do {
                    FeedbackMsgBean feedbackMsg = fromCursor(cursor);
                    ret.add(feedbackMsg);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FeedbackDatabaseHelper.getInstance().release();
        }
        return ret;
    }

    /**
     * Latest here means the highest id, not the newest ctime. Returns null on an empty table or a
     * thrown exception.
     */
    public static FeedbackMsgBean queryLatest() {
        SQLiteDatabase database = FeedbackDatabaseHelper.getInstance().openDatabase();
        FeedbackMsgBean info = null;
        try {
            Cursor cursor = database.query(FeedbackTable.TABLE_NAME, null, null, null, null, null, FeedbackTable.COLUMN_ID + " DESC", "1");
            if (cursor.moveToFirst()) {
                do {
                    info = fromCursor(cursor);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FeedbackDatabaseHelper.getInstance().release();
        }
        return info;
    }

    /**
     * getColumnIndex returns -1 for an absent column, so the query must include all six table
     * columns.
     */
    public static FeedbackMsgBean fromCursor(Cursor cursor) {
        FeedbackMsgBean feedbackMsgBean = new FeedbackMsgBean();
        feedbackMsgBean.setId(cursor.getInt(cursor.getColumnIndex(FeedbackTable.COLUMN_ID)));
        feedbackMsgBean.setContent(cursor.getString(cursor.getColumnIndex(FeedbackTable.COLUMN_CONTENT)));
        feedbackMsgBean.setCtime(cursor.getInt(cursor.getColumnIndex(FeedbackTable.COLUMN_CTIME)));
        feedbackMsgBean.setType(cursor.getInt(cursor.getColumnIndex(FeedbackTable.COLUMN_TYPE)));
        feedbackMsgBean.setHdId(cursor.getString(cursor.getColumnIndex(FeedbackTable.COLUMN_HD_ID)));
        feedbackMsgBean.setHdType(cursor.getInt(cursor.getColumnIndex(FeedbackTable.COLUMN_HD_TYPE)));
        return feedbackMsgBean;
    }
}
