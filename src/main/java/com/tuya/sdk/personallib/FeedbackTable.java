/*
 * Names the feedback table and its columns, and holds the SQL that creates the table, which the
 * database helper's onCreate runs.
 */
package com.tuya.sdk.personallib;

public class FeedbackTable {
    public static final String TABLE_NAME = "feedback";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_HD_ID = "hdId";
    public static final String COLUMN_HD_TYPE = "hdType";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_CTIME = "ctime";
    public static final String COLUMN_TYPE = "type";

    /**
     * IF NOT EXISTS lets this run repeatedly. id is INTEGER PRIMARY KEY, so it serves as the
     * rowid, and hdId is the only column that must be supplied.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY," +
            COLUMN_HD_ID + " varchar(100) NOT NULL," +
            COLUMN_HD_TYPE + " TINYINT  DEFAULT 0," +
            COLUMN_CONTENT + " text DEFAULT ''," +
            COLUMN_CTIME + " INTEGER DEFAULT 0," +
            COLUMN_TYPE + " TINYINT DEFAULT 0" +
            ");";
}
