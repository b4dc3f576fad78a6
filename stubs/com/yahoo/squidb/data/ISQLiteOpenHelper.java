// Stand-in for SquiDB's ISQLiteOpenHelper (com.yahoo.squidb.data): opens the database
// file, creating or upgrading it through the database's delegate.
package com.yahoo.squidb.data;

import android.database.sqlite.SQLiteDatabase;

public interface ISQLiteOpenHelper {
    SQLiteDatabase getWritableDatabase();

    void close();
}
