/*
 * Holds the open database and the old and new schema versions that the feedback database helper
 * passes along when SQLite reports a version change.
 */
package com.tuya.sdk.personallib;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseUpgrader {

    public final String TAG = "UpgradeHelper";

    public SQLiteDatabase database;
    public int oldVersion;
    public int newVersion;

    public DatabaseUpgrader(SQLiteDatabase database, int oldVersion, int newVersion) {
        this.database = database;
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
    }

    public void upgrade() {
    }
}
