/*
 * Shows a strip of calendar days inside an assistant card and opens CalendarActivity at a chosen
 * day. The constructor binds views and runs updateViews, which builds a horizontal layout manager
 * with scrolling turned off and a CalendarAdapter whose day clicks go to onDayClicked. bind stores
 * the CalendarItem and calls refresh. refresh loads the item's event into the adapter, scrolls to
 * the current day, and switches between the real layout and the not-ready sample. currentDayIndex
 * tracks the scrolled position, which the previous and next buttons move two days at a time.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvivo.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.CalendarItem;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;
import com.galvivo.ui.CalendarActivity;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.customUI.ScrollingLinearLayoutManager;

public class AssistantListHolderCalendar extends AssistantListHolderGenericItem {
    @BindView
    ColorFadeRecyclerView recyclerViewDays;
    @BindView
    View calendarDayLeftBorderLine;
    @BindView
    ImageView imageViewSampleCalendar;
    @BindView
    LinearLayout mainCalendarLayout;
    @BindView
    LinearLayout mainCalendarLayoutNotReady;
    @BindView
    View detailsLayout;

    private ScrollingLinearLayoutManager layoutManager;
    private CalendarAdapter calendarAdapter;
    private CalendarItem calendarItem;

    /**
     * Adapter position last passed to scrollToPosition; set in refresh and moved by gotoPrevDays
     * and gotoNextDays.
     */
    private int currentDayIndex;


    public AssistantListHolderCalendar(AssistantListAdapter a, View view) {
        super(a, view);
        ButterKnife.bind(this, view);
        updateViews();
    }

    @Override
    final void prepareData() {

    }

    @Override
    final void updateViews() {
        // Clearing routeDrawn lets the next refresh load data in state 1 even if the item has not
        // flagged new data.
        routeDrawn = false;

        // Orientation 0 is LinearLayoutManager.HORIZONTAL. User scrolling is blocked on both the
        // view and the manager, so the strip only moves through scrollToPosition.
        layoutManager = new ScrollingLinearLayoutManager(context, 0, false);
        recyclerViewDays.setLayoutManager(layoutManager);
        recyclerViewDays.setFocusableInTouchMode(false);
        recyclerViewDays.disableScrolling();
        layoutManager.setCanScrollHorizontally(false);

        calendarDayLeftBorderLine.setVisibility(View.INVISIBLE);

        calendarAdapter = new CalendarAdapter((Activity) context);
        calendarAdapter.setDayClickListener(new DayClickListener() {
            @Override
            public void onDayClick(CalendarDate calendarDate) {
                onDayClicked(calendarDate);
            }
        });
    }

    @Override
    protected final int getIconResId() {
        return R.drawable.ic_event_grey600_48dp;
    }

    @Override
    final void bind(AssistantItem item, final int position) {
        super.bind(item, position);
        calendarItem = (CalendarItem) item;

        refresh();
    }

    @Override
    final void refresh() {
        // && binds tighter than ||, so this reads as (not yet drawn and state 1) or new data
        // ready; for example, an already drawn card with isDataReady true still reloads.
        if (!routeDrawn && calendarItem.getState() == 1 || calendarItem.isDataReady()) {
            TimeSlot calendarEvent = calendarItem.getCalendarEvent();
            calendarAdapter.addDayInfo(calendarEvent);
            calendarAdapter.setDayWidth(calendarItem != null ? calendarItem.getSlotCount() : 1);

            recyclerViewDays.setAdapter(calendarAdapter);

            // Days are laid out oldest first, so the current day sits dayOfMonth positions back
            // from the last index: with dayCount 30 and dayOfMonth 5 the strip scrolls to 24.
            layoutManager.scrollToPosition(currentDayIndex = calendarAdapter.dayCount - 1 - (calendarItem != null ? calendarItem.getDayOfMonth() : 0));
            layoutManager.setCanScrollHorizontally(false);
            routeDrawn = true;
            // Consuming the ready flag keeps later refreshes from running this block again until
            // the item flags new data.
            calendarItem.setDataReady(false);
        }

        showCountdown(calendarItem.getRemainingMillis(), detailsLayout, "Here is a sample while the app gathers your data. Your calendar will start appearing here in about ");

        // A remaining time of -1 shows the real calendar; any other value keeps the not-ready
        // sample in view.
        if (calendarItem.getRemainingMillis() == -1) {
            mainCalendarLayoutNotReady.setVisibility(View.GONE);
            mainCalendarLayout.setVisibility(View.VISIBLE);
        } else {
            mainCalendarLayoutNotReady.setVisibility(View.VISIBLE);
            mainCalendarLayout.setVisibility(View.GONE);
        }
    }

    final void onDayClicked(CalendarDate calendarDate) {
        super.onClick(null);

        int whichDayClicked = calendarDate.daysAgo();

        Intent intent = new Intent(context, CalendarActivity.class);
        // The extra is the adapter position of the clicked day, counted back from the end: with
        // dayCount 30, a day 0 days ago maps to 29 and a day 3 days ago maps to 26.
        intent.putExtra("goto_day", calendarAdapter.dayCount - 1 - whichDayClicked);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        TimeSlot calendarEvent = calendarItem.getCalendarEvent();
        // Falls back to a CalendarDate built with no arguments when the item has no event.
        onDayClicked(calendarEvent != null ? new CalendarDate(calendarEvent.day) : new CalendarDate());
    }

    @OnClick
    public void gotoPrevDays() {
        if (layoutManager != null) {
            currentDayIndex -= 2;

            // Backward moves stop at dayCount - 1 - getDayCount(): with 30 days and a count of 7,
            // index 23 drops to 21 and is then clamped to 22.
            int firstPos = calendarAdapter.dayCount - 1 - CalendarItem.getDayCount();
            if (currentDayIndex < firstPos)
                currentDayIndex = firstPos;

            layoutManager.scrollToPosition(currentDayIndex);
        }
    }

    @OnClick
    public void gotoNextDays() {
        if (layoutManager != null) {
            currentDayIndex += 2;

            // Forward moves clamp to the last adapter position, dayCount - 1.
            if (currentDayIndex >= calendarAdapter.dayCount - 1)
                currentDayIndex = calendarAdapter.dayCount - 1;

            layoutManager.scrollToPosition(currentDayIndex);
        }
    }
}
