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
 * Row model for the "preferences" table. Static members initialize in textual order, so schema
 * exists before the column constants are built.
 */
public class PreferencesRow extends AndroidTableModel {
	/**
	 * The capacity of 9 matches the columns added in the static block.
	 */
	private static final List<Property<?>> columns = new ArrayList<Property<?>>(9);
	/**
	 * Unmodifiable view of {@link #columns}
	 */
	private static List<Property<?>> unmodifiableColumns = Collections.unmodifiableList(columns);

	/**
	 * The table model for this class
	 */
	public static final Table TABLE = new Table(PreferencesRow.class, unmodifiableColumns, "preferences", null, null);

	/**
	 * The table schema for this class
	 */
	private static TableModelName schema = new TableModelName(PreferencesRow.class, TABLE.e());

	// -----------------
	// Fields
	// -----------------

	public static final ae ID 	   		          = new ae(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
	/**
	 * Several rows can share the same table shape; the two type columns and the numeric and string
	 * values together describe one stored entry.
	 */
	public static final ad TYPE_SAVE = new ad(schema, "_type_save", "NOT NULL DEFAULT 0");
	public static final ad TYPE_DATA = new ad(schema, "_type_data", "NOT NULL DEFAULT 0");
	public static final ae NUM_VALUE = new ae(schema, "_num_value", "NOT NULL DEFAULT 0");
	/**
	 * String value for storing data.
	 */
	public static final StringProperty STRING_VALUE = new StringProperty(schema, "_string_value", "NOT NULL");
	/**
	 * 1 if this row has been deleted.
	 */
	public static final ad DELETED = new ad(schema, "_deleted", "NOT NULL DEFAULT 0");
	/**
	 * 1 if this row has been synchronized to the cloud.
	 */
	public static final ad SYNCHRONIZED = new ad(schema, "_synchronized", "NOT NULL DEFAULT 0");
	public static final ad SYNC_SENT = new ad(schema, "_sync_sent", "NOT NULL DEFAULT 0");
	public static final ae SYNC_TIMESTAMP = new ae(schema, "_sync_timestamp", "NOT NULL DEFAULT 0"); // The last time this row was synced
	
	// -----------------
	// Schema
	// -----------------

	private static final ValuesStorage contentValuesStorage;
	private static final ValuesStorage storage;
	static {
		// Runs before the storage fields are assigned, so they are still null during this
		// construction.
		new PreferencesRow();
		contentValuesStorage = new ContentValuesStorage();
		storage = new UnmodifiableValuesStorage(contentValuesStorage);

		// The column list is filled after TABLE was built over its unmodifiable view, which shows
		// these additions; this order is the exposed column order.
		columns.add(ID);
		columns.add(TYPE_SAVE);
		columns.add(TYPE_DATA);
		columns.add(NUM_VALUE);
		columns.add(STRING_VALUE);
		columns.add(DELETED);
		columns.add(SYNCHRONIZED);
		columns.add(SYNC_SENT);
		columns.add(SYNC_TIMESTAMP);

		// Default values of the columns
		contentValuesStorage.a(TYPE_SAVE.e(), Integer.valueOf(0));
		// STRING_VALUE is NOT NULL with no default and is left out here, so inserts must set it.
		contentValuesStorage.a(TYPE_DATA.e(), Integer.valueOf(0));
		contentValuesStorage.a(NUM_VALUE.e(), Long.valueOf(0L));
		contentValuesStorage.a(DELETED.e(), Integer.valueOf(0));
		contentValuesStorage.a(SYNCHRONIZED.e(), Integer.valueOf(0));
		contentValuesStorage.a(SYNC_SENT.e(), Integer.valueOf(0));
		contentValuesStorage.a(SYNC_TIMESTAMP.e(), Long.valueOf(0L));

		// Called last, after all columns are registered.
		TABLE.a(ID);
	}

	public PreferencesRow() {
		super();
	}

	/**
	 * Returns the default values for new rows.
	 */
	@Override
	public final ValuesStorage a() {
		// One static storage instance serves as the defaults for every row.
		return storage;
	}

	@Override
	public final ae b() {
		return ID;
	}

	/**
	 * Returns the id of this row.
	 */
	public final long getId() {
		return super.x();
	}

	public final PreferencesRow copy() {
		return (PreferencesRow)super.q();
	}

	@Override
	public final TableModel c(long id) {
		// The superclass result is ignored so that this instance is returned for chaining.
		super.c(id);
		return this;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return (PreferencesRow)super.q();
	}

	// -----------------------------------------------------------
	// Creators
	// -----------------------------------------------------------

	public static final Parcelable.Creator<PreferencesRow> CREATOR = new ModelCreator<PreferencesRow>(PreferencesRow.class);

	/**
	 * Ids of the two country preferences of versions before 96, read by that upgrade step; the
	 * current preference list (AppPreferences.nameOf) leaves these ids unnamed.
	 */
	public static final int COUNTRY = 148;
	public static final int COUNTRY_NAME_FULL = 149;

	/**
	 * The stored string value of a preference id, or "" when no such row is stored.
	 */
	public static String valueString(int id) {
		com.yahoo.squidb.data.SquidCursor cursor = com.galvivo.data.squidb.maintenance.GalvivoDatabase.getInstance()
				.a(PreferencesRow.class, com.yahoo.squidb.sql.Query.select(STRING_VALUE).where(ID.eq(id)));
		try {
			return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}
}
