package com.galvivo.data.squidb.models;

import android.os.Parcelable;

import com.yahoo.squidb.data.TableModel;
import com.yahoo.squidb.data.UnmodifiableValuesStorage;
import com.yahoo.squidb.data.ValuesStorage;
import com.yahoo.squidb.android.AndroidTableModel;
import com.yahoo.squidb.android.ContentValuesStorage;
import com.yahoo.squidb.android.ModelCreator;
import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.b.ad;
import com.yahoo.squidb.b.ae;
import com.yahoo.squidb.sql.Property.StringProperty;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Row model for the "tasks" table of the debug task list: a task text with its timer, start,
 * last save and completion times.
 */
public class Task extends AndroidTableModel {
	private static final List<Property<?>> columns = new ArrayList<Property<?>>(6);
	private static List<Property<?>> unmodifiableColumns = Collections.unmodifiableList(columns);

	public static final Table TABLE = new Table(Task.class, unmodifiableColumns, "tasks", null, null);

	private static TableModelName schema = new TableModelName(Task.class, TABLE.e());

	public static final ae ID = new ae(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
	public static final StringProperty TEXT = new StringProperty(schema, "text", "NOT NULL");
	public static final ad TIMER_DURATION = new ad(schema, "timer_duration", "NOT NULL DEFAULT 0");
	public static final ae START_TIME = new ae(schema, "start_time", "NOT NULL DEFAULT 0");
	public static final ae LAST_SAVED = new ae(schema, "last_saved", "NOT NULL DEFAULT 0");
	public static final ae COMPLETION_DATE = new ae(schema, "completion_date", "NOT NULL DEFAULT 0");

	/** Every column, in table order. */
	public static final Property<?>[] PROPERTIES = {ID, TEXT, TIMER_DURATION, START_TIME, LAST_SAVED, COMPLETION_DATE};

	private static final ValuesStorage contentValuesStorage;
	private static final ValuesStorage storage;
	static {
		contentValuesStorage = new ContentValuesStorage();
		storage = new UnmodifiableValuesStorage(contentValuesStorage);

		Collections.addAll(columns, PROPERTIES);

		contentValuesStorage.a(TIMER_DURATION.e(), Integer.valueOf(0));
		contentValuesStorage.a(START_TIME.e(), Long.valueOf(0L));
		contentValuesStorage.a(LAST_SAVED.e(), Long.valueOf(0L));
		contentValuesStorage.a(COMPLETION_DATE.e(), Long.valueOf(0L));

		TABLE.a(ID);
	}

	public Task() {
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

	public final String getTitle() {
		return a(TEXT);
	}

	public final Task copy() {
		return (Task) super.q();
	}

	@Override
	public final TableModel c(long id) {
		super.c(id);
		return this;
	}

	public static final Parcelable.Creator<Task> CREATOR = new ModelCreator<Task>(Task.class);
}
