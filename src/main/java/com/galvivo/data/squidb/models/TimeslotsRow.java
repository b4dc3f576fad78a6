/*
 * Maps rows of the SQLite table "timeslots" to a squidb AndroidTableModel with 27 column
 * properties, one static defaults storage shared by every instance, and a Parcelable creator.
 * Static members initialize strictly in text order: the field list and its read-only view, TABLE,
 * TABLE_REFERENCE, the properties, a first instance, the storage and creator, and last the block
 * that fills the list and writes the defaults. Callers only see the defaults through a read-only
 * wrapper. The getters, copy and clone each reach the superclass for their values.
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
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeslotsRow extends AndroidTableModel {

    /**
     * Capacity 27 matches the 27 properties added in the last static block, so a new column
     * belongs in both places.
     */
    private static final List<Property<?>> FIELD_LIST = new ArrayList<Property<?>>(27);
    /**
     * A live read-only view that is still empty when TABLE receives it, and that shows the
     * properties once the last static block adds them to FIELD_LIST.
     */
    private static List<Property<?>> UNMODIFIABLE_FIELD_LIST = Collections.unmodifiableList(FIELD_LIST);

    /**
     * The table name and elements
     */
    public static final Table TABLE = new Table(TimeslotsRow.class,
        UNMODIFIABLE_FIELD_LIST, "timeslots", null, null);

    /**
     * Has to follow TABLE because it reads from it, and has to precede the properties because each
     * of them takes it as its first argument.
     */
    private static TableModelName TABLE_REFERENCE = new TableModelName(TimeslotsRow.class, TABLE.e());

    /**
     * The elements of the table
     */
    public static final ae ID = new ae(TABLE_REFERENCE, "_id", "PRIMARY KEY AUTOINCREMENT");

    public static final ae TIMESTAMP = new ae(TABLE_REFERENCE, "_timestamp", "NOT NULL DEFAULT 0");
    /**
     * Unlike every other non-key column, this one has no DEFAULT and no entry in STORAGE, so a row
     * needs a value set here before it is inserted or the NOT NULL constraint fails.
     */
    public static final ad DATE_INT = new ad(TABLE_REFERENCE, "_date_int", "NOT NULL");
    public static final ae PLACE_ID = new ae(TABLE_REFERENCE, "_place_id", "NOT NULL DEFAULT 0");
    public static final ae ROOM_ID = new ae(TABLE_REFERENCE, "_room_id", "NOT NULL DEFAULT 0");
    public static final ad IS_MOVING = new ad(TABLE_REFERENCE, "_is_moving", "NOT NULL DEFAULT 0");
    public static final ad IS_USER_INPUT = new ad(TABLE_REFERENCE, "_is_user_input", "NOT NULL DEFAULT 0");
    public static final ad IS_PHONE = new ad(TABLE_REFERENCE, "_is_phone", "NOT NULL DEFAULT 0");
    public static final ad IS_COMPUTER = new ad(TABLE_REFERENCE, "_is_computer", "NOT NULL DEFAULT 0");
    public static final ad IS_LIGHT_OFF = new ad(TABLE_REFERENCE, "_is_light_off", "NOT NULL DEFAULT 0");
    public static final ad IS_DEFAULT = new ad(TABLE_REFERENCE, "_is_default", "NOT NULL DEFAULT 0");
    public static final ad APP_OFF_REASON = new ad(TABLE_REFERENCE, "_app_off_reason", "NOT NULL DEFAULT 0");
    public static final ae ACTIVITY_ID = new ae(TABLE_REFERENCE, "_activity_id", "NOT NULL DEFAULT 0");
    public static final ae DURATION = new ae(TABLE_REFERENCE, "_duration", "NOT NULL DEFAULT 0");
    public static final ae NB_STEPS = new ae(TABLE_REFERENCE, "_nb_steps", "NOT NULL DEFAULT 0");
    public static final ad MINUTES = new ad(TABLE_REFERENCE, "_minutes", "NOT NULL DEFAULT 0");
    public static final ad DEVICE_ID = new ad(TABLE_REFERENCE, "_device_id", "NOT NULL DEFAULT 0");
    public static final ad RESOURCE_ID = new ad(TABLE_REFERENCE, "_resource_id", "NOT NULL DEFAULT 0");
    public static final ad OFFSET = new ad(TABLE_REFERENCE, "_offset", "NOT NULL DEFAULT 0");
    public static final ad CHECKED = new ad(TABLE_REFERENCE, "_checked", "NOT NULL DEFAULT 0");
    public static final ad CALENDAR_EVENT_ID = new ad(TABLE_REFERENCE, "_calendar_event_id", "NOT NULL DEFAULT 0");
    public static final ae SECONDARY_ACTIVITY_ID = new ae(TABLE_REFERENCE, "_secondary_activity_id", "NOT NULL DEFAULT 0");
    public static final ae CATEGORY_ID = new ae(TABLE_REFERENCE, "_category_id", "NOT NULL DEFAULT 0");
    public static final ad DELETED = new ad(TABLE_REFERENCE, "_deleted", "NOT NULL DEFAULT 0");
    public static final ad SYNCHRONIZED =
        new ad(TABLE_REFERENCE, "_synchronized", "NOT NULL DEFAULT 0");
    public static final ad SYNC_SENT = new ad(TABLE_REFERENCE, "_sync_sent", "NOT NULL DEFAULT 0");
    public static final ae SYNC_TIMESTAMP = new ae(TABLE_REFERENCE, "_sync_timestamp", "NOT NULL DEFAULT 0");

    // One instance is built before the default values storage is set up
    static {
        // STORAGE, STORAGE_VIEW and CREATOR are still null while this constructor runs, because
        // their initializers come later in the text, so moving this block changes what the
        // constructor sees.
        new TimeslotsRow();
    }

    /**
     * One map for the whole class, holding the per-column defaults written in the last static
     * block.
     */
    private static final ValuesStorage STORAGE = new ContentValuesStorage();
    /**
     * Wraps STORAGE so that the defaults handed out through a() can't be changed by callers, and
     * only the static block writes to STORAGE directly.
     */
    private static final ValuesStorage STORAGE_VIEW = new UnmodifiableValuesStorage(STORAGE);
    /**
     * Lets Android rebuild a TimeslotsRow from a Parcel.
     */
    public static final Parcelable.Creator<TimeslotsRow> CREATOR = new ModelCreator<TimeslotsRow>(TimeslotsRow.class);

    @Override
    public final ValuesStorage a() {
        return STORAGE_VIEW;
    }

    public final long getId() {
        return super.x();
    }

    @Override
    public final ae b() {
        return ID;
    }

    public final Long getActivityId() {
        // The value comes back boxed as a Long, and STORAGE gives this column 0L as its default.
        return a(ACTIVITY_ID);
    }

    public final Long getDuration() {
        return a(DURATION);
    }

    /**
     * Makes the same superclass call as clone and casts the result, so the two give the same copy,
     * and the cast throws ClassCastException if that call returns another type.
     */
    public final TimeslotsRow copy() {
        return (TimeslotsRow) super.q();
    }

    @Override
    public final TableModel c(long id) {
        super.c(id);
        return this;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (TimeslotsRow) super.q();
    }

    static {
        // This block runs after STORAGE is assigned because static blocks run in text order, and
        // the add order here sets the property order seen through UNMODIFIABLE_FIELD_LIST.
        FIELD_LIST.add(ID);
        FIELD_LIST.add(TIMESTAMP);
        FIELD_LIST.add(DATE_INT);
        FIELD_LIST.add(PLACE_ID);
        FIELD_LIST.add(ROOM_ID);
        FIELD_LIST.add(IS_MOVING);
        FIELD_LIST.add(IS_USER_INPUT);
        FIELD_LIST.add(IS_PHONE);
        FIELD_LIST.add(IS_COMPUTER);
        FIELD_LIST.add(IS_LIGHT_OFF);
        FIELD_LIST.add(IS_DEFAULT);
        FIELD_LIST.add(APP_OFF_REASON);
        FIELD_LIST.add(ACTIVITY_ID);
        FIELD_LIST.add(DURATION);
        FIELD_LIST.add(NB_STEPS);
        FIELD_LIST.add(MINUTES);
        FIELD_LIST.add(DEVICE_ID);
        FIELD_LIST.add(RESOURCE_ID);
        FIELD_LIST.add(OFFSET);
        FIELD_LIST.add(CHECKED);
        FIELD_LIST.add(CALENDAR_EVENT_ID);
        FIELD_LIST.add(SECONDARY_ACTIVITY_ID);
        FIELD_LIST.add(CATEGORY_ID);
        FIELD_LIST.add(DELETED);
        FIELD_LIST.add(SYNCHRONIZED);
        FIELD_LIST.add(SYNC_SENT);
        FIELD_LIST.add(SYNC_TIMESTAMP);
        // 25 defaults, one for each column except ID and DATE_INT: ae properties get 0L and ad
        // properties get 0, matching the DEFAULT 0 in each column definition.
        STORAGE.a(TIMESTAMP.e(), 0L);
        STORAGE.a(PLACE_ID.e(), 0L);
        STORAGE.a(ROOM_ID.e(), 0L);
        STORAGE.a(IS_MOVING.e(), 0);
        STORAGE.a(IS_USER_INPUT.e(), 0);
        STORAGE.a(IS_PHONE.e(), 0);
        STORAGE.a(IS_COMPUTER.e(), 0);
        STORAGE.a(IS_LIGHT_OFF.e(), 0);
        STORAGE.a(IS_DEFAULT.e(), 0);
        STORAGE.a(APP_OFF_REASON.e(), 0);
        STORAGE.a(ACTIVITY_ID.e(), 0L);
        STORAGE.a(DURATION.e(), 0L);
        STORAGE.a(NB_STEPS.e(), 0L);
        STORAGE.a(MINUTES.e(), 0);
        STORAGE.a(DEVICE_ID.e(), 0);
        STORAGE.a(RESOURCE_ID.e(), 0);
        STORAGE.a(OFFSET.e(), 0);
        STORAGE.a(CHECKED.e(), 0);
        STORAGE.a(CALENDAR_EVENT_ID.e(), 0);
        STORAGE.a(SECONDARY_ACTIVITY_ID.e(), 0L);
        STORAGE.a(CATEGORY_ID.e(), 0L);
        STORAGE.a(DELETED.e(), 0);
        STORAGE.a(SYNCHRONIZED.e(), 0);
        STORAGE.a(SYNC_SENT.e(), 0);
        STORAGE.a(SYNC_TIMESTAMP.e(), 0L);

        // Runs last, once ID exists and FIELD_LIST is complete.
        TABLE.a(ID);
    }
}
