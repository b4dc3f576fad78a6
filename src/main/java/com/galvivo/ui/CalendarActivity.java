/*
 * Shows a horizontally scrolling calendar of days next to a column of hour labels whose heights
 * follow the adapter's day height. onCreate builds the adapter and layout manager, picks the
 * starting day from the goto_day extra or the newest day, and sizes the labels with
 * updateRowHeights. Touches on the day list are fed to a pinch detector and still reach the list
 * for scrolling. onResume reloads the adapter and resizes the labels, so the labels track any
 * change in the adapter's day height.
 */
package com.galvivo.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.adapters.CalendarAdapter2;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.customUI.ScrollingLinearLayoutManager;

public class CalendarActivity extends AppCompatActivity {

    private CalendarAdapter2 calendarAdapter;
    long selectedTime;
    private TextView hour3Label;
    private TextView hour6Label;
    private TextView hour9Label;
    private TextView hour12Label;
    private TextView hour15Label;
    private TextView hour18Label;
    private TextView hour21Label;

    private ColorFadeRecyclerView daysRecycler;

    ScaleGestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before any view exists because the touch listener below reads this field.
        gestureDetector = new ScaleGestureDetector(this, new CalendarPinchListener(this, (byte) 0));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar);
        hour3Label = (TextView) findViewById(R.id.textView3h);
        hour6Label = (TextView) findViewById(R.id.textView6h);
        hour9Label = (TextView) findViewById(R.id.textView9h);
        hour12Label = (TextView) findViewById(R.id.textView12h);
        hour15Label = (TextView) findViewById(R.id.textView15h);
        hour18Label = (TextView) findViewById(R.id.textView18h);
        hour21Label = (TextView) findViewById(R.id.textView21h);

        daysRecycler = (ColorFadeRecyclerView) findViewById(R.id.recyclerViewDays);

        calendarAdapter = new CalendarAdapter2(this);
        ScrollingLinearLayoutManager layoutManager = new ScrollingLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        Bundle extras = getIntent().getExtras();
        int gotoDay;
        // getInt returns 0 for a missing key, so a missing, zero or negative goto_day falls back
        // to dayCount - 1, the last position.
        if (extras != null && extras.getInt("goto_day") > 0) {
            gotoDay = extras.getInt("goto_day");
        } else {
            gotoDay = calendarAdapter.dayCount - 1;
        }
        // The position is recorded before the manager is attached and applied at the list's first
        // layout.
        layoutManager.scrollToPosition(gotoDay);
        layoutManager.setCanScrollHorizontally(true);
        daysRecycler.setLayoutManager(layoutManager);
        daysRecycler.setAdapter(calendarAdapter);
        updateRowHeights();

        daysRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so the recycler still scrolls while
                // the detector watches for pinches.
                return false;
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Timeline calendar");
        }
        // setNavigationBarColor exists only from API 21, so older devices keep their default bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
        }

        android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "CalendarActivity");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_assistant_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The remove item is handed to AssistantFragment.confirmRemoveCard and reported as
        // handled. Every other item returns false.
        if (id == R.id.item_menu_assistant_item_remove) {
            AssistantFragment.confirmRemoveCard(this, 9);
            return true;
        } else {
            return false;
        }
    }

    private void updateRowHeights() {
        int dayHeight = calendarAdapter.computeDayHeight();
        // Seven labels share the day height minus dp48. For example, a day height of 1400 with
        // dp48 = 144 gives 1256 / 7 = 179 after integer truncation.
        int hourLabelHeight = (dayHeight - ActivityIconManager.dp48) / 7;

        LinearLayout.LayoutParams hour3LayoutParams = (LinearLayout.LayoutParams) hour3Label.getLayoutParams();
        hour3LayoutParams.height = hourLabelHeight;
        hour3Label.setLayoutParams(hour3LayoutParams);

        LinearLayout.LayoutParams hour6LayoutParams = (LinearLayout.LayoutParams) hour6Label.getLayoutParams();
        hour6LayoutParams.height = hourLabelHeight;
        hour6Label.setLayoutParams(hour6LayoutParams);

        LinearLayout.LayoutParams hour9LayoutParams = (LinearLayout.LayoutParams) hour9Label.getLayoutParams();
        hour9LayoutParams.height = hourLabelHeight;
        hour9Label.setLayoutParams(hour9LayoutParams);

        LinearLayout.LayoutParams hour12LayoutParams = (LinearLayout.LayoutParams) hour12Label.getLayoutParams();
        hour12LayoutParams.height = hourLabelHeight;
        hour12Label.setLayoutParams(hour12LayoutParams);

        LinearLayout.LayoutParams hour15LayoutParams = (LinearLayout.LayoutParams) hour15Label.getLayoutParams();
        hour15LayoutParams.height = hourLabelHeight;
        hour15Label.setLayoutParams(hour15LayoutParams);

        LinearLayout.LayoutParams hour18LayoutParams = (LinearLayout.LayoutParams) hour18Label.getLayoutParams();
        hour18LayoutParams.height = hourLabelHeight;
        hour18Label.setLayoutParams(hour18LayoutParams);

        LinearLayout.LayoutParams hour21LayoutParams = (LinearLayout.LayoutParams) hour21Label.getLayoutParams();
        hour21LayoutParams.height = hourLabelHeight;
        hour21Label.setLayoutParams(hour21LayoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the adapter, then resizes the labels so they match the current day height.
        calendarAdapter.notifyDataSetChanged();
        updateRowHeights();
    }
}
