/*
 * Describes the gps_debug_positions table for SquiDB. Static properties give each column's name
 * and SQL constraint, and the static block registers all 15 in the column list behind TABLE. It
 * also stores a zero default for each column but ID, and a() hands those defaults to every
 * instance. Only DATE_INT is public, so code outside this class can name just that one column
 * directly; the rest stay private. Class initialization runs in textual order, so schema is set
 * before any property takes it.
 */
package com.galvivo.data.squidb.models;

import android.os.Parcelable;

import com.yahoo.squidb.data.TableModel;
import com.yahoo.squidb.data.UnmodifiableValuesStorage;
import com.yahoo.squidb.data.ValuesStorage;
import com.yahoo.squidb.android.AndroidTableModel;
import com.yahoo.squidb.android.ContentValuesStorage;
import com.yahoo.squidb.android.ModelCreator;
import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.sql.Property.DoubleProperty;
import com.yahoo.squidb.b.ad;
import com.yahoo.squidb.b.ae;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RawGpsRow extends AndroidTableModel {
	/**
	 * Capacity 15 equals the number of properties added in the static block below.
	 */
	private static final List<Property<?>> columns = new ArrayList<Property<?>>(15);
	/**
	 * Unmodifiable view of {@link #columns}
	 */
	private static List<Property<?>> unmodifiableColumns = Collections.unmodifiableList(columns);

	/**
	 * The table model for this class
	 */
	public static final Table TABLE = new Table(RawGpsRow.class, unmodifiableColumns, "gps_debug_positions", null, null);

	/**
	 * The table schema for this class
	 */
	private static TableModelName schema = new TableModelName(RawGpsRow.class, TABLE.e());

	// -----------------
	// Fields
	// -----------------
	private static ae ID = new ae(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
	/**
	 * This is the one public column. Its stored default is an Integer 0, matching the SQL DEFAULT
	 * 0.
	 */
	public static final ad DATE_INT = new ad(schema, "_date_int", "NOT NULL DEFAULT 0");
	private static ae TIMESTAMP_FIRST = new ae(schema, "_timestamp_first", "NOT NULL DEFAULT 0");
	private static ae TIMESTAMP_LAST = new ae(schema, "_timestamp_last", "NOT NULL DEFAULT 0");
	/**
	 * Both coordinates default to 0.0 in SQL and in the stored defaults, so an unset position
	 * reads as 0.0, 0.0.
	 */
	private static DoubleProperty LATITUDE = new DoubleProperty(schema, "_latitude", "NOT NULL DEFAULT 0.0");
	private static DoubleProperty LONGITUDE = new DoubleProperty(schema, "_longitude", "NOT NULL DEFAULT 0.0");
	private static ad PLACE_ID = new ad(schema, "_place_id", "NOT NULL DEFAULT 0");
	private static ad MOVE_TYPE = new ad(schema, "_move_type", "NOT NULL DEFAULT 0");
	private static ad DISCARDED = new ad(schema, "_discarded", "NOT NULL DEFAULT 0");
	private static ad OFFSET = new ad(schema, "_offset", "NOT NULL DEFAULT 0");
	private static ad ACCURACY = new ad(schema, "_accuracy", "NOT NULL DEFAULT 0");
	/**
	 * 1 if this row has been deleted.
	 */
	private static ad DELETED = new ad(schema, "_deleted", "NOT NULL DEFAULT 0");
	/**
	 * 1 if this row has been synchronized to the cloud.
	 */
	private static ad SYNCHRONIZED = new ad(schema, "_synchronized", "NOT NULL DEFAULT 0");
	private static ad SYNC_SENT = new ad(schema, "_sync_sent", "NOT NULL DEFAULT 0");
	private static ae SYNC_TIMESTAMP = new ae(schema, "_sync_timestamp", "NOT NULL DEFAULT 0");  // The last time this row was synced

	// -----------------
	// Schema
	// -----------------

	private static final ValuesStorage contentValuesStorage;
	/**
	 * Read-only wrapper over contentValuesStorage, built once and returned by a() for every
	 * instance.
	 */
	private static final ValuesStorage storage;
	static {
		// Runs the constructor before contentValuesStorage and storage are assigned, so both are
		// still null during this construction.
		new RawGpsRow();
		contentValuesStorage = new ContentValuesStorage();
		storage = new UnmodifiableValuesStorage(contentValuesStorage);

		// The order here sets the order of unmodifiableColumns. TABLE was given that live view
		// while the list was still empty.
		columns.add(ID);
		columns.add(DATE_INT);
		columns.add(TIMESTAMP_FIRST);
		columns.add(TIMESTAMP_LAST);
		columns.add(LATITUDE);
		columns.add(LONGITUDE);
		columns.add(PLACE_ID);
		columns.add(MOVE_TYPE);
		columns.add(DISCARDED);
		columns.add(OFFSET);
		columns.add(ACCURACY);
		columns.add(DELETED);
		columns.add(SYNCHRONIZED);
		columns.add(SYNC_SENT);
		columns.add(SYNC_TIMESTAMP);

		// Default values of the columns
		contentValuesStorage.a(DATE_INT.e(), Integer.valueOf(0));
		// Every column but ID gets a zero of its value type: Long for the ae columns, Integer for
		// the ad columns and Double for the coordinates.
		contentValuesStorage.a(TIMESTAMP_FIRST.e(), Long.valueOf(0L));
		contentValuesStorage.a(TIMESTAMP_LAST.e(), Long.valueOf(0L));
		contentValuesStorage.a(LATITUDE.e(), Double.valueOf(0.0));
		contentValuesStorage.a(LONGITUDE.e(), Double.valueOf(0.0));
		contentValuesStorage.a(PLACE_ID.e(), Integer.valueOf(0));
		contentValuesStorage.a(MOVE_TYPE.e(), Integer.valueOf(0));
		contentValuesStorage.a(DISCARDED.e(), Integer.valueOf(0));
		contentValuesStorage.a(OFFSET.e(), Integer.valueOf(0));
		contentValuesStorage.a(ACCURACY.e(), Integer.valueOf(0));
		contentValuesStorage.a(DELETED.e(), Integer.valueOf(0));
		contentValuesStorage.a(SYNCHRONIZED.e(), Integer.valueOf(0));
		contentValuesStorage.a(SYNC_SENT.e(), Integer.valueOf(0));
		contentValuesStorage.a(SYNC_TIMESTAMP.e(), Long.valueOf(0L));

		TABLE.a(ID);
	}

	public RawGpsRow() {
		super();
	}

	/**
	 * Returns the default values for new rows.
	 */
	@Override
	public final ValuesStorage a() {
		return storage;
	}

	@Override
	public final ae b() {
		// This public override hands out the private ID, so code outside the class reaches the key
		// only through b().
		return ID;
	}

	@Override
	public final TableModel c(long id) {
		// Returns this same instance after the superclass call.
		super.c(id);
		return this;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Copies through the inherited q(). This class has no copy() method, so clone() is its
		// only public way to copy a row.
		return (RawGpsRow)super.q();
	}

	// -----------------------------------------------------------
	// Creators
	// -----------------------------------------------------------

	public static final Parcelable.Creator<RawGpsRow> CREATOR = new ModelCreator<RawGpsRow>(RawGpsRow.class);
}
