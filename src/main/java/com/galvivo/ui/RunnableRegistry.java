/*
 * Process-wide registry of Runnables keyed by integer list position, kept in insertion order;
 * getInstance() returns the single eagerly created instance.
 */
package com.galvivo.ui;

import java.util.LinkedHashMap;

public class RunnableRegistry {
    private static final String TAG = " job " + RunnableRegistry.class.getSimpleName();
    private static final RunnableRegistry INSTANCE = new RunnableRegistry();

    /**
     * Keys are list positions; removing a position that has no entry leaves the map unchanged.
     */
    private LinkedHashMap<Integer, Runnable> runnables = new LinkedHashMap<Integer, Runnable>();

    private RunnableRegistry() {
    }

    public static synchronized RunnableRegistry getInstance() {
        return INSTANCE;
    }

    public final void removeRunnable(int listPosition) {
        runnables.remove(listPosition);

    }

    public final Runnable getRunnable(int position) {
        try {
            // A position with no entry yields null.
            return runnables.get(position);
        } catch (NullPointerException e) {
            return null;
        }

    }
}
