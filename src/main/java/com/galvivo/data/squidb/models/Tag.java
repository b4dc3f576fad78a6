package com.galvivo.data.squidb.models;

import android.os.Parcelable;

import com.yahoo.squidb.data.TableModel;
import com.yahoo.squidb.data.UnmodifiableValuesStorage;
import com.yahoo.squidb.data.ValuesStorage;
import com.yahoo.squidb.android.AndroidTableModel;
import com.yahoo.squidb.android.ContentValuesStorage;
import com.yahoo.squidb.android.ModelCreator;
import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.b.ae;
import com.yahoo.squidb.sql.Property.StringProperty;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Row model for the "tags" table: one tag name of a task of the debug task list.
 */
public class Tag extends AndroidTableModel {
	private static final List<Property<?>> columns = new ArrayList<Property<?>>(3);
	private static List<Property<?>> unmodifiableColumns = Collections.unmodifiableList(columns);

	public static final Table TABLE = new Table(Tag.class, unmodifiableColumns, "tags", null, null);

	private static TableModelName schema = new TableModelName(Tag.class, TABLE.e());

	public static final ae ID = new ae(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
	public static final StringProperty NAME = new StringProperty(schema, "name", "NOT NULL");
	public static final ae TASK_ID = new ae(schema, "task_id", "NOT NULL");

	private static final ValuesStorage storage = new UnmodifiableValuesStorage(new ContentValuesStorage());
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
	public final ValuesStorage a() {
		return storage;
	}

	@Override
	public final ae b() {
		return ID;
	}

	@Override
	public final TableModel c(long id) {
		super.c(id);
		return this;
	}

	public static final Parcelable.Creator<Tag> CREATOR = new ModelCreator<Tag>(Tag.class);
}
