/*
 * Keeps one process-wide provider in a static field, written by setInstance and read by
 * getInstance; GalvivoDatabase forwards its open-helper requests to that provider's createQuery,
 * so setInstance must run before the database opens.
 */
package com.galvivo.data.squidb.maintenance;

import com.yahoo.squidb.data.ISQLiteOpenHelper;
import com.yahoo.squidb.data.SquidDatabase.OpenHelperDelegate;

public abstract class DatabaseProvider {
    private static DatabaseProvider instance;

    public static DatabaseProvider getInstance() {
        return instance;
    }

    protected abstract ISQLiteOpenHelper createQuery(String sql, OpenHelperDelegate values, int requestedFlags);

    public static void setInstance(DatabaseProvider databaseProvider) {
        instance = databaseProvider;
    }

}
