/*
 * Maps the places table onto a SquiDB table model. Each static property names one column together
 * with its SQL constraint, and the static block collects those properties into the column list
 * that TABLE reads. The same block stores a matching default for every column but ID and the four
 * string columns, and instances expose those defaults through a(). Static initialization runs top
 * to bottom, so the column list, TABLE and schema must exist before the properties that take
 * schema, and the list is filled only after all of them. A few static names at the end point at
 * existing properties rather than adding columns.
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
import com.yahoo.squidb.sql.Property.StringProperty;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The column list, TABLE and the defaults are all static, so every instance shares one copy of
 * them.
 */
public class PlacesRow extends AndroidTableModel {
	/**
	 * Capacity 25 equals the 25 properties the static block adds. A new column has to be declared,
	 * added to this list and, if it has a default, stored in contentValuesStorage as well.
	 */
	private static final List<Property<?>> columns = new ArrayList<Property<?>>(25);
	/**
	 * Unmodifiable view of {@link #columns}
	 */
	private static List<Property<?>> unmodifiableColumns = Collections.unmodifiableList(columns);

	/**
	 * The table model for this class
	 */
	public static final Table TABLE = new Table(PlacesRow.class, unmodifiableColumns, "places", null, null);

	/**
	 * The table schema for this class
	 */
	private static TableModelName schema = new TableModelName(PlacesRow.class, TABLE.e());

