/*
 * Describes traj_timeslot, whose rows each hold a _timeslot_id and a _trajectory_id value beside
 * the key. The static block adds the three properties to the column list TABLE reads and stores
 * Long zero defaults for the two value columns. a() returns those defaults to every instance. ID
 * is private, so outside code reaches it only through b().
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
import com.yahoo.squidb.b.ae;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeslotTrajectoryRow extends AndroidTableModel {
	/**
	 * Capacity 3 equals the properties added below.
	 */
	private static final List<Property<?>> columns = new ArrayList<Property<?>>(3);
	/**
	 * Unmodifiable view of {@link #columns}
	 */
	private static List<Property<?>> unmodifiableColumns = Collections.unmodifiableList(columns);

	/**
	 * The table model for this class
	 */
	public static final Table TABLE = new Table(TimeslotTrajectoryRow.class, unmodifiableColumns, "traj_timeslot", null, null);

	/**
	 * The table schema for this class
	 */
	private static TableModelName schema = new TableModelName(TimeslotTrajectoryRow.class, TABLE.e());

	// -----------------
	// Fields
	// -----------------
	private static ae ID = new ae(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
	/**
	 * Default 0 in SQL and a Long 0 in storage, the same as TRAJECTORY_ID. No constraint ties
	 * either value to another table or makes a pair unique.
	 */
	public static final ae TIMESLOT_ID = new ae(schema, "_timeslot_id", "NOT NULL DEFAULT 0");
	public static final ae TRAJECTORY_ID = new ae(schema, "_trajectory_id", "NOT NULL DEFAULT 0");

	// -----------------
	// Schema
	// -----------------

	private static final ValuesStorage contentValuesStorage;
	private static final ValuesStorage storage;
	static {
		// Runs before contentValuesStorage and storage are assigned, so both are still null during
		// this construction.
		new TimeslotTrajectoryRow();
		contentValuesStorage = new ContentValuesStorage();
		storage = new UnmodifiableValuesStorage(contentValuesStorage);

		// These reach TABLE through the live unmodifiable view it was built with while the list
		// was empty.
		columns.add(ID);
		columns.add(TIMESLOT_ID);
		columns.add(TRAJECTORY_ID);

		// Default values of the columns
		contentValuesStorage.a(TIMESLOT_ID.e(), Long.valueOf(0L));
		contentValuesStorage.a(TRAJECTORY_ID.e(), Long.valueOf(0L));

		TABLE.a(ID);
	}

	public TimeslotTrajectoryRow() {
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
		// The public route to the private ID property.
		return ID;
	}

	@Override
	public final TableModel c(long id) {
		super.c(id);
		return this;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Copies through q(). There is no copy() method here, so clone() is the only public way to
		// copy a row.
		return (TimeslotTrajectoryRow)super.q();
	}

	// -----------------------------------------------------------
	// Creators
	// -----------------------------------------------------------

	public static final Parcelable.Creator<TimeslotTrajectoryRow> CREATOR = new ModelCreator<TimeslotTrajectoryRow>(TimeslotTrajectoryRow.class);
}
