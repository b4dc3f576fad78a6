package com.galvivo.data.squidb.core;

import com.galvivo.data.squidb.maintenance.DatabaseProvider;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.yahoo.squidb.data.ISQLiteOpenHelper;
import com.yahoo.squidb.data.SquidDatabase.OpenHelperDelegate;
import com.yahoo.squidb.android.AndroidOpenHelper;

/**
 * The DatabaseProvider the app installs at start: it opens the database file through an Android
 * SQLiteOpenHelper, on the Context of the database that getDatabase builds.
 */
public abstract class DatabaseFactory extends DatabaseProvider {

    public abstract GalvivoDatabase getDatabase();

    @Override
    protected ISQLiteOpenHelper createQuery(String databaseName, OpenHelperDelegate delegate, int version) {
        return new AndroidOpenHelper(getDatabase().getContext(), databaseName, delegate, version);
    }
}
