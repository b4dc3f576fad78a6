// Stand-in for SquiDB's SquidCursor<T> (com.yahoo.squidb.data): a cursor over
// the rows of a query, knowing the fields the query selected.
package com.yahoo.squidb.data;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.yahoo.squidb.sql.Field;

import java.util.List;

public class SquidCursor<T> extends CursorWrapper implements ICursor {
    private final List<Field<?>> fields;

    public SquidCursor(Cursor cursor, List<Field<?>> fields) {
        super(cursor);
        this.fields = fields;
    }

    /** The fields the query selected, or null for a raw query. */
    public List<Field<?>> getFields() {
        return fields;
    }
}
