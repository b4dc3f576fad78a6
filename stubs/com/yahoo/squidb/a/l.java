// Stand-in for SquiDB's SquidCursor under its obfuscated name (com.yahoo.squidb.a.l).
package com.yahoo.squidb.a;

import android.database.Cursor;

import com.yahoo.squidb.b.q;
import com.yahoo.squidb.data.SquidCursor;

import java.util.List;

public class l<T> extends SquidCursor<T> implements e {
    public l(Cursor cursor, List<q<?>> fields) {
        super(cursor, fields);
    }
}
