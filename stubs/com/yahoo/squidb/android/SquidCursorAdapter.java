// Stand-in for SquiDB's SquidCursorAdapter<T> (com.yahoo.squidb.android): a list
// adapter over a SquidCursor, reading each row into the one model instance it was given.
package com.yahoo.squidb.android;

import android.widget.BaseAdapter;

import com.yahoo.squidb.data.TableModel;
import com.yahoo.squidb.data.SquidCursor;

public abstract class SquidCursorAdapter<T extends TableModel> extends BaseAdapter {
    private final T model;
    private SquidCursor<? extends T> cursor;

    public SquidCursorAdapter(T model) {
        this.model = model;
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    /** getItem: the model filled from the row at that position */
    public T a(int position) {
        if (cursor == null || !cursor.moveToPosition(position)) return null;
        model.readPropertiesFromCursor(cursor);
        return model;
    }

    @Override
    public T getItem(int position) {
        return a(position);
    }

    @Override
    public long getItemId(int position) {
        T item = a(position);
        return item == null ? 0 : item.x();
    }

    /** Replaces the cursor and returns the old one, not closed. */
    public SquidCursor<? extends T> swapCursor(SquidCursor<? extends T> newCursor) {
        SquidCursor<? extends T> old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        return old;
    }
}
