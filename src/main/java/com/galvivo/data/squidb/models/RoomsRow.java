/*
 * Describes the rooms table for SquiDB. Nine static properties each give a column name and SQL
 * constraint, and the static block adds them to the column list that TABLE reads. It stores a zero
 * default for each column but ID and ROOM_NAME, and a() returns those shared defaults. PLACE_ID
 * holds a number with a zero default, and its constraint declares no foreign key. Static fields
 * initialize top to bottom, so schema must come before the properties that use it.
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
import com.yahoo.squidb.b.ad;
import com.yahoo.squidb.b.ae;
import com.yahoo.squidb.sql.Property.StringProperty;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomsRow extends AndroidTableModel {
	/**
	 * Capacity 9 equals the properties added in the static block.
	 */
	private static final List<Property<?>> columns = new ArrayList<Property<?>>(9);
	/**
	 * Unmodifiable view of {@link #columns}
	 */
	private static List<Property<?>> unmodifiableColumns = Collections.unmodifiableList(columns);

	/**
	 * The table model for this class
	 */
	public static final Table TABLE = new Table(RoomsRow.class, unmodifiableColumns, "rooms", null, null);

	/**
	 * The table schema for this class
	 */
	private static TableModelName schema = new TableModelName(RoomsRow.class, TABLE.e());

	// -----------------
	// Fields
	// -----------------

	public static final ae ID 	           		= new ae(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
	public static final ad PLACE_ID           = new ad(schema, "_place_id", "NOT NULL DEFAULT 0");
	/**
	 * NOT NULL with no default in SQL or in storage, so a room name has to be set before a new row
	 * is inserted.
	 */
	public static final StringProperty ROOM_NAME = new StringProperty(schema, "_room_name", "NOT NULL");
	/**
	 * This has the same column name as in PlacesRow but is a separate property bound to this
	 * table's schema, as is TIMESTAMP_WIFI_UPDATE below.
	 */
	public static final ad RECENT_CORRECTIONS = new ad(schema, "_recent_corrections", "NOT NULL DEFAULT 0");
	public static final ae TIMESTAMP_WIFI_UPDATE   = new ae(schema, "_timestamp_wifi_update", "NOT NULL DEFAULT 0");
	/**
	 * 1 if this row has been deleted.
	 */
	public static final ad DELETED = new ad(schema, "_deleted", "NOT NULL DEFAULT 0");
	/**
	 * 1 if this row has been synchronized to the cloud.
	 */
	public static final ad SYNCHRONIZED = new ad(schema, "_synchronized", "NOT NULL DEFAULT 0");
	public static final ad SYNC_SENT          = new ad(schema, "_sync_sent", "NOT NULL DEFAULT 0");
	public static final ae SYNC_TIMESTAMP     = new ae(schema, "_sync_timestamp", "NOT NULL DEFAULT 0");  // The last time this row was synced

	/**
	 * Builds an empty row; the static block also calls this once during class initialization.
	 */
	public RoomsRow() {
		super();
	}

	private static final ValuesStorage contentValuesStorage;
	private static final ValuesStorage storage;
	static {
		// Runs before contentValuesStorage and storage are assigned, so both are null during this
		// construction.
		new RoomsRow();
		contentValuesStorage = new ContentValuesStorage();
		storage = new UnmodifiableValuesStorage(contentValuesStorage);

		// TABLE already holds the live unmodifiable view of this list, so these additions reach it
		// in this order.
		columns.add(ID);
		columns.add(PLACE_ID);
		columns.add(ROOM_NAME);
		columns.add(RECENT_CORRECTIONS);
		columns.add(TIMESTAMP_WIFI_UPDATE);
		columns.add(DELETED);
		columns.add(SYNCHRONIZED);
		columns.add(SYNC_SENT);
		columns.add(SYNC_TIMESTAMP);

		// Default values of the columns
		contentValuesStorage.a(PLACE_ID.e(), Integer.valueOf(0));
		// Integer zeros go to the ad columns and Long zeros to the ae columns, each matching the
		// SQL DEFAULT 0.
		contentValuesStorage.a(RECENT_CORRECTIONS.e(), Integer.valueOf(0));
		contentValuesStorage.a(TIMESTAMP_WIFI_UPDATE.e(), Long.valueOf(0L));
		contentValuesStorage.a(DELETED.e(), Integer.valueOf(0));
		contentValuesStorage.a(SYNCHRONIZED.e(), Integer.valueOf(0));
		contentValuesStorage.a(SYNC_SENT.e(), Integer.valueOf(0));
		contentValuesStorage.a(SYNC_TIMESTAMP.e(), Long.valueOf(0L));

		TABLE.a(ID);
	}

	/**
	 * Returns the default values for new rows.
	 */
	@Override
	public final ValuesStorage a() {
		// The same static wrapper is returned for every instance.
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

	public final RoomsRow copy() {
		// The cast throws ClassCastException if q() yields anything other than a RoomsRow.
		return (RoomsRow)super.q();
	}

	@Override
	public final TableModel c(long id) {
		// Returns this instance after the superclass call.
		super.c(id);
		return this;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Copies through q(), the same path as copy().
		return (RoomsRow)super.q();
	}

	// -----------------------------------------------------------
	// Creators
	// -----------------------------------------------------------

	public static final Parcelable.Creator<RoomsRow> CREATOR = new ModelCreator<RoomsRow>(RoomsRow.class);
}
