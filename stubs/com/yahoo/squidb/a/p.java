// Stand-in for SquiDB's SquidDatabase.OpenHelperDelegate (obfuscated a.p): what the open helper calls
// when it creates, upgrades or opens the database file.
package com.yahoo.squidb.a;

import android.database.sqlite.SQLiteDatabase;

public final class p {
    private final n database;

    p(n database) {
        this.database = database;
    }

    public void onConfigure(SQLiteDatabase db) {
        database.onConfigure(db);
    }

    public void onCreate(SQLiteDatabase db) {
        database.onCreate(db);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        database.onUpgrade(db, oldVersion, newVersion);
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new IllegalStateException("database version " + oldVersion + " is newer than " + newVersion);
    }

    public void onOpen(SQLiteDatabase db) {
        database.onOpen(db);
    }
}
