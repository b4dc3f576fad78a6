package com.galvivo.assistant;

import android.support.design.b.a_2;

import com.galvivo.data.AppPreferences;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.GpsPoint;

import java.util.ArrayList;

/**
 * Card showing the movement map for a main date and a second date. It stays in sync with date
 * changes through ItemCallback.
 */
public final class MovementMapCard extends AssistantItem implements ItemCallback {

    static {
        a_2.crashLogger.withTag(MovementMapCard.class.getSimpleName());
    }

    CalendarDate primaryMap;
    CalendarDate secondaryMap;

    public MovementMapCard(AssistantViewModel owner, CalendarDate primary, CalendarDate secondary, boolean created) {
        this.primaryMap = primary;
        this.secondaryMap = secondary;
        // Unlike TrendCard, pinned is set directly from created.
        pinned = created;
        postRefresh();
    }

    @Override
    public final int getType() {
        return 5;
    }

    @Override
    public final boolean isExpandable() {
        return true;
    }

    final void setMaps(CalendarDate primary, CalendarDate secondary) {
        primaryMap = primary;
        secondaryMap = secondary;
    }

    public static ArrayList<GpsPoint> getMovementMaps() {
        return android.support.customtabs.GeoSampleStore.getLocations(a_2.todayKey, a_2.todayKey);
    }

    public final int getMapSize(boolean primary) {
        CalendarDate size;
        if (primary)
            size = primaryMap;
        else
            size = secondaryMap;
        // Throws if the selected date is null.
        return size.toInt();
    }

    @Override
    public final double getWeight() {
        return 0.3999999985098839D;
    }

    @Override
    public final String getTitle() {
        return "My movement map";
    }

    public static boolean isMovementEnabled() {
        return AppPreferences.getBoolean(228);
    }

    @Override
    public final boolean getExpanded() {
        // The expanded state is stored in preference 228 rather than in this object, so it
        // persists and is shared by every instance.
        return isMovementEnabled();
    }

    @Override
    public final void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        AppPreferences.setBoolean(228, expanded);
        AssistantViewModel.refreshWelcome();
    }

    @Override
    public final void onDataChanged(CalendarDate date) {
        // A date change sets both maps to the same date.
        setMaps(date, date);
    }

    @Override
    final Runnable createRefreshTask() {
        return new Runnable() {
            @Override
            public final void run() {
                // State 2 is used while loading and state 1 once the data is ready.
                setState(2);
                setMaps(primaryMap, secondaryMap);
                setState(1);
            }
        };
    }

}
