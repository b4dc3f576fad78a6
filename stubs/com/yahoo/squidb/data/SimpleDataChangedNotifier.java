// Stand-in for SquiDB's SimpleDataChangedNotifier (com.yahoo.squidb.data): told, on the main looper,
// when the database it is registered with was written.
package com.yahoo.squidb.data;

public abstract class SimpleDataChangedNotifier {
    protected abstract void onDataChanged();

    public final void notifyChanged() {
        onDataChanged();
    }
}
