/*
 * Maps the 'calendar_events' table for squidb using 27 column properties with their SQL names and
 * constraints. A Table is built over a read-only view of the column list, and the class keeps one
 * set of zero defaults. Field initializers run first: table, then the descriptor derived from it,
 * then the properties. The static block then fills the list, seeds the defaults and passes rowId
 * to table. Getters return stored values as boxed numbers or Strings, and setId, setRowId,
 * withRowId and the c(long) override all set the key the same way and return this.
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

/** The data model class representation of a row from the &apos;calendar_events&apos; table */
public class CalendarEventRow extends AndroidTableModel {

    /**
     * Initial capacity 27 is the exact count of add calls below; keep the two in step when columns
     * change.
     */
    private static final List<Property<?>> columns = new ArrayList<Property<?>>(27);

    private static List<Property<?>> unmodifiableColumns = Collections.unmodifiableList(columns);
    /**
     * Built while columns is still empty. It holds the unmodifiable view, so the entries added
     * later in the static block are visible through it.
     */
    public static final Table table = new Table(CalendarEventRow.class, unmodifiableColumns, "calendar_events", null, null);

    /**
     * Reads table.e(), so this field must stay below table and above the properties.
     */
    private static TableModelName tableDescriptor = new TableModelName(CalendarEventRow.class, table.e());

    public static final ae rowId = new ae(tableDescriptor, "_id", "PRIMARY KEY AUTOINCREMENT");
    public static final ae timestampInsert = new ae(tableDescriptor, "_timestamp_insert", "NOT NULL DEFAULT 0");
    public static final ae timestampUpdate = new ae(tableDescriptor, "_timestamp_update", "NOT NULL DEFAULT 0");
    /**
     * eventId and instanceId are NOT NULL text with no DEFAULT, as are title, description,
     * location and calendarId. The static block seeds nothing for these columns, so this class
     * supplies no value for them.
     */
    public static final StringProperty eventId = new StringProperty(tableDescriptor, "_event_id", "NOT NULL");
    public static final StringProperty instanceId = new StringProperty(tableDescriptor, "_instance_id", "NOT NULL");
    public static final StringProperty title = new StringProperty(tableDescriptor, "_title", "NOT NULL");
    public static final StringProperty description = new StringProperty(tableDescriptor, "_description", "NOT NULL");
    public static final StringProperty location = new StringProperty(tableDescriptor, "_location", "NOT NULL");
    /**
     * begin and end are DEFAULT 0 columns, like the insert and update timestamps above them, and
     * the defaults storage holds a Long zero for each.
     */
    public static final ae begin = new ae(tableDescriptor, "_begin", "NOT NULL DEFAULT 0");
    public static final ae end = new ae(tableDescriptor, "_end", "NOT NULL DEFAULT 0");
    /**
     * Guessed and corrected place, room and activity are six separate ae columns, each NOT NULL
     * DEFAULT 0 and each seeded below with a Long zero.
     */
    public static final ae guessedPlace = new ae(tableDescriptor, "_guessed_place", "NOT NULL DEFAULT 0");
    public static final ae guessedRoom = new ae(tableDescriptor, "_guessed_room", "NOT NULL DEFAULT 0");
    public static final ae guessedActivity = new ae(tableDescriptor, "_guessed_activity", "NOT NULL DEFAULT 0");
    public static final ae correctedPlace = new ae(tableDescriptor, "_corrected_place", "NOT NULL DEFAULT 0");
    public static final ae correctedRoom = new ae(tableDescriptor, "_corrected_room", "NOT NULL DEFAULT 0");
    public static final ae correctedActivity = new ae(tableDescriptor, "_corrected_activity", "NOT NULL DEFAULT 0");
    public static final ad removed = new ad(tableDescriptor, "_removed", "NOT NULL DEFAULT 0");
    public static final StringProperty calendarId = new StringProperty(tableDescriptor, "_calendar_id", "NOT NULL");
    public static final ad recurring = new ad(tableDescriptor, "_recurring", "NOT NULL DEFAULT 0");
    public static final ad allDay = new ad(tableDescriptor, "_all_day", "NOT NULL DEFAULT 0");
    public static final ad availability = new ad(tableDescriptor, "_availability", "NOT NULL DEFAULT 0");
    public static final ad forceStart = new ad(tableDescriptor, "_force_start", "NOT NULL DEFAULT 0");
    public static final ae forceStartTimestamp = new ae(tableDescriptor, "_force_start_timestamp", "NOT NULL DEFAULT 0");
    public static final ad deleted = new ad(tableDescriptor, "_deleted", "NOT NULL DEFAULT 0");
    public static final ad synchronizedFlag = new ad(tableDescriptor, "_synchronized", "NOT NULL DEFAULT 0");
    public static final ad syncSent = new ad(tableDescriptor, "_sync_sent", "NOT NULL DEFAULT 0");
    public static final ae syncTimestamp = new ae(tableDescriptor, "_sync_timestamp", "NOT NULL DEFAULT 0");

    private static final ValuesStorage storage;

    private static final ValuesStorage storageAdapter;

    public static final Parcelable.Creator<CalendarEventRow> CREATOR;

