package com.galvivo.model;

import com.galvivo.categorization.Categorizer;

/** One occurrence of a calendar event, as read from the phone's calendar or stored. */
public class CalendarEventInstance {
    public long id;
    public Long localId;
    public long recordId;
    public long remoteId;
    public long eventId;
    public String instanceId;
    public String calendarId;
    public String calendarName;
    public String title;
    public String eventTitle;
    public String instanceTitle;
    public String description;
    public String location;
    public String categoryHint;
    public String category;
    public String offset;
    public long start;
    public long end;
    public long startTime;
    public long endTime;
    public long startedAt;
    public long lastModified;
    public int allDay;
    public int accessLevel;
    /** 0 busy, 1 all day or hidden, 2 free, 3 other, 4 tentative; see AndroidDevice. */
    public int status;
    public int availability;
    public int placeId;
    public long activityId;
    public Long correctedActivityId;
    public boolean removed;
    public boolean hidden;
    public boolean started;
    public boolean recurring;
    public boolean ongoing;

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
        return code == 0 ? 0 : android.support.design.b.a_2.l(code);
    }

    public boolean isBusy() {
        return status == 0;
    }
}
