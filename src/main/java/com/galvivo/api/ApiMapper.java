package com.galvivo.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.galvivo.data.squidb.models.ActivityRow;
import com.galvivo.data.squidb.models.CalendarEventRow;
import com.galvivo.data.squidb.models.CategoryRow;
import com.galvivo.data.squidb.models.DailyStatsRow;
import com.galvivo.data.squidb.models.DetailedStatsRow;
import com.galvivo.data.squidb.models.DevicesRow;
import com.galvivo.data.squidb.models.GeolocationsRow;
import com.galvivo.data.squidb.models.GoalsRow;
import com.galvivo.data.squidb.models.PlacesRow;
import com.galvivo.data.squidb.models.PreferencesRow;
import com.galvivo.data.squidb.models.RoomsRow;
import com.galvivo.data.squidb.models.TimeslotsRow;
import com.galvivo.data.squidb.models.WifiLocationsRow;
import com.yahoo.squidb.data.TableModel;
import com.yahoo.squidb.sql.Property;

import java.util.List;

/**
 * Turns the rows a sync collects into the elements of a backup chunk's "data": one
 * {"table": NAME, "values": [...]} per row, NAME being the table and the values given in the order
 * of the columns its restore inserts (DataMaintenance.restoreRow), without the two sync flags the
 * restore adds itself. The server keeps each element as a restore line "NAME,v1,v2,...".
 */
public final class ApiMapper {

    private ApiMapper() {
    }

    /** Daily stats have no restore; their columns go in table order. */
    public static JsonArray dailyStatsJson(List<DailyStatsRow> rows) {
        return toJson(DailyStatsRow.table.e(), rows, DailyStatsRow.day, DailyStatsRow.applicationStarts,
                DailyStatsRow.offTime, DailyStatsRow.mainActivityStarts, DailyStatsRow.mainActivityTime,
                DailyStatsRow.editStarts, DailyStatsRow.editTime, DailyStatsRow.firstDay, DailyStatsRow.version,
                DailyStatsRow.installDays, DailyStatsRow.engagement, DailyStatsRow.premium, DailyStatsRow.active,
                DailyStatsRow.deleted, DailyStatsRow.syncTimestamp);
    }

    public static JsonArray preferencesJson(List<PreferencesRow> rows) {
        return toJson(PreferencesRow.TABLE.e(), rows, PreferencesRow.ID, PreferencesRow.TYPE_SAVE,
                PreferencesRow.TYPE_DATA, PreferencesRow.NUM_VALUE, PreferencesRow.STRING_VALUE,
                PreferencesRow.DELETED, PreferencesRow.SYNC_TIMESTAMP);
    }

    public static JsonArray categoriesJson(List<CategoryRow> rows) {
        return toJson(CategoryRow.table.e(), rows, CategoryRow.rowId, CategoryRow.name, CategoryRow.color,
                CategoryRow.defaultId, CategoryRow.deleted, CategoryRow.syncTimestamp);
    }

    public static JsonArray activitiesJson(List<ActivityRow> rows) {
        return toJson(ActivityRow.table.e(), rows, ActivityRow.rowId, ActivityRow.name, ActivityRow.image,
                ActivityRow.imageType, ActivityRow.categoryId, ActivityRow.activityAliases,
                ActivityRow.classification, ActivityRow.defaultId, ActivityRow.updateTimestamp, ActivityRow.type,
                ActivityRow.guessedCategory, ActivityRow.moveType, ActivityRow.archived, ActivityRow.deleted,
                ActivityRow.syncTimestamp);
    }

    public static JsonArray devicesJson(List<DevicesRow> rows) {
        return toJson(DevicesRow.table.e(), rows, DevicesRow.deviceId, DevicesRow.deviceExternalId,
                DevicesRow.deviceName, DevicesRow.deviceType, DevicesRow.deleted, DevicesRow.syncTimestamp);
    }

    public static JsonArray placesJson(List<PlacesRow> rows) {
        return toJson(PlacesRow.TABLE.e(), rows, PlacesRow.ID, PlacesRow.NAME, PlacesRow.LATITUDE,
                PlacesRow.LONGITUDE, PlacesRow.ROOMS, PlacesRow.TIMESTAMP, PlacesRow.TIMESTAMP_UPDATE,
                PlacesRow.RADIUS, PlacesRow.WEIGHT, PlacesRow.NEARBY_PLACES_CONFIRMED, PlacesRow.TYPE,
                PlacesRow.FOURSQUARE_TIME, PlacesRow.FOURSQUARE_PLACES, PlacesRow.FOURSQUARE_ID,
                PlacesRow.FOURSQUARE_CATEGORY, PlacesRow.ARCHIVED, PlacesRow.DELETED, PlacesRow.SYNC_TIMESTAMP);
    }

    public static JsonArray roomsJson(List<RoomsRow> rows) {
        return toJson(RoomsRow.TABLE.e(), rows, RoomsRow.ID, RoomsRow.PLACE_ID, RoomsRow.ROOM_NAME,
                RoomsRow.DELETED, RoomsRow.SYNC_TIMESTAMP);
    }

