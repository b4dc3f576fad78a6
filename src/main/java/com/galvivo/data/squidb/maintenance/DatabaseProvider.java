package com.galvivo.data.squidb.maintenance;

import com.yahoo.squidb.a.g;
import com.yahoo.squidb.a.p;

/**
 * Supplies the query objects the database runs its SQL through.
 */
public abstract class DatabaseProvider {
    private static DatabaseProvider instance;

    /**
     * Returns null until setInstance has been called.
     */
    public static DatabaseProvider getInstance() {
        return instance;
    }

    protected abstract g createQuery(String sql, p values, int requestedFlags);

    /**
     * Replaces any earlier provider; later queries use the new one.
     */
    public static void setInstance(DatabaseProvider databaseProvider) {
        instance = databaseProvider;
    }

}
