/*
 * Builds and refreshes the today screen: a pie chart of today's time per category that can drill
 * into one category's activities, a card for the current time slot, a list of new places, a stats
 * grid and a two-day calendar strip. onCreateView binds the views and wires the click handlers.
 * onResume registers the fragment in ActivityRegistry and calls refreshContent, which runs
 * updatePieChart, updateCurrentActivity and updateNewPlaces and rebuilds the grid and calendar.
 * The field selectedCategory holds the pie's drill-down state, read and written by updatePieChart,
 * its chart listener, resetCategory and the pie-center click handler; -1 means the category
 * overview.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.adapters.CalendarAdapter2;
import com.galvivo.adapters.PlaceAdapter;
import com.galvivo.adapters.StatsAdapter;
import com.galvivo.adapters.TodayGridAdapter;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.display.StatsList;
import com.galvivo.display.WeeklySummary;
import com.galvivo.location.PlaceFilter;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.service2.TimeslotMaps;
import com.galvivo.ui.customUI.AnimatedExpandableListView;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.customUI.ScrollingLinearLayoutManager;

import android.support.design.b.a_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TodayFragment extends android.support.v4.app.Fragment {
    // Binding
    @BindView(R.id.scrollView) ScrollView scrollView;

    /**
     * Tutorial overlay; onCreateView decides whether it is visible and wires the close button.
     */
    @BindView(R.id.layoutTutorial) RelativeLayout layoutTutorial;
    @BindView(R.id.closeTutorial) ImageView closeTutorial;

    /**
     * Pie chart block: pieText is the label in the center, pieBack and pieList are visible only
     * while drilled into a category, and pieBlock is visible only when sample data replaces
     * today's data.
     */
    @BindView(R.id.pieChart) PieChart pieChart;
    @BindView(R.id.pieText) TextView pieText;
    @BindView(R.id.pieBack) ImageView pieBack;
    @BindView(R.id.pieList) AnimatedExpandableListView pieList;
    @BindView(R.id.pieCenterImage) ImageView pieCenterImage;
    @BindView(R.id.pieBlock) View pieBlock;
    @BindView(R.id.pieCenter) RelativeLayout pieCenter;

    /**
     * Card listing new places; it is hidden whenever the PlaceFilter built in updateNewPlaces has
     * no candidates.
     */
    @BindView(R.id.cardNewPlaces) CardView cardNewPlaces;
    @BindView(R.id.listViewNewPlaces) ListView listViewNewPlaces;

    /**
     * Card for the current time slot. currentAdd and currentEdit are compact icons, and
     * currentDetailAdd and currentDetailEdit are their fuller rows; the booleans 301 and 300 pick
     * which form of each is visible.
     */
    @BindView(R.id.cardCurrent) CardView cardCurrent;
    @BindView(R.id.currentText) TextView currentText;
    @BindView(R.id.currentAdd) ImageView currentAdd;
    @BindView(R.id.currentEdit) ImageView currentEdit;
    @BindView(R.id.currentImage) ImageView currentImage;
    @BindView(R.id.currentSpacer1) View currentSpacer1;
    @BindView(R.id.currentSpacer2) View currentSpacer2;

    @BindView(R.id.currentDetailAdd) RelativeLayout currentDetailAdd;
    @BindView(R.id.currentDetailEdit) RelativeLayout currentDetailEdit;

    /**
     * Stats grid and the calendar card whose recycler shows the day strip built in refreshContent.
     */
    @BindView(R.id.gridView) GridView gridView;
    @BindView(R.id.cardCalendar) CardView cardCalendar;
    @BindView(R.id.recyclerViewDays) ColorFadeRecyclerView recyclerViewDays;

    @BindView(R.id.calendar_day_left_border_line) View calendar_day_left_border_line;

    // Other
    private Unbinder unbinder;

    /**
     * -1 shows one slice per category; any other value is the category id whose activities fill
     * the pie. animatePie makes updatePieChart play a 300 ms Y animation.
     */
    long selectedCategory = -1L;
    boolean animatePie;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Options menu is enabled so onOptionsItemSelected is called for this fragment.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Timing runs only when profilePerformance is on, and it covers just the inflate and the
        // bind, not the listener setup below.
        long startTime = 0L;
        if (AppPreferences.profilePerformance) startTime = System.nanoTime();

        final View rootView = inflater.inflate(R.layout.main_today, container, false);
        // Binding must happen before any listener below is set, since every @BindView field is
        // null until bind returns.
        unbinder = ButterKnife.bind(this, rootView);

        if (AppPreferences.profilePerformance) {
            EventQueue.recordTimedEvent("TodayFragment.onCreateView", System.nanoTime() - startTime);
        }

        // The overlay appears only when tutorialToday is 0 and boolean 312 is true; closing it
        // hides the overlay and calls Tutorial.completeToday(99).
        if (AppPreferences.tutorialToday == 0 && AppPreferences.getBoolean(312)) {
            layoutTutorial.setVisibility(View.VISIBLE);

            closeTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layoutTutorial.setVisibility(View.GONE);
                    Tutorial.completeToday(99);
                }
            });
        } else {
            layoutTutorial.setVisibility(View.GONE);
        }

        // Tapping the pie center while drilled in opens StatsDetailsActivity with filter_type 1
        // for the selected category. Otherwise it opens StatsActivity with the period start and
        // end both set to a_2.todayKey, a single day. Both starts use FLAG_ACTIVITY_NEW_TASK.
        pieCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCategory != -1L) {
                    Intent intent = new Intent(getActivity(), StatsDetailsActivity.class);
                    intent.putExtra("filter_type", 1);
                    intent.putExtra("category", selectedCategory);
                    intent.putExtra("INTENT_PERIOD_MODE", 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), StatsActivity.class);
                    intent.putExtra("INTENT_ENOUGH_DATA", true);
                    intent.putExtra("INTENT_PERIOD_MODE", 0);
                    intent.putExtra("INTENT_DATA_MODE", 0);
                    intent.putExtra("INTENT_PERIOD_START", a_2.todayKey);
                    intent.putExtra("INTENT_PERIOD_END", a_2.todayKey);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }
            }
        });


        // Each navigation handler checks the host with instanceof first, so taps do nothing under
        // any other activity.
        currentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).goToEditPage();
                }
            }
        });

        currentAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).goToTodayDelayed();
                }
            }
        });

        // The detailed rows set boolean 301 or 300 before navigating. The next
        // updateCurrentActivity then shows the compact icon in their place.
        currentDetailAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.setBoolean(301, true);
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).goToTodayDelayed();
                }
            }
        });

        currentDetailEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.setBoolean(300, true);
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).goToEditPage();
                }
            }
        });
        return rootView;
    }


    /**
     * Registers this fragment in ActivityRegistry while resumed; onPause clears the registration.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ActivityRegistry.todayFragment = this;
        Activity activity = getActivity();
        // Refreshing needs an activity that is attached, not destroyed and not finishing. For a
        // MainActivity host, it also needs isOnReviewPage to be true. Any other host keeps
        // mainFragment at true.
        boolean activityTaken = (activity != null && !activity.isDestroyed() && !activity.isFinishing());
        boolean mainFragment = true;
        if (activityTaken && activity instanceof MainActivity) {
            mainFragment = ((MainActivity)activity).isOnReviewPage();
        }
        if (activityTaken && mainFragment) {
            refreshContent();
        }
    }


    @Override
    public final void onPause() {
        // The registry entry is cleared before super.onPause, so nothing reaches this fragment
        // through ActivityRegistry once it starts pausing.
        ActivityRegistry.todayFragment = null;
        super.onPause();
    }

    @Override
    public String toString() {
        return "TodayFragment";
    }

    /**
     * Reports the history timeline menu item as handled without acting on it; every other item
     * returns false.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return item.getItemId() == R.id.item_menu_history_timeline_fragment;
    }

    /**
     * unbinder stays null until onCreateView binds the views, so an early call returns before it
     * can touch unbound fields.
     */
    public final void refreshContent() {
        if (unbinder == null) {
            return;
        }

        updatePieChart();
        updateCurrentActivity();
        updateNewPlaces();
        {
            // Stats grid
            WeeklySummary weeklySummary = new WeeklySummary();
            // The grid adapter is built anew on each refresh from a fresh WeeklySummary, then the
            // grid height is fitted through AnimationHelper.
            TodayGridAdapter gridAdapter = new TodayGridAdapter(weeklySummary, getActivity());
            gridView.setAdapter(gridAdapter);

            AnimationHelper.fitGridViewHeight(gridView, 2);
        }

        long now = System.currentTimeMillis();
        // The calendar card is hidden until one hour (3,600,000 ms) after the long stored under
        // key 323. Example: with a stored value T, the card first shows at T + 3,600,000.
        if (now < (AppPreferences.getLong(323) + 3600000L)) {
            cardCalendar.setVisibility(View.GONE);
        } else {
            cardCalendar.setVisibility(View.VISIBLE);

            // Orientation 0 is horizontal. Scrolling is turned off in the layout manager and in
            // the recycler, so the strip stays fixed and taps go to the card's click handler.
            ScrollingLinearLayoutManager layoutManager = new ScrollingLinearLayoutManager(getActivity(), 0, false);
            layoutManager.setCanScrollHorizontally(false);
            recyclerViewDays.setLayoutManager(layoutManager);
            recyclerViewDays.setFocusableInTouchMode(false);
            recyclerViewDays.disableScrolling();

            calendar_day_left_border_line.setVisibility(View.INVISIBLE);

            final CalendarAdapter2 calendarAdapter2 = new CalendarAdapter2(getActivity());
            // The adapter is set to two days before computeItemWidth is called, and its day offset
            // comes from ActivityIconManager.dp240.
            calendarAdapter2.dayCount = 2;
            calendarAdapter2.itemWidth = calendarAdapter2.computeItemWidth();
            calendarAdapter2.markUnloaded(false);
            calendarAdapter2.setDayOffset(ActivityIconManager.dp240);
            recyclerViewDays.setAdapter(calendarAdapter2);

            cardCalendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CalendarActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }
            });
        }
    }

    @Override
    public final void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * Builds the pie data from today's durations, then styles the chart, sets the selection
     * listener and updates the center label or stats list. It calls itself again from the listener
     * whenever the drill-down level changes. It returns early when the chart view is not bound.
     */
    final void updatePieChart() {
        if (pieChart == null) {
            return;
        }

        // The map goes from category id to an ordered map of activity id to duration, for today
        // only. The total is the sum of every activity duration.
        Map<Long, LinkedHashMap<Long, Long>> categoryToItem = TimeslotMaps.getDurationsByGroupAndActivity(a_2.today, a_2.today, false);
        long totalDuration = 0;
        for (Map.Entry<Long, LinkedHashMap<Long, Long>> entryA : categoryToItem.entrySet()) {
            for (Map.Entry<Long, Long> entry : entryA.getValue().entrySet()) {
                totalDuration += entry.getValue();
            }
        }

        // Sample data takes over only when today's total is at most one hour and the current time
        // is at most one hour past the long under key 323. Example: 50 minutes logged and the
        // stored time 30 minutes ago gives emptyData true; 2 hours logged gives false.
        boolean emptyData = totalDuration <= 3600000L && (System.currentTimeMillis() <= (AppPreferences.getLong(323) + 3600000L));
        if (emptyData) {
            // With empty data, the chart is filled from a_2.categoryDurationsToday() instead, the drill-down is reset
            // and the total is recomputed from that map, so slice thresholds below use the
            // substituted values.
            categoryToItem = a_2.categoryDurationsToday();

            selectedCategory = -1L;
            totalDuration = 0;
            for (Map.Entry<Long, LinkedHashMap<Long, Long>> entryA : categoryToItem.entrySet()) {
                for (Map.Entry<Long, Long> entry : entryA.getValue().entrySet()) {
                    totalDuration += entry.getValue();
                }
            }
        }

        // yVals1 collects the slices and colors their colors, in the order the loops add them.
        ArrayList<PieEntry> yVals1 = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Overview level: each category's activities are summed into one value, and the categories
        // are sorted by value, largest first.
        if (selectedCategory == -1L) {
            // Show categories
            LinkedHashMap<Long, Long> activityToTime = new LinkedHashMap<>();
            for (Map.Entry<Long, LinkedHashMap<Long, Long>> entry1 : categoryToItem.entrySet()) {
                long activityId = entry1.getKey();
                long activityTime = 0L;
                for (Map.Entry<Long, Long> entry2 : entry1.getValue().entrySet()) {
                    activityTime += entry2.getValue();
                }
                activityToTime.put(activityId, activityTime);
            }
            LinkedHashMap<Long, Long> sortedMap = StringMathUtil.sortByValueDesc(activityToTime);

            for (Map.Entry<Long, Long> entry1 : sortedMap.entrySet()) {
                long activityId = entry1.getKey();
                long activityTime = entry1.getValue();
                // A category gets a label only above 1/16 of the total. Example: an 8 h total
                // (28,800,000 ms) has a 1,800,000 ms (30 min) threshold, so 45 min is labeled and
                // 20 min is a bare slice. Names longer than 7 characters keep 6 plus "...", so
                // "Exercise" becomes "Exerci...". Each entry carries its category id as data for
                // the listener.
                if (activityTime > (totalDuration / 16L)) {
                    String groupName = a_2.getCategoryName(activityId);
                    if (groupName.length() > 7) {
                        groupName = (groupName.substring(0, 6)) + "...";
                    }
                    yVals1.add(new PieEntry(activityTime, groupName, activityId));
                } else {
                    yVals1.add(new PieEntry(activityTime, activityId));
                }

                int color = a_2.getCategoryColor(activityId);
                colors.add(color);
            }
        } else {
            // First let's find the total duration of the selected category
            long totalCategory = 0L;
            for (Map.Entry<Long, LinkedHashMap<Long, Long>> entry1 : categoryToItem.entrySet()) {
                long groupId = entry1.getKey();
                if (groupId == selectedCategory) {
                    for (Map.Entry<Long, Long> entry2 : entry1.getValue().entrySet()) {
                        totalCategory += entry2.getValue();
                    }
                }
            }

            for (Map.Entry<Long, LinkedHashMap<Long, Long>> entry1 : categoryToItem.entrySet()) {
                long groupId = entry1.getKey();
                if (groupId != selectedCategory) {
                    continue;
                }

                LinkedHashMap<Long, Long> activityToTime = entry1.getValue();
                LinkedHashMap<Long, Long> sortedMap = StringMathUtil.sortByValueDesc(activityToTime);

                int color = a_2.getCategoryColor(groupId);
                long otherGroupDuration = 0;

                for (Map.Entry<Long, Long> entry2 : sortedMap.entrySet()) {
                    long activityId = entry2.getKey();

                    // Example: a 2 h category has a 7.5 min threshold. A 10 min activity gets its
                    // own slice, with its icon when one exists and its shortened name otherwise; a
                    // 5 min one is added to the remainder.
                    if (entry2.getValue() > (totalCategory / 16L)) {
                        String activityName = ActivityCache.getName(activityId);
                        if (activityName.length() > 7) {
                            activityName = activityName.substring(0, 6) + "...";
                        }
                        Drawable icon = ActivityIconManager.getIconDrawable(activityId);
                        if (icon != null) {
                            yVals1.add(new PieEntry(entry2.getValue(), icon, activityId));
                        } else {
                            yVals1.add(new PieEntry(entry2.getValue(), activityName, activityId));
                        }

                        colors.add(color);
                    } else {
                        otherGroupDuration += entry2.getValue();
                    }
                }

                // The remainder becomes one slice with data -1L, labeled "..." only when it is
                // above the same 1/16 threshold itself. The listener sends -1 to the
                // category-level details.
                if (otherGroupDuration > (totalCategory / 16L)) {
                    yVals1.add(new PieEntry(otherGroupDuration, "...", -1L));
                } else if (otherGroupDuration > 0) {
                    yVals1.add(new PieEntry(otherGroupDuration, -1L));
                }
                // Only one category can match the selected id, so the loop stops after building
                // it.
                break;
            }
        }


        // Slices have 3f gaps, values drawn inside the slice, and no selection shift.
        // setDrawValues(false) then hides the numbers.
        com.github.mikephil.charting.data.PieDataSet dataSet = new com.github.mikephil.charting.data.PieDataSet(yVals1, "Pie data");
        dataSet.setSliceSpace(3f);
        dataSet.setColors(colors);

        dataSet.setYValuePosition(com.github.mikephil.charting.data.PieDataSet.ValuePosition.INSIDE_SLICE);
        dataSet.b(true);
        dataSet.setSelectionShift(0f);

        com.github.mikephil.charting.data.PieData data = new com.github.mikephil.charting.data.PieData();
        data.setDataSet(dataSet);
        data.setDrawValues(false);

        // Clears the touch listener's last highlight, so a tap on the slice tapped before is not
        // compared against an earlier selection.
        pieChart.getOnTouchListener().setLastHighlighted(null);

        pieChart.setData(data);
        pieChart.invalidate();

        // The animation plays only when a drill-down change set animatePie.
        if (animatePie) {
            pieChart.animateY(300, com.github.mikephil.charting.animation.Easing.EasingOption.EaseOutBack);
        }

        pieChart.a(true);
        pieChart.d(false);

        // A hole radius of 0 with color 0 draws a full pie with no center hole.
        pieChart.setHoleColor(0);
        pieChart.setHoleRadius(0f);

        pieChart.getLegend().setEnabled(false);

        pieChart.c(false);
        pieChart.b(false);
        pieChart.getDescription().setText("");

        // The listener is set only for real data. Sample slices carry category ids too, and a tap
        // would otherwise drill into them.
        if (!emptyData) {
            pieChart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, com.github.mikephil.charting.highlight.Highlight h) {
                    pieChart.getOnTouchListener().setLastHighlighted(null);
                    // Overview level: the tapped slice's Long data becomes selectedCategory and
                    // the chart is redrawn as a drill-down. Entries without Long data reset to the
                    // overview.
                    if (selectedCategory == -1L) {
                        if (e.getData() != null && e.getData() instanceof Long) {
                            selectedCategory = (Long)e.getData();
                            animatePie = true;
                        } else {
                            selectedCategory = -1L;
                        }
                        updatePieChart();
                    } else if (e.getData() != null && e.getData() instanceof Long) {
                        Intent intent;
                        long a_id = (Long)e.getData();
                        // Drill-down level: -1 opens the category details (filter_type 1), and any
                        // other id opens that activity's details (filter_type 2), both for period
                        // mode 0.
                        if (a_id == -1L) {
                            // The "..." remainder slice of the selected category
                            intent = new Intent(getActivity(), StatsDetailsActivity.class);
                            intent.putExtra("filter_type", 1);
                            intent.putExtra("category", selectedCategory);
                            intent.putExtra("INTENT_PERIOD_MODE", 0);
                        } else {
                            intent = new Intent(getActivity(), StatsDetailsActivity.class);
                            intent.putExtra("filter_type", 2);
                            intent.putExtra("activity", a_id);
                            intent.putExtra("INTENT_PERIOD_MODE", 0);
                        }
                        getActivity().startActivity(intent);
                    }

                    a_2.deviceProvider.a(new Runnable() {
                        @Override
                        public void run() {
                            pieChart.getOnTouchListener().setLastHighlighted(null);
                        }
                    }, 50L);
                }

                @Override
                public void onNothingSelected() {
                    pieChart.getOnTouchListener().setLastHighlighted(null);
                    if (selectedCategory != -1L) {
                        selectedCategory = -1L;
                        animatePie = true;
                    }
                    updatePieChart();
                }
            });
        }

        a_2.deviceProvider.a(new Runnable() {
            @Override
            public void run() {
                // The null check covers the case where the view is gone by the time this Runnable
                // runs.
                if (pieChart != null) {
                    pieChart.getOnTouchListener().setLastHighlighted(null);
                }
            }
        }, 50L);

        // Extra properties
        if (emptyData) {
            pieBack.setVisibility(View.GONE);
            pieCenterImage.setVisibility(View.GONE);
            pieText.setText("Come back later for your own data");
            pieText.setTextColor(ActivityIconManager.purpleColor);
            pieText.setPadding(0, 0, 0, 0);
            pieList.setVisibility(View.GONE);
            pieBlock.setVisibility(View.VISIBLE);
        } else if (selectedCategory != -1L) {
            // Show back button and total of group
            pieBack.setVisibility(View.VISIBLE);
            pieCenterImage.setVisibility(View.VISIBLE);
            ActivityIconManager.setIconTint(pieCenterImage, a_2.getCategoryColor(selectedCategory));
            pieText.setText(a_2.getCategoryName(selectedCategory));
            pieText.setTextColor(a_2.getCategoryColor(selectedCategory));
            pieText.setPadding(0, 0, 0, ActivityIconManager.dp16 + 0);
            pieList.setVisibility(View.VISIBLE);

            // Show stats list instead
            final StatsList statsList = new StatsList(0, 8, 0, a_2.today, a_2.today);
            statsList.groupId = selectedCategory;
            statsList.enabled = false;
            statsList.loadData();
            statsList.processData(true);
            final StatsAdapter dataList = new StatsAdapter(statsList, getActivity());
            dataList.setReservedWidth(ActivityIconManager.dp16);
            dataList.updateWidths(getActivity());
            pieList.setDividerHeight(0);
            pieList.setAdapter(dataList);
            // Expanding group 0 and fitting the height to the screen width minus 16 dp lets the
            // list show whole inside the outer ScrollView.
            pieList.expandGroup(0);
            AnimationHelper.fitListViewHeight(pieList, ActivityIconManager.getScreenWidth(getActivity()) - ActivityIconManager.dp16);
            pieBlock.setVisibility(View.GONE);
        } else {
            pieBack.setVisibility(View.GONE);
            pieCenterImage.setVisibility(View.VISIBLE);
            ActivityIconManager.setIconTint(pieCenterImage, ActivityIconManager.purpleColor);
            pieText.setText("Today's\nactivities");
            pieText.setTextColor(ActivityIconManager.purpleColor);
            pieText.setPadding(0, 0, 0, 0);
            pieList.setVisibility(View.GONE);
            pieBlock.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to the overview and returns true only when a drill-down was open. A caller can use
     * the result to tell whether anything changed.
     */
    public final boolean resetCategory() {
        if (selectedCategory != -1L) {
            selectedCategory = -1L;
            updatePieChart();
            return true;
        }
        return false;
    }

    /**
     * Fills the current card from TimeslotHistory.current as one line, "name, value at place since
     * time", skipping empty parts. The card is hidden when there is no current slot.
     */
    public final void updateCurrentActivity() {
        if (TimeslotHistory.current != null) {
            cardCurrent.setVisibility(View.VISIBLE);

            ActivityIconManager.bindIcon(currentImage, TimeslotHistory.current.labelId, TimeslotHistory.current, true, false, 1, 0L);

            // Each offset is the builder length just before its separator; 0 means the part was
            // skipped. valueAdd is nonzero whenever it is set, since the name is never empty after
            // the fallback.
            int valueAdd = 0;
            int placeAdd = 0;
            int timeAdd = 0;

            String currentActivityName = TimeslotHistory.current.getDisplayName();
            if (currentActivityName.isEmpty()) {
                currentActivityName = "Unknown activity";
            }
            String valueName = TimeslotHistory.current.getSecondaryName();
            String placeName = TimeslotHistory.current.getLabelText();
            String timeName = TimeslotHistory.current.getTimeText();
            final String lineText;
            StringBuilder sb = new StringBuilder();
            sb.append(currentActivityName);
            if (!valueName.isEmpty()) {
                valueAdd = currentActivityName.length();
                sb.append(", ");
                sb.append(valueName);
            }
            if (!placeName.isEmpty()) {
                placeAdd = sb.length();
                sb.append(" at ");
                sb.append(placeName);
            }
            if (!timeName.isEmpty()) {
                timeAdd = sb.length();
                sb.append(" since ");
                sb.append(timeName);
            }
            lineText = sb.toString();

            SpannableStringBuilder sbi = new SpannableStringBuilder(lineText);
            // Span example for "Run, 5 km at Park since 9:00": the name covers 0–3, the value 5–9
            // after the 2-character ", ", and placeAdd 9 plus 4 for " at " puts the place at
            // 13–17. timeAdd 17 plus 7 for " since " puts the time at 24–28.
            sbi.setSpan(new ForegroundColorSpan(a_2.getCategoryColor(TimeslotHistory.current.getTimeValue())),
                    0, currentActivityName.length(),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (valueAdd != 0) {
                sbi.setSpan(new ForegroundColorSpan(TimeslotHistory.current.getCategoryColor()),
                        currentActivityName.length() + 2, currentActivityName.length() + 2 + valueName.length(),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (placeAdd != 0) {
                sbi.setSpan(new ForegroundColorSpan(ActivityIconManager.purpleColor),
                        placeAdd + 4, placeAdd + 4 + placeName.length(),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (timeAdd != 0) {
                sbi.setSpan(new ForegroundColorSpan(ActivityIconManager.purpleColor),
                        timeAdd + 7, timeAdd + 7 + timeName.length(),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            currentText.setText(sbi);

            // Boolean 300, set by the currentDetailEdit row, switches from the detailed edit row
            // to the compact edit icon and its spacer.
            if (AppPreferences.getBoolean(300)) {
                currentSpacer1.setVisibility(View.VISIBLE);
                currentEdit.setVisibility(View.VISIBLE);
                currentDetailEdit.setVisibility(View.GONE);
            } else {
                currentSpacer1.setVisibility(View.GONE);
                currentEdit.setVisibility(View.GONE);
                currentDetailEdit.setVisibility(View.VISIBLE);
            }

            // Boolean 301, set by the currentDetailAdd row, switches from the detailed add row to
            // the compact add icon and its spacer.
            if (!AppPreferences.getBoolean(301)) {
                currentSpacer2.setVisibility(View.GONE);
                currentAdd.setVisibility(View.GONE);
                currentDetailAdd.setVisibility(View.VISIBLE);
            } else {
                currentSpacer2.setVisibility(View.VISIBLE);
                currentAdd.setVisibility(View.VISIBLE);
                currentDetailAdd.setVisibility(View.GONE);
            }
        } else {
            cardCurrent.setVisibility(View.GONE);
        }
    }

    /**
     * Lists places found by PlaceFilter between two time slots. The adapter's refresh listener
     * calls this method again, so the card rebuilds or hides after the adapter changes its data.
     */
    final void updateNewPlaces() {
        TimeSlot slot1 = TimeslotHistory.first;
        TimeSlot slot2 = TimeslotHistory.current;
        // While the popup panel is open, new places are listed for its selected slot range instead
        // of the span from the first slot to the current slot: the range of its timeline.
        if (ActivityRegistry.popupPanel != null) {
            slot1 = ActivityRegistry.popupPanel.adapter.firstTimeslot;
            slot2 = ActivityRegistry.popupPanel.adapter.lastTimeslot;
        }
        PlaceFilter placeFilter = new PlaceFilter(slot1, slot2, false);
        if (!placeFilter.candidates.isEmpty()) {
            cardNewPlaces.setVisibility(View.VISIBLE);

            PlaceAdapter adapter = new PlaceAdapter(placeFilter, getActivity());
            adapter.setRefreshListener(new Runnable() {
                public void run() {
                    updateNewPlaces();
                }
            });
            listViewNewPlaces.setDividerHeight(1);
            listViewNewPlaces.setAdapter(adapter);

            new StringBuilder("displayNewPlaces : ").append(placeFilter.candidates.size());

            // The list height is fitted to the screen width minus 16 dp, so it shows fully inside
            // the ScrollView.
            AnimationHelper.fitListViewHeight(listViewNewPlaces, ActivityIconManager.getScreenWidth(getActivity()) - ActivityIconManager.dp16);
        } else {
            cardNewPlaces.setVisibility(View.GONE);
        }
    }
}
