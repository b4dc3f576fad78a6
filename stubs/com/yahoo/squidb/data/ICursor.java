// Stand-in for SquiDB's ICursor (com.yahoo.squidb.data): a database cursor.
package com.yahoo.squidb.data;

import android.database.Cursor;

public interface ICursor extends Cursor {
}
