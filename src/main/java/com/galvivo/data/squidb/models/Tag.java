package com.galvivo.data.squidb.models;

import android.os.Parcelable;

import com.yahoo.squidb.a.s;
import com.yahoo.squidb.a.v;
import com.yahoo.squidb.a.w;
import com.yahoo.squidb.android.AndroidTableModel;
import com.yahoo.squidb.android.ContentValuesStorage;
import com.yahoo.squidb.android.c_2;
import com.yahoo.squidb.b.ab;
import com.yahoo.squidb.b.ae;
import com.yahoo.squidb.b.ah;
import com.yahoo.squidb.b.an;
import com.yahoo.squidb.b.ao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Row model for the "tags" table: one tag name of a task of the debug task list.
 */
public class Tag extends AndroidTableModel {
	private static final List<ab<?>> columns = new ArrayList<ab<?>>(3);
	private static List<ab<?>> unmodifiableColumns = Collections.unmodifiableList(columns);

	public static final an TABLE = new an(Tag.class, unmodifiableColumns, "tags", null, null);

	private static ao schema = new ao(Tag.class, TABLE.e());

	public static final ae ID = new ae(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
	public static final ah NAME = new ah(schema, "name", "NOT NULL");
	public static final ae TASK_ID = new ae(schema, "task_id", "NOT NULL");

	private static final w storage = new v(new ContentValuesStorage());
	static {
		columns.add(ID);
		columns.add(NAME);
		columns.add(TASK_ID);
		TABLE.a(ID);
	}

	public Tag() {
		super();
	}

	@Override
	public final w a() {
		return storage;
	}

	@Override
	public final ae b() {
		return ID;
	}

	@Override
	public final s c(long id) {
		super.c(id);
		return this;
	}

	public static final Parcelable.Creator<Tag> CREATOR = new c_2<Tag>(Tag.class);
}