    public static JsonArray detailedStatsJson(List<DetailedStatsRow> rows) {
        return toJson(DetailedStatsRow.table.e(), rows, DetailedStatsRow.rowId, DetailedStatsRow.type,
                DetailedStatsRow.startTime, DetailedStatsRow.endTime, DetailedStatsRow.activityId,
                DetailedStatsRow.deviceId, DetailedStatsRow.details, DetailedStatsRow.deleted,
                DetailedStatsRow.syncTimestamp);
    }

    public static JsonArray calendarsJson(List<CalendarEventRow> rows) {
        return toJson(CalendarEventRow.table.e(), rows, CalendarEventRow.rowId, CalendarEventRow.timestampInsert,
                CalendarEventRow.timestampUpdate, CalendarEventRow.eventId, CalendarEventRow.instanceId,
                CalendarEventRow.title, CalendarEventRow.description, CalendarEventRow.location,
                CalendarEventRow.begin, CalendarEventRow.end, CalendarEventRow.guessedPlace,
                CalendarEventRow.guessedRoom, CalendarEventRow.guessedActivity, CalendarEventRow.correctedPlace,
                CalendarEventRow.correctedRoom, CalendarEventRow.correctedActivity, CalendarEventRow.removed,
                CalendarEventRow.calendarId, CalendarEventRow.deleted, CalendarEventRow.syncTimestamp);
    }

    public static JsonArray timeslotsJson(List<TimeslotsRow> rows) {
        return toJson(TimeslotsRow.TABLE.e(), rows, TimeslotsRow.ID, TimeslotsRow.TIMESTAMP, TimeslotsRow.DATE_INT,
                TimeslotsRow.PLACE_ID, TimeslotsRow.ROOM_ID, TimeslotsRow.IS_MOVING, TimeslotsRow.IS_USER_INPUT,
                TimeslotsRow.IS_PHONE, TimeslotsRow.IS_COMPUTER, TimeslotsRow.IS_LIGHT_OFF, TimeslotsRow.IS_DEFAULT,
                TimeslotsRow.APP_OFF_REASON, TimeslotsRow.ACTIVITY_ID, TimeslotsRow.DURATION, TimeslotsRow.NB_STEPS,
                TimeslotsRow.MINUTES, TimeslotsRow.DEVICE_ID, TimeslotsRow.RESOURCE_ID,
                TimeslotsRow.CALENDAR_EVENT_ID, TimeslotsRow.SECONDARY_ACTIVITY_ID, TimeslotsRow.CATEGORY_ID,
                TimeslotsRow.OFFSET, TimeslotsRow.CHECKED, TimeslotsRow.DELETED, TimeslotsRow.SYNC_TIMESTAMP);
    }

    public static JsonArray goalsJson(List<GoalsRow> rows) {
        return toJson(GoalsRow.table.e(), rows, GoalsRow.rowId, GoalsRow.type, GoalsRow.name, GoalsRow.activityId,
                GoalsRow.categoryId, GoalsRow.more, GoalsRow.targetDuration, GoalsRow.frequency, GoalsRow.period,
                GoalsRow.enabled, GoalsRow.notificationEnabled, GoalsRow.notificationFrequency,
                GoalsRow.notificationMinutes, GoalsRow.lastNotifShown, GoalsRow.notificationDays, GoalsRow.deleted,
                GoalsRow.syncTimestamp);
    }

    public static JsonArray wifiScansJson(List<WifiLocationsRow> rows) {
        return toJson(WifiLocationsRow.TABLE.e(), rows, WifiLocationsRow.ID, WifiLocationsRow.PLACE_ID,
                WifiLocationsRow.ROOM_ID, WifiLocationsRow.TIMESTAMP, WifiLocationsRow.WIFI_BSSID_LONG,
                WifiLocationsRow.INTENSITY, WifiLocationsRow.SAVE_TYPE, WifiLocationsRow.DELETED,
                WifiLocationsRow.SYNC_TIMESTAMP);
    }

    public static JsonArray geolocationsJson(List<GeolocationsRow> rows) {
        return toJson(GeolocationsRow.table.e(), rows, GeolocationsRow.rowId, GeolocationsRow.dateInt,
                GeolocationsRow.timestampFirst, GeolocationsRow.timestampLast, GeolocationsRow.latitude,
                GeolocationsRow.longitude, GeolocationsRow.accuracy, GeolocationsRow.placeId,
                GeolocationsRow.moveType, GeolocationsRow.offset, GeolocationsRow.deleted,
                GeolocationsRow.syncTimestamp);
    }

    private static JsonArray toJson(String table, List<? extends TableModel> rows, Property<?>... columns) {
        JsonArray elements = new JsonArray();
        for (TableModel row : rows) {
            JsonArray values = new JsonArray();
            for (Property<?> column : columns) {
                Object value = row.get(column);
                if (value == null) {
                    values.add(JsonNull.INSTANCE);
                } else if (value instanceof Number) {
                    values.add((Number) value);
                } else if (value instanceof Boolean) {
                    values.add((Boolean) value);
                } else {
                    values.add(value.toString());
                }
            }
            JsonObject element = new JsonObject();
            element.addProperty("table", table);
            element.add("values", values);
            elements.add(element);
        }
        return elements;
    }
}
