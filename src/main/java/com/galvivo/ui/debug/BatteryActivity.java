/*
 * Debug screen that turns timed events into per-text statistics and shows them as lines in a list.
 * refreshStats rebuilds its maps on every call: first totals and counts keyed by event text, then
 * averages. It takes events either from the database or from the in-memory pending queue, and the
 * static flag profilePerformanceDb chooses which. It then rewrites the adapter's backing list. The
 * check boxes persist preferences and mirror them into static AppPreferences flags, and the clear
 * button empties both sources and refreshes. onCreate and onResume refresh at once and call
 * scheduleRefresh, whose runnable refreshes and then either reschedules itself or, once onPause
 * has set paused, finishes the activity.
 */
package com.galvivo.ui.debug;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.dao.EventsDB;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.place.event.Event;
import com.galvivo.place.event.EventList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Display the average tracked time and the sample count of each tracking key
 */
public class BatteryActivity extends AppCompatActivity {

    private Button clearButton;
    private CheckBox trackCheckBox;
    private CheckBox dbCheckBox;
    private ListView listView;

    /**
     * Replaced on each refresh by the result of sortStringLongByValueDesc; that map's iteration
     * order decides the order of averageTimes and of the displayed lines.
     */
    private LinkedHashMap<String, Long> trackedTimes;   // tracked times for each tracking key
    private LinkedHashMap<String, Long> sampleCounts;   // amount of samples of each tracking key
    private LinkedHashMap<String, Long> averageTimes;   // tracked times for each tracking key divided by the number of samples (average per tracking key)

    /**
     * The adapter holds this list. refreshStats changes it in place and then calls
     * notifyDataSetChanged, so it must not be swapped for a new instance.
     */
    private ArrayList<String> logLines;
    private ArrayAdapter adapter;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.debug_battery);
        clearButton = (Button) findViewById(R.id.buttonClear);
        trackCheckBox = (CheckBox) findViewById(R.id.checkboxTrack);
        // Key 45 is the same key the track checkbox listener writes, so the box shows the last
        // saved choice; key 46 below pairs with the db checkbox in the same way.
        trackCheckBox.setChecked(AppPreferences.getBoolean(45));
        dbCheckBox = (CheckBox) findViewById(R.id.checkboxDb);
        dbCheckBox.setChecked(AppPreferences.getBoolean(46));
        listView = (ListView) findViewById(R.id.listViewDb);

        trackedTimes = new LinkedHashMap<String, Long>(64);
        sampleCounts = new LinkedHashMap<String, Long>(64);
        averageTimes = new LinkedHashMap<String, Long>(64);
        logLines = new ArrayList<>(64);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, logLines);
        listView.setAdapter(adapter);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear the db
                EventsDB.clearNonHistoryEvents();
                // Both the stored events and the in-memory queue are emptied, so the following
                // refresh shows nothing whichever source the db checkbox selects.
                EventQueue.pendingEvents.clear();
                // redisplay list
                refreshStats();
            }
        });

        trackCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // save to prefs and update the static flag
                AppPreferences.setBoolean(45, isChecked);
                AppPreferences.profilePerformance = isChecked;
            }
        });

        dbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setBoolean(46, isChecked);
                // refreshStats reads this static field rather than the stored preference, so it
                // must be set here for the next refresh to switch source.
                AppPreferences.profilePerformanceDb = isChecked;
            }
        });

        refreshStats();
        scheduleRefresh();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Battery");
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        paused = false;
        refreshStats();
        scheduleRefresh();
    }

    @Override
    public void onPause() {
        // The runnable posted by scheduleRefresh reads this flag to decide whether to continue.
        paused = true;
        super.onPause();
    }

    /**
     * Reset to false in onResume(), so the refresh scheduled there keeps running after a pause.
     */
    boolean paused = false;

    final void refreshStats() {
        EventList events;
        // clear old maps
        sampleCounts.clear();
        // averageTimes is cleared later, after sorting, because it is rebuilt from the sorted
        // totals.
        trackedTimes.clear();

        if (AppPreferences.profilePerformanceDb) {
            // load the events from the database
            events = android.support.design.b.a_2.getEvents(ActivityRegistry.currentDate, false, false);
        }
        else {
            // use the events still pending in memory
            events = new EventList(EventQueue.pendingEvents);
        }

        // count the events for each tracking string
        for (Event e : events.events) {
            // Events with zero or negative duration are skipped entirely, so they add neither a
            // sample nor time; durations 0, 30 and 50 for the text "gps" give a count of 2 and a
            // total of 80.
            if (e.duration > 0) {
                Long el = sampleCounts.get(e.text);
                if (el == null) {
                    sampleCounts.put(e.text, 1L);
                }
                else {
                    sampleCounts.put(e.text, ++el);
                }

                // load the times for each key
                el = trackedTimes.get(e.text);
                if (el == null) {
                    trackedTimes.put(e.text, e.duration);
                }
                else {
                    trackedTimes.put(e.text, el + e.duration);
                }
            }
        }
        // sort by tracking time
        trackedTimes = StringMathUtil.sortStringLongByValueDesc(trackedTimes);

        // calculate the average time for each key
        averageTimes.clear();
        for (Map.Entry<String, Long> timeEntry : trackedTimes.entrySet()) {
            String timeKey = timeEntry.getKey();
            long total = timeEntry.getValue();
            // Each key that the loop above put into trackedTimes also got a count of at least 1;
            // the average uses integer division, so a total of 80 over a count of 2 gives 40, and
            // 81 over 2 also gives 40.
            long count = sampleCounts.get(timeKey);
            if (count != 0) {
                long avg = total / count;
                averageTimes.put(timeKey, avg);
            }
        }
        // update list view content
        logLines.clear();
        for (Map.Entry<String, Long> timeEntry : averageTimes.entrySet()) {
            String timeKey = timeEntry.getKey();
            long avg = timeEntry.getValue();
            // Each line reads "text : average (count)", for example "gps : 40 (2)".
            logLines.add(timeKey + " : " + avg + " (" + sampleCounts.get(timeKey) + ")");
        }
        // Reached when no event had a positive duration, so the list never shows up empty.
        if (logLines.size() == 0) {
            logLines.add("No log, please make sure you have tracking enabled or wait for more data");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each run refreshes and then posts a new runnable through the same call with 10 * 1000
     * (10,000) as its argument. The chain goes on while paused is false when the runnable runs;
     * otherwise it finishes the activity instead of rescheduling.
     */
    final void scheduleRefresh() {
        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
            @Override
            public void run() {
                refreshStats();
                if (!paused) {
                    scheduleRefresh();
                }
                else {
                    finish();// this activity is closing now
                }
            }
        }, 10 * 1000);
    }


}
