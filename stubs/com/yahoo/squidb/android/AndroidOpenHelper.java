// Stand-in for SquiDB's AndroidOpenHelper (com.yahoo.squidb.android): an SQLiteOpenHelper over a
// database file, handing its callbacks to the database's delegate.
package com.yahoo.squidb.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yahoo.squidb.data.ISQLiteOpenHelper;
import com.yahoo.squidb.data.SquidDatabase.OpenHelperDelegate;

public class AndroidOpenHelper extends SQLiteOpenHelper implements ISQLiteOpenHelper {
    private final OpenHelperDelegate delegate;

    public AndroidOpenHelper(Context context, String name, OpenHelperDelegate delegate, int version) {
        super(context, name, null, version);
        this.delegate = delegate;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        delegate.onConfigure(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        delegate.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        delegate.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        delegate.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        delegate.onOpen(db);
    }
}