	// -----------------
	// Fields
	// -----------------
	public static final ae ID 	                    = new ae(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
	/**
	 * NOT NULL with neither an SQL default nor a stored default, like the three Foursquare string
	 * columns, so each new row needs a name set before it is inserted.
	 */
	public static final StringProperty NAME                     = new StringProperty(schema, "_name", "NOT NULL");
	/**
	 * The SQL default 0.0 is mirrored by the Double 0.0 stored for this column in the static
	 * block, so keep the two in step when either changes.
	 */
	public static final DoubleProperty LATITUDE                 = new DoubleProperty(schema, "_latitude", "NOT NULL DEFAULT 0.0");
	public static final DoubleProperty LONGITUDE                = new DoubleProperty(schema, "_longitude", "NOT NULL DEFAULT 0.0");
	public static final ad ROOMS                    = new ad(schema, "_rooms", "NOT NULL DEFAULT 0");
	/**
	 * Stored defaults for this and the other ae columns are Long zeros, while the ad columns get
	 * Integer zeros.
	 */
	public static final ae TIMESTAMP                = new ae(schema, "_timestamp", "NOT NULL DEFAULT 0");
	public static final ae TIMESTAMP_UPDATE         = new ae(schema, "_timestamp_update", "NOT NULL DEFAULT 0");
	public static final ad RADIUS                   = new ad(schema, "_radius", "NOT NULL DEFAULT 0");
	public static final ad WEIGHT                   = new ad(schema, "_weight", "NOT NULL DEFAULT 0");
	public static final ad NEARBY_PLACES_CONFIRMED  = new ad(schema, "_nearby_places_confirmed", "NOT NULL DEFAULT 0");
	public static final ad TYPE                     = new ad(schema, "_type", "NOT NULL DEFAULT 0");
	public static final ae FOURSQUARE_TIME          = new ae(schema, "_foursquare_time", "NOT NULL DEFAULT 0");
	public static final StringProperty FOURSQUARE_PLACES        = new StringProperty(schema, "_foursquare_places", "NOT NULL");
	public static final StringProperty FOURSQUARE_ID            = new StringProperty(schema, "_foursquare_id", "NOT NULL");
	public static final StringProperty FOURSQUARE_CATEGORY      = new StringProperty(schema, "_foursquare_category", "NOT NULL");
	/**
	 * This is the only non-string column here without NOT NULL, so the table can hold NULL for it
	 * even though its stored default is 0.
	 */
	public static final ad GOOGLE_PLACES_TYPE       = new ad(schema, "_google_places_type", "DEFAULT 0");
	public static final ad ARCHIVED                 = new ad(schema, "_archived", "NOT NULL DEFAULT 0");
	public static final ad RECENT_CORRECTIONS 		= new ad(schema, "_recent_corrections", "NOT NULL DEFAULT 0");
	public static final ad WIFI_CONNECTED           = new ad(schema, "_wifi_connected", "NOT NULL DEFAULT 0");
	public static final ae TIMESTAMP_WIFI_UPDATE   = new ae(schema, "_timestamp_wifi_update", "NOT NULL DEFAULT 0");
	public static final ae DEFAULT_ACTIVITY         = new ae(schema, "_default_activity", "NOT NULL DEFAULT 0");
	/**
	 * 1 if this row has been deleted.
	 */
	public static final ad DELETED = new ad(schema, "_deleted", "NOT NULL DEFAULT 0");
	/**
	 * 1 if this row has been synchronized to the cloud.
	 */
	public static final ad SYNCHRONIZED = new ad(schema, "_synchronized", "NOT NULL DEFAULT 0");
	public static final ad SYNC_SENT                = new ad(schema, "_sync_sent", "NOT NULL DEFAULT 0");
	public static final ae SYNC_TIMESTAMP           = new ae(schema, "_sync_timestamp", "NOT NULL DEFAULT 0");  // The last time this row was synced

	/**
	 * Builds an empty row; the static block below also calls this once during class
	 * initialization.
	 */
	public PlacesRow() {
		super();
	}

	/**
	 * Holds the defaults written in the static block; only its wrapper, storage, leaves the class,
	 * through a().
	 */
	private static final ValuesStorage contentValuesStorage;
	private static final ValuesStorage storage;
	static {
		// This instance is created while class initialization is still in progress, before
		// contentValuesStorage and storage are assigned, so both are still null during this
		// construction.
		new PlacesRow();
		contentValuesStorage = new ContentValuesStorage();
		storage = new UnmodifiableValuesStorage(contentValuesStorage);

		// The list was still empty when TABLE was built above. Collections.unmodifiableList
		// returns a live view, so these additions show through unmodifiableColumns afterwards, in
		// this order.
		columns.add(ID);
		columns.add(NAME);
		columns.add(LATITUDE);
		columns.add(LONGITUDE);
		columns.add(ROOMS);
		columns.add(TIMESTAMP);
		columns.add(TIMESTAMP_UPDATE);
		columns.add(RADIUS);
		columns.add(WEIGHT);
		columns.add(NEARBY_PLACES_CONFIRMED);
		columns.add(TYPE);
		columns.add(FOURSQUARE_TIME);
		columns.add(FOURSQUARE_PLACES);
		columns.add(FOURSQUARE_ID);
		columns.add(FOURSQUARE_CATEGORY);
		columns.add(GOOGLE_PLACES_TYPE);
		columns.add(ARCHIVED);
		columns.add(RECENT_CORRECTIONS);
		columns.add(WIFI_CONNECTED);
		columns.add(TIMESTAMP_WIFI_UPDATE);
		columns.add(DEFAULT_ACTIVITY);
		columns.add(DELETED);
		columns.add(SYNCHRONIZED);
		columns.add(SYNC_SENT);
		columns.add(SYNC_TIMESTAMP);

		// Default values of the columns
		contentValuesStorage.a(LATITUDE.e(), Double.valueOf(0.0));
		// Each default repeats the DEFAULT in that column's constraint and uses the column's value
		// type. ID and the four string columns are left out, so nothing is prefilled for them.
		contentValuesStorage.a(LONGITUDE.e(), Double.valueOf(0.0));
		contentValuesStorage.a(ROOMS.e(), Integer.valueOf(0));
		contentValuesStorage.a(TIMESTAMP.e(), Long.valueOf(0L));
		contentValuesStorage.a(TIMESTAMP_UPDATE.e(), Long.valueOf(0L));
		contentValuesStorage.a(RADIUS.e(), Integer.valueOf(0));
		contentValuesStorage.a(WEIGHT.e(), Integer.valueOf(0));
		contentValuesStorage.a(NEARBY_PLACES_CONFIRMED.e(), Integer.valueOf(0));
		contentValuesStorage.a(TYPE.e(), Integer.valueOf(0));
		contentValuesStorage.a(FOURSQUARE_TIME.e(), Long.valueOf(0L));
		contentValuesStorage.a(GOOGLE_PLACES_TYPE.e(), Integer.valueOf(0));
		contentValuesStorage.a(ARCHIVED.e(), Integer.valueOf(0));
		contentValuesStorage.a(RECENT_CORRECTIONS.e(), Integer.valueOf(0));
		contentValuesStorage.a(WIFI_CONNECTED.e(), Integer.valueOf(0));
		contentValuesStorage.a(TIMESTAMP_WIFI_UPDATE.e(), Long.valueOf(0L));
		contentValuesStorage.a(DEFAULT_ACTIVITY.e(), Long.valueOf(0L));
		contentValuesStorage.a(DELETED.e(), Integer.valueOf(0));
		contentValuesStorage.a(SYNCHRONIZED.e(), Integer.valueOf(0));
		contentValuesStorage.a(SYNC_SENT.e(), Integer.valueOf(0));
		contentValuesStorage.a(SYNC_TIMESTAMP.e(), Long.valueOf(0L));

		// This runs last, once the list holds all 25 properties and every default is stored.
		TABLE.a(ID);
	}

	/**
	 * Returns the default values for new rows.
	 */
	@Override
	public final ValuesStorage a() {
		// Every instance returns the same shared object, so a default changed through
		// contentValuesStorage would show in all rows.
		return storage;
	}

	@Override
	public final ae b() {
		// Returns the same ID property that the static block passes to TABLE.a.
		return ID;
	}

	/**
	 * Returns the id of this row.
	 */
	public final long getId() {
		return super.x();
	}

	public final PlacesRow copy() {
		// The cast throws ClassCastException if the inherited q() yields anything other than a
		// PlacesRow.
		return (PlacesRow)super.q();
	}

	@Override
	public final TableModel c(long id) {
		// Returns this same instance after the superclass call, typed as TableModel by the
		// override.
		super.c(id);
		return this;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Builds the copy through q(), as copy() does, rather than through Object.clone(); only
		// the declared return type differs.
		return (PlacesRow)super.q();
	}

	// -----------------------------------------------------------
	// Creators
	// -----------------------------------------------------------

	public static final Parcelable.Creator<PlacesRow> CREATOR = new ModelCreator<PlacesRow>(PlacesRow.class);

	// The same columns under the names the DAOs use
	public static final ad GOOGLE_PTYPE = GOOGLE_PLACES_TYPE;
	/**
	 * Each alias is the same property object, not a new column, and none is added to columns, so
	 * the table still has 25 columns. For example, a condition built on
	 * RECENT_USED_DURING_CORRECTION targets _recent_corrections.
	 */
	public static final ad RECENT_USED_DURING_CORRECTION = RECENT_CORRECTIONS;
	public static final ad WIFI = WIFI_CONNECTED;
	public static final ae TIMESTAMP_WIFI_CONNECTED = TIMESTAMP_WIFI_UPDATE;
	public static final ae ACTIVITY = DEFAULT_ACTIVITY;
	public static final ae FOURSQUARE_TIMESTAMP = FOURSQUARE_TIME;
}
