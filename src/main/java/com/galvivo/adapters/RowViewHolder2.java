/*
 * Binds one timeline row for a TimeSlot, where the adapter's TimeslotDisplay for the slot decides
 * whether a day header with dividers and a time label are shown. The constructor looks up the
 * row's views once, and bind runs each time the row is reused, so each call sets every view's
 * visibility again instead of relying on earlier state. The time label shows the following slot's
 * time text, in a column whose minimum width depends on the AM/PM setting.
 */
package com.galvivo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.location.FeatureFlags;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.display.TimeslotDisplay;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;
import com.galvivo.ui.ActivityIconManager;

import java.util.Locale;

public final class RowViewHolder2 extends RecyclerView.ViewHolder {
    private TextView headerText;
    private TextView timeText;
    private View timeSpace;
    private View dividerShort;
    private View dividerUp;
    private View dividerDown;
    /**
     * Replaced by the adapter passed to each bind call, then read for getDisplay and editPosition.
     */
    private TimelineAdapter adapter;

    public RowViewHolder2(TimelineAdapter adapter2, View view) {
        super(view);
        adapter = adapter2;
        timeText = (TextView) view.findViewById(R.id.row_time);
        timeSpace = view.findViewById(R.id.row_time_space);
        dividerShort = view.findViewById(R.id.divider_short);
        dividerUp = view.findViewById(R.id.row_divider_up);
        headerText = (TextView) view.findViewById(R.id.row_header);
        dividerDown = view.findViewById(R.id.row_divider_down);
    }

    public final void bind(TimelineAdapter adapter2, TimeSlot timeSlot, int i) {
        adapter = adapter2;
        TimeslotDisplay timeslotState = adapter.getDisplay(timeSlot);
        // Header and dividers start INVISIBLE; the branches below then set their final state.
        headerText.setVisibility(View.INVISIBLE);
        dividerUp.setVisibility(View.INVISIBLE);
        dividerDown.setVisibility(View.INVISIBLE);
        dividerShort.setVisibility(View.INVISIBLE);
        if (timeslotState.displayDay) {
            // In the row at the adapter's editPosition the upper divider is removed from layout,
            // while the header and lower divider still show.
            if (i == adapter.editPosition) {
                dividerUp.setVisibility(View.GONE);
            } else {
                dividerUp.setVisibility(View.VISIBLE);

            }
            headerText.setVisibility(View.VISIBLE);
            dividerDown.setVisibility(View.VISIBLE);

            CalendarDate calendarDate = new CalendarDate(timeSlot.day);
            // Header text is the month name, a space, then the day name, both upper-cased with
            // Locale.US so the result does not follow device-locale casing rules; the same text
            // becomes the content description for screen readers.
            headerText.setText(TimeFormat.monthName(calendarDate.toDate()).toUpperCase(Locale.US) + " "
                    + TimeFormat.dayName(calendarDate.toDate()).toUpperCase(Locale.US));
            headerText.setContentDescription(TimeFormat.monthName(calendarDate.toDate()).toUpperCase(Locale.US) + " "
                    + TimeFormat.dayName(calendarDate.toDate()).toUpperCase(Locale.US));
        } else {
            dividerUp.setVisibility(View.GONE);
            headerText.setVisibility(View.GONE);
            dividerDown.setVisibility(View.GONE);
        }
        int padding = ActivityIconManager.dp48;
        // The AM/PM setting switches the time column's minimum width from dp48 to dp56.
        if (FeatureFlags.isAmPmSetting()) {
            padding = ActivityIconManager.dp56;
        }
        timeText.setMinWidth(padding);
        // The label shows only when displayTime is set, a next slot exists, that slot has no
        // source, and this row has no day header; e.g. displayDay false with next.source null
        // shows next's time text, while displayDay true hides the label, spacer and short divider.
        if (timeslotState.displayTime && timeSlot.next != null) {
            String formatTimeHHmm = timeSlot.next.getTimeText();
            if (timeSlot.next.source != null) {
                timeText.setVisibility(View.GONE);
                timeSpace.setVisibility(View.GONE);
                timeText.setText("");
                dividerShort.setVisibility(View.GONE);
            } else if (timeslotState.displayDay) {
                timeText.setVisibility(View.GONE);
                timeSpace.setVisibility(View.GONE);
                dividerShort.setVisibility(View.GONE);
            } else {
                timeText.setVisibility(View.VISIBLE);
                timeSpace.setVisibility(View.VISIBLE);
                timeText.setText(formatTimeHHmm);
                dividerShort.setVisibility(View.VISIBLE);
            }
        } else {
            timeText.setVisibility(View.GONE);
            timeSpace.setVisibility(View.GONE);
            dividerShort.setVisibility(View.GONE);
        }
    }
}