    static {
        new CalendarEventRow();

        // Created after the instance above and before the add calls. The adapter wraps it once,
        // and a() returns that same adapter to every instance.
        storage = new ContentValuesStorage();
        storageAdapter = new UnmodifiableValuesStorage(storage);
        // Android finds a Parcelable's creator through a static field named CREATOR, so this field
        // must keep that exact name.
        CREATOR = new ModelCreator<CalendarEventRow>(CalendarEventRow.class);

        // List order follows declaration order. Each of the 27 properties is added once, and the
        // syncConfirmed alias is not added.
        columns.add(rowId);
        columns.add(timestampInsert);
        columns.add(timestampUpdate);
        columns.add(eventId);
        columns.add(instanceId);
        columns.add(title);
        columns.add(description);
        columns.add(location);
        columns.add(begin);
        columns.add(end);
        columns.add(guessedPlace);
        columns.add(guessedRoom);
        columns.add(guessedActivity);
        columns.add(correctedPlace);
        columns.add(correctedRoom);
        columns.add(correctedActivity);
        columns.add(removed);
        columns.add(calendarId);
        columns.add(recurring);
        columns.add(allDay);
        columns.add(availability);
        columns.add(forceStart);
        columns.add(forceStartTimestamp);
        columns.add(deleted);
        columns.add(synchronizedFlag);
        columns.add(syncSent);
        columns.add(syncTimestamp);

        // default values for the columns declared with a DEFAULT clause
        storage.a(CalendarEventRow.timestampInsert.e(), (Long) 0L);
        // There are twenty entries in all, one per DEFAULT 0 column. The ae columns get a Long
        // zero and the ad columns get an Integer zero: removed, recurring, allDay, availability,
        // forceStart, deleted, synchronizedFlag and syncSent.
        storage.a(CalendarEventRow.timestampUpdate.e(), (Long) 0L);
        storage.a(CalendarEventRow.begin.e(), (Long) 0L);
        storage.a(CalendarEventRow.end.e(), (Long) 0L);
        storage.a(CalendarEventRow.guessedPlace.e(), (Long) 0L);
        storage.a(CalendarEventRow.guessedRoom.e(), (Long) 0L);
        storage.a(CalendarEventRow.guessedActivity.e(), (Long) 0L);
        storage.a(CalendarEventRow.correctedPlace.e(), (Long) 0L);
        storage.a(CalendarEventRow.correctedRoom.e(), (Long) 0L);
        storage.a(CalendarEventRow.correctedActivity.e(), (Long) 0L);
        storage.a(CalendarEventRow.removed.e(), (Integer) 0);
        storage.a(CalendarEventRow.recurring.e(), (Integer) 0);
        storage.a(CalendarEventRow.allDay.e(), (Integer) 0);
        storage.a(CalendarEventRow.availability.e(), (Integer) 0);
        storage.a(CalendarEventRow.forceStart.e(), (Integer) 0);
        storage.a(CalendarEventRow.forceStartTimestamp.e(), (Long) 0L);
        storage.a(CalendarEventRow.deleted.e(), (Integer) 0);
        storage.a(CalendarEventRow.synchronizedFlag.e(), (Integer) 0);
        storage.a(CalendarEventRow.syncSent.e(), (Integer) 0);
        storage.a(CalendarEventRow.syncTimestamp.e(), (Long) 0L);

        // The last step, taken once the list and defaults are complete; it uses the key that b()
        // returns.
        table.a(rowId);
    }

    @Override
    public final ValuesStorage a() {
        return storageAdapter;
    }

    @Override
    public final ae b() {
        return rowId;
    }

    /**
     * Returns a primitive long, unlike the boxed Long getters below.
     */
    public final long getId() {
        return super.x();
    }

    public final CalendarEventRow setId(long id) {
        super.c(id);
        return this;
    }

    public final String getEventId() {
        return a(eventId);
    }

    public final String getInstanceId() {
        return a(instanceId);
    }

    public final String getTitle() {
        return a(title);
    }

    public final String getDescription() {
        return a(description);
    }

    public final String getLocation() {
        return a(location);
    }

    public final Long getBegin() {
        return a(begin);
    }

    public final Long getEnd() {
        return a(end);
    }

    public final Long getGuessedPlace() {
        return a(guessedPlace);
    }

    public final Long getGuessedRoom() {
        return a(guessedRoom);
    }

    public final Long getGuessedActivity() {
        return a(guessedActivity);
    }

    public final Long getCorrectedActivity() {
        return a(correctedActivity);
    }

    public final Integer getRemoved() {
        return a(removed);
    }

    public final String getCalendarId() {
        return a(calendarId);
    }

    public final CalendarEventRow setRowId(long id) {
        super.c(id);
        return this;
    }

    public final CalendarEventRow copy() {
        return (CalendarEventRow) super.q();
    }

    /**
     * Same body as setId, setRowId and withRowId, but this override returns the TableModel type
     * instead of CalendarEventRow.
     */
    @Override
    public final TableModel c(long id) {
        super.c(id);
        return this;
    }

    /**
     * Uses super.q() like copy() and casts the result to CalendarEventRow; this body does not
     * itself throw CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (CalendarEventRow) super.q();
    }

    // The same columns under the names the DAOs use
    public static final ad syncConfirmed = synchronizedFlag;

    /**
     * A fourth way to set the key, identical to setId and setRowId.
     */
    public final CalendarEventRow withRowId(long id) {
        super.c(id);
        return this;
    }
}
