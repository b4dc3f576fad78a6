/*
 * Binds the day header of a timeline page. It shows the formatted day for a day id, and shows
 * dataLayout only when that day has no slots. The arrows move MainActivity's view pager one page
 * back or forward. Tapping the date opens a date picker, and the chosen day is sent to
 * MainActivity.goToDate. All three do nothing while ActivityRegistry.mainActivity is null. Each
 * bind refills the date field and the picker reads it, so the picker opens on the day last bound.
 */
package com.galvivo.adapters;

import android.app.DatePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.CalendarDate;
import com.galvivo.ui.MainActivity;

public final class DateNavigationHolder extends RecyclerView.ViewHolder {
    private LinearLayout dataLayout;
    private TextView dateText;
    private ImageView nextButton, prevButton;
    TimelineAdapter state;

    public DateNavigationHolder(TimelineAdapter adapter, View v) {
        super(v);
        if (!isRecyclable()) {
            setIsRecyclable(true);
        }
        state = adapter;
        prevButton = (ImageView) v.findViewById(R.id.imageViewPrevious);
        dateText = (TextView) v.findViewById(R.id.textViewDate);
        nextButton = (ImageView) v.findViewById(R.id.imageViewNext);
        dataLayout = (LinearLayout) v.findViewById(R.id.linearLayoutData);

        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ActivityRegistry.mainActivity != null) {
                    MainActivity ma = ActivityRegistry.mainActivity;
                    ma.viewPager.setCurrentItem(ma.viewPager.getCurrentItem()-1);
                }
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker starts at the date from the last bind and allows days from
                // TimeFormat.getMinDate up to the present moment.
                DatePickerDialog datePickerDialog = new DatePickerDialog(state.activity,
                        dateSetListener,
                        date.year,
                        date.month,
                        date.day);
                datePickerDialog.getDatePicker().setMinDate(TimeFormat.getMinDate());
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.setTitle("Navigate to day");
                datePickerDialog.show();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ActivityRegistry.mainActivity != null) {
                    MainActivity ma = ActivityRegistry.mainActivity;
                    ma.viewPager.setCurrentItem(ma.viewPager.getCurrentItem()+1);
                }
            }
        });
    }

    /**
     * Field initializers run right after super(v) and before the rest of the constructor body, so
     * date and dateSetListener already exist when the click listeners are built.
     */
    CalendarDate date = new CalendarDate();
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // The dialog delivers (year, month, day), and CalendarDate takes them in (day, month,
            // year) order.
            CalendarDate cl = new CalendarDate(dayOfMonth, monthOfYear, year);
            if (ActivityRegistry.mainActivity != null) {
                ActivityRegistry.mainActivity.goToDate(cl);
            }
        }
    };

    public final void bind(TimelineAdapter adapter, int dayId, int numSlots) {
        this.state = adapter;

        // setFromInt fills date from dayId. The label joins TimeFormat.formatDay and dateFormat,
        // both applied to that same date.
        date.setFromInt(dayId);
        dateText.setText(TimeFormat.formatDay(date.toDate()) + " " + android.support.design.b.a_2.dateFormat.format(date.toDate()));
        // dataLayout appears only when numSlots is zero or negative, so a day that has slots hides
        // it.
        if (numSlots > 0) {
            dataLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.VISIBLE);
        }
    }
}
