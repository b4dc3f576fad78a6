package com.galvivo.model;

import com.galvivo.categorization.Categorizer;

/** One occurrence of a calendar event, as read from the phone's calendar or stored. */
public class CalendarEventInstance extends Labeled {
    /** Row id in the store; 0 until the event is saved. */
    public long eventId;
    /** The phone calendar's event id and instance id. */
    public String calendarId;
    public String calendarName;
    /** Name of the calendar the event is in. */
    public String categoryHint;
    public String category;
    public String eventTitle;
    public String instanceTitle;
    public String description;
    public String location;
    public long startTime;
    public long endTime;
    /** Repeats (has a recurrence rule). */
    public boolean allDay;
    /** 1 for an all-day event. */
    public int accessLevel;
    /** 0 busy, 1 all day or hidden, 2 free, 3 other, 4 tentative; see AndroidDevice. */
    public int status;
    public Long localId;
    public long recordId;
    public long remoteId;
    public int placeId;
    public long activityId;
    public Long correctedActivityId;
    /** Removed by the user. */
    public boolean hidden;
    /** Started by hand, and when. */
    public boolean recurring;
    public long lastModified;

    public CalendarEventInstance() {
    }

    public long getActivityId() {
        return activityId;
    }

    /** The activity the user corrected the event to, else its own. */
    public long getEffectiveActivityId() {
        return correctedActivityId != null && correctedActivityId != 0 ? correctedActivityId : activityId;
    }

    public void setPlaceId(long placeId) {
        this.placeId = (int) placeId;
    }

    /** The category activity that the title and description most likely belong to; 0 if none. */
    public long getMostProbableActivity() {
        String text = (eventTitle != null ? eventTitle : instanceTitle != null ? instanceTitle : "")
                + (description != null ? " " + description : "");
        int code = Categorizer.getMostProbCategory(text.trim());
        return code == 0 ? 0 : android.support.design.b.a_2.getCategoryIdByCode(code);
    }

    public boolean isBusy() {
        return status == 0;
    }

    @Override
    public String getLabel() {
        return eventTitle;
    }

    /** The activity the event stands for, as for an activity in a picker list. */
    @Override
    public long getTimeMs() {
        return getEffectiveActivityId();
    }
}
