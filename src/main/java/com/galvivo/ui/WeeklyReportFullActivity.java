/*
 * Shows a full-screen weekly usage report built from a WeeklyReportData. It has a pie of time per
 * category, a grouped bar chart comparing four apps with the previous week, a line chart of
 * category time per day, overview rows for the two biggest apps and the top focus app, and cards
 * for up to two categories with bars for their top apps. onCreate takes the report from the
 * assistant's weekly report card when the launch intent asks for it. Otherwise it builds a report
 * from startOfWeek() to endOfWeek() of today.minusDays(7), then calls updateCharts and
 * updateActionBarTitle. updateCharts fills the charts through buildBarData, buildLineData and
 * setupLegend, and calls updateWeeklyViews for the rows and cards. All of these read the shared
 * reportData field, which the settings popup reloads in place before redrawing; leaving by Home or
 * Back returns RESULT_OK with the tab to show.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.galvivo.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.assistant.WeeklyReportCard;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.display.TopAppsSummary;
import com.galvivo.display.WeeklyReportData;
import com.galvivo.logging2.ErrorLogInstance;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Category;
import com.galvivo.ui.customUI.PieMarkerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WeeklyReportFullActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Prefix put in front of the messages built in onCreate and findAssistantItem.
     */
    public String TAG  ="WeeklyReport";
    /**
     * The report every chart, row and card reads. onCreate and onNewIntent assign it, and onCreate
     * builds a fallback when the assistant card has none, so it is set before any drawing starts.
     * The resting checkbox reloads this same object in place instead of replacing it.
     */
    WeeklyReportData reportData;
    /**
     * PIE
     */
    PieChart pieChart;

    /**
     * LINE
     */
    private LineChart lineChart;


    /**
     * X-axis labels of the line chart, one per day index 0 to 4, appended by buildLineData and
     * read back by valueFormatter1.
     */
    List<String> categoryLabels = new ArrayList<>();;
    private static final ErrorLogInstance useful = android.support.design.b.a_2.crashLogger.getInstance(
            WeeklyReportFullActivity.class.getSimpleName());

    /**
     * Constructor
     */
    public WeeklyReportFullActivity() {
    }


    private android.support.v7.app.ActionBar actionBar;
    private Intent intent;



    private static boolean reportingEnabled = false;
    private ImageView overviewImage2;
    private TextView durationText2;
    private TextView dateText2;
    private TextView durationText1;
    private ImageView overviewImage1;
    private TextView activityNameText;
    private ImageView categoryImage1_1;
    private ImageView categoryImage1_2;
    private ImageView categoryImage1_3;
    private TextView categoryPercent1;
    private TextView categoryTitle1;
    private ImageView categoryImage2_1;
    private ImageView categoryImage2_2;
    private ImageView categoryImage2_3;
    private TextView categoryPercent2;
    private TextView categoryTitle2;
    private RelativeLayout overviewLayout1;
    private RelativeLayout overviewLayout2;
    private RelativeLayout overviewLayout3;
    private CardView categoryCard2;
    private CardView categoryCard1;
    private CardView biggestChangeCard;
    private TextView categoryLongestText1;
    private TextView categoryLongestText2;
    private TextView biggestChangeText2;
    private TextView biggestChangeText3;
    private TextView biggestChangeText4;
    private TextView biggestChangeText1;
    private BarChart barChart;
    private ImageView onlineMostlyImage;
    private TextView onlineDurationText;
    private TextView onlineActivityDurationText;
    private ImageView biggestChangeImage2;
    private ImageView biggestChangeImage1;
    private ImageView biggestChangeImage4;
    private ImageView biggestChangeImage3;
    private View rowBar2_3;
    private View rowBar2_2;
    private View rowBar2_1;
    private View rowBar1_1;
    private View rowBar1_2;
    private View rowBar1_3;
    private LinearLayout mainContent;

    /**
     * Turns an x value of the line chart into its day label by casting to int, which truncates,
     * and indexing categoryLabels; 2.7 gives the label at index 2. An x outside the list, such as
     * -1, is caught and returns an empty string instead of throwing.
     */
    private final com.github.mikephil.charting.formatter.IAxisValueFormatter valueFormatter1 = new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value) {

            try {
                return categoryLabels.get((int) value);
            } catch (IndexOutOfBoundsException IndexOEx) {
                new StringBuilder("getFormattedValue: IndexOutOfBoundsException ").append(IndexOEx.getMessage());
                return "" ;
            }

        }
    };

    /**
     * Y-axis labels: the axis value, already in hours because buildLineData plots hours, goes to
     * TimeFormat.formatHours with false.
     */
    private final com.github.mikephil.charting.formatter.IAxisValueFormatter valueFormatter2 = new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
           return TimeFormat.formatHours(value, false);
        }
    };

    /**
     * Formats the values drawn at the line chart points; buildLineData sets it on the LineData it
     * builds from real category data.
     */
    private final com.github.mikephil.charting.formatter.IValueFormatter valueFormatter3 = new com.github.mikephil.charting.formatter.IValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return TimeFormat.formatHours(value, false);
        }
    };


    /**
     * Same formatting as valueFormatter3: the float value passed to TimeFormat.formatHours with
     * false.
     */
    private final com.github.mikephil.charting.formatter.IValueFormatter valueFormatter4 = new com.github.mikephil.charting.formatter.IValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return TimeFormat.formatHours(value, false);
        }
    };


    //variables for setting the bar width and space between the grouped bars
    private float barGroupSpace = 0.06f; // x2 dataset
    /**
     * With barSpace 0.02 and barWidth 0.45, each bar takes 0.47 and the two datasets take 0.94.
     * barGroupSpace 0.06 brings a group to exactly 1.00 x unit, so one group fits each integer
     * index that buildBarData uses.
     */
    private float barSpace = 0.02f; // x2 dataset
    /**
     * Applied to both bar datasets through BarData.setBarWidth in buildBarData, on both the real
     * data path and the fixed data path.
     */
    private float barWidth = 0.45f; // x2 dataset
    /**
     * Handle creating of the view and also settings up several chart defaults
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since every findViewById below searches the view tree it
        // creates.
        setContentView(R.layout.activity_weekly_report_full);
        android.support.design.b.a_2.analyticsEvents.trackEvent("APP_NAV", "WeeklyReportFullActivity");
        AppPreferences.setBoolean(82, false);
        // Kept in a field because onCreateOptionsMenu later reads the same assistant extra to
        // decide whether the remove item is shown.
        intent = getIntent();
        // chartMarker is declared further down, but all field initializers run at construction, so
        // it already exists here. The same Description object is later set on all three charts.
        chartMarker.setText("");

        // Anchor view for the settings popup opened from onOptionsItemSelected.
        mainContent = (LinearLayout) findViewById(R.id.main_content_weeklyreport);

        pieChart = (PieChart) findViewById(R.id.piechart_weeklyreport);
        barChart = (BarChart) findViewById(R.id.barchart_biggest_change_weeklyreport);
        lineChart = (LineChart) findViewById(R.id.linechart_weeklyreport);
        // initialize all the views and variables for the layout card views
        overviewLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout4);
        overviewLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout3);
        overviewLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        activityNameText = (TextView) findViewById(R.id.tv_activity_name_weeklyreport);
        overviewImage1 = (ImageView) findViewById(R.id.imageView3);
        durationText1 = (TextView) findViewById(R.id.textView3);
        dateText2 = (TextView) findViewById(R.id.textView6);
        durationText2 = (TextView) findViewById(R.id.textView5);
        overviewImage2 = (ImageView) findViewById(R.id.imageView4);
        onlineDurationText = (TextView) findViewById(R.id.tv_online_duration);
        onlineActivityDurationText = (TextView) findViewById(R.id.tv_online_activity_duration);
        onlineMostlyImage = (ImageView) findViewById(R.id.imageView_online_mostly);

        // The two category cards share some child ids (categorie_longest2, categorie_pourcent2,
        // title_categorie), so each lookup is scoped to its own card rather than to the whole
        // activity.
        categoryCard1 = (CardView) findViewById(R.id.card_view_categorie_longest_first);
        categoryLongestText1 = (TextView) categoryCard1.findViewById(R.id.categorie_longest2);

        categoryImage1_1 = (ImageView) categoryCard1.findViewById(R.id.img_activite1_categorie);
        categoryImage1_2 = (ImageView) categoryCard1.findViewById(R.id.img_activite2_categorie);
        categoryImage1_3 = (ImageView) categoryCard1.findViewById(R.id.img_activite3_categorie);
        categoryPercent1 = (TextView) categoryCard1.findViewById(R.id.categorie_pourcent2);
        categoryTitle1 = (TextView) categoryCard1.findViewById(R.id.title_categorie);
        rowBar1_1 = categoryCard1.findViewById(R.id.rowbar_activite1_categorie);
        rowBar1_2 = categoryCard1.findViewById(R.id.rowbar_activite2_categorie);
        rowBar1_3 = categoryCard1.findViewById(R.id.rowbar_activite3_categorie);

        categoryCard2 = (CardView) findViewById(R.id.card_view_categorie_longest_second);
        categoryLongestText2 = (TextView) categoryCard2.findViewById(R.id.categorie_longest2);
        categoryImage2_1 = (ImageView) categoryCard2.findViewById(R.id.img_activite1_categorie2);
        categoryImage2_2 = (ImageView) categoryCard2.findViewById(R.id.img_activite2_categorie2);
        categoryImage2_3 = (ImageView) categoryCard2.findViewById(R.id.img_activite3_categorie2);
        categoryPercent2 = (TextView) categoryCard2.findViewById(R.id.categorie_pourcent2);
        categoryTitle2 = (TextView) categoryCard2.findViewById(R.id.title_categorie);
        rowBar2_1 = categoryCard2.findViewById(R.id.rowbar_activite1_categorie2);
        rowBar2_2 = categoryCard2.findViewById(R.id.rowbar_activite2_categorie2);
        rowBar2_3 = categoryCard2.findViewById(R.id.rowbar_activite3_categorie2);

        // The four images and texts of this card are filled by buildBarData, one slot per app
        // index 0 to 3.
        biggestChangeCard = (CardView) findViewById(R.id.card_view_biggest_change);
        biggestChangeImage1 = (ImageView) biggestChangeCard.findViewById(R.id.im_activityOne_biggestChange_weeklyReport);
        biggestChangeImage2 = (ImageView) biggestChangeCard.findViewById(R.id.im_activityTwo_biggestChange_weeklyReport);
        biggestChangeImage3 = (ImageView) biggestChangeCard.findViewById(R.id.im_activityThree_biggestChange_weeklyReport);
        biggestChangeImage4 = (ImageView) biggestChangeCard.findViewById(R.id.im_activityFour_biggestChange_weeklyReport);
        biggestChangeText1 = (TextView) biggestChangeCard.findViewById(R.id.tv_activityOne_biggestChange_weeklyReport);
        biggestChangeText2 = (TextView) biggestChangeCard.findViewById(R.id.tv_activityTwo_biggestChange_weeklyReport);
        biggestChangeText3 = (TextView) biggestChangeCard.findViewById(R.id.tv_activityThree_biggestChange_weeklyReport);
        biggestChangeText4 = (TextView) biggestChangeCard.findViewById(R.id.tv_activityFour_biggestChange_weeklyReport);




        // Uses the assistant card's report only when such a card is visible and the launch intent
        // carries the assistant extra as true. Every other launch builds a fresh report for the
        // week found from today.minusDays(7).
        if (findAssistantItem() != null && intent!= null&& intent.getBooleanExtra("INTENT_ASSISTANT_REQUEST_WEEKLYREPORT_KEY",false)) {

            WeeklyReportCard assistantItemWeeklyReport = findAssistantItem();
            if (assistantItemWeeklyReport != null) {
                reportData = assistantItemWeeklyReport.getReport();
            } else {
                new StringBuilder().append(TAG).append(" Weekly assistantItemWeeklyReport null");
            }

        } else {
             reportData = new WeeklyReportData(android.support.design.b.a_2.today.minusDays(7).startOfWeek(),
                     android.support.design.b.a_2.today.minusDays(7).endOfWeek());
        }

        // Covers the assistant card returning a null report, so updateCharts and
        // updateActionBarTitle, which both dereference reportData, always get a report.
        if ( reportData == null) {
            reportData = new WeeklyReportData(android.support.design.b.a_2.today.minusDays(7).startOfWeek(),
                    android.support.design.b.a_2.today.minusDays(7).endOfWeek());

        }

        // true rebuilds all three charts. The title is set afterwards from reportData's start and
        // end days.
        updateCharts(true);
        updateActionBarTitle();


        // color the navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();

            // setNavigationBarColor exists only from API 21, which is why the Lollipop check
            // guards it; older devices keep their default navigation bar.
            window.setNavigationBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.galvivo_purple_dark));
        }

    }

    /**
     * Storing the new intent keeps onCreateOptionsMenu in step with the latest launch. The report
     * is rebuilt for the week from today.minusDays(7), and all charts are redrawn, only when the
     * boolean extra checked here is true; otherwise the current report stays on screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        this.intent = intent;

        if (intent != null && intent.getBooleanExtra(" ",false )) {
            reportData = new WeeklyReportData(android.support.design.b.a_2.today.minusDays(7).startOfWeek(),
                    android.support.design.b.a_2.today.minusDays(7).endOfWeek());
            updateCharts(true);
            updateActionBarTitle();
        }
        super.onNewIntent(intent);
    }


    /**
     * Handle inflating the topbar menu for the activity
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_weeklyreport, menu);

        // The remove item starts hidden and is shown only for assistant launches, matching the
        // extra onCreate uses to pick the card's report. In that case the current time in
        // milliseconds is also stored under preference key 240.
        MenuItem menuWeeklyRemoveItem = menu.findItem(R.id.menu_weekly_report_remove);
        menuWeeklyRemoveItem.setVisible(false);

        if (intent!= null&& intent.getBooleanExtra("INTENT_ASSISTANT_REQUEST_WEEKLYREPORT_KEY",false)) {
            menuWeeklyRemoveItem.setVisible(true);
            AppPreferences.setLong(240, System.currentTimeMillis() );
        }

        return true;
    }

    /**
     * Handles action bar item clicks: the settings popup, Home/Up and removing the assistant card.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Builds a popup holding the resting checkbox. Its state is read from and written to
        // preference key 77, the same flag updateWeeklyViews reads when deciding whether to skip
        // the category for code 7.
        if (id == R.id.menuWeeklyReportSettings) {
            View popupView = android.support.design.b.a_2.layoutInflater.inflate(R.layout.main_weeklyreport_menu, null);

            CheckBox checkBoxResting = (CheckBox) popupView.findViewById(R.id.checkBoxResting);
            checkBoxResting.setChecked(AppPreferences.getBoolean(77));

            checkBoxResting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppPreferences.setBoolean(77, isChecked);

                    // reload the report based on the checked state
                    reportData.reload();
                    // Passing false hides the pie chart and leaves the line chart as it was. Only
                    // the overview rows, the category cards and, when it no longer qualifies, the
                    // biggest change card are refreshed from the reloaded report.
                    updateCharts(false);
                }
            });

            PopupWindow mChatPopupWindow = new PopupWindow(this);
            mChatPopupWindow.setContentView(popupView);
            mChatPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            mChatPopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            mChatPopupWindow.setTouchable(true);
            mChatPopupWindow.setFocusable(true);
            mChatPopupWindow.setOutsideTouchable(true);
            mChatPopupWindow.setAnimationStyle(R.style.AnimationPopup);

            // Places the popup at the top-end corner of mainContent, dp6 in from the edge and dp6
            // plus the status bar height down. For example, with dp6 of 18 px and a 72 px status
            // bar, y is 90.
            int margin = ActivityIconManager.dp6;

            int x = margin;
            int y = margin;

            int statusBarHeight = 0;
            // The status bar height comes from the platform dimension named status_bar_height. A
            // returned id of 0 means no such resource, and the offset stays 0.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            y += statusBarHeight;

            mChatPopupWindow.showAtLocation(mainContent, Gravity.TOP | Gravity.END, x, y);
            return true;
        } else if (id == android.R.id.home) {
            // Up takes the same path as Back, so the caller receives the same result either way.
            finishWithResult();
            return true;
        } else if (id == R.id.menu_weekly_report_remove){

            // Shows the card removal confirmation; this branch then falls through to return false.
            AssistantFragment.confirmRemoveCard(this, 16);

        }

        return false;
    }

    /**
     * Shows the date range of the report as the action bar title
     */
    private void updateActionBarTitle() {
        // With the same start and end day, the title is formatDay of the end followed by the start
        // year. Otherwise it is the start's day number, a dash, formatDay of the end and the start
        // year; a start day of 3 gives "3-" followed by the formatted end day and the year.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (reportData.startDay.daysUntil(reportData.endDay) == 0) {
                actionBar.setTitle(TimeFormat.formatDay(reportData.endDay.toMillis()) + " " + reportData.startDay.year);
            } else {
                actionBar.setTitle(reportData.startDay.day + "-" + TimeFormat.formatDay(reportData.endDay.toMillis()) + " " + reportData.startDay.year);
            }
        }
    }

    /**
     * Setup and update charts data for android activity
     */
    private void updateCharts(boolean cacheChange) {


        // setup all the settings for the pie chart
        if (cacheChange) {
            PieChart pieChart = this.pieChart;

            // get the pie chart entries as well as pie chart colors data and then put it into a pie chart.
            List<PieEntry> pieChartEntries = new ArrayList<>();
            List<Integer> pieChartColors = new ArrayList<>();
            com.github.mikephil.charting.data.PieData data;
            // With no report, or no category usage, the chart gets a single entry of value 0, so
            // setData below always receives a dataset.
            if (this.reportData == null || this.reportData.usageByCategory == null || this.reportData.usageByCategory.isEmpty()) {
                pieChartEntries.add(new PieEntry(0, 0));
                com.github.mikephil.charting.data.PieDataSet pieDataSet = new com.github.mikephil.charting.data.PieDataSet(pieChartEntries, "Weekly Report pie category data");
                pieDataSet.setColors(com.github.mikephil.charting.utils.ColorTemplate.a);
                data = new com.github.mikephil.charting.data.PieData();
                data.setDataSet(pieDataSet);
                // Slice values are not drawn on the chart; the marker set below shows details for
                // a tapped slice instead.
                data.setDrawValues(false);

            } else {
                // One slice per category. The Long usage is narrowed with intValue before becoming
                // the slice value, and the category id is attached as the entry's data object. The
                // category color is added to pieChartColors at the same position, so each slice
                // keeps its own color.
                for (Map.Entry<Long, Long> entry : reportData.usageByCategory.entrySet()) {
                    long categoryId = entry.getKey();
                    long categoryTimeValue = entry.getValue().intValue();

                    pieChartEntries.add(new PieEntry(categoryTimeValue, categoryId));
                    pieChartColors.add(android.support.design.b.a_2.getCategoryColor(categoryId));

                }

                com.github.mikephil.charting.data.PieDataSet pieDataSet = new com.github.mikephil.charting.data.PieDataSet(pieChartEntries, "Weekly Report pie category data");

                pieDataSet.setColors(pieChartColors);
                data = new com.github.mikephil.charting.data.PieData();

                data.setDataSet(pieDataSet);

                data.setDrawValues(false);

            }

            pieChart.setData(data);
            pieChart.animateXY(1000, 1000, com.github.mikephil.charting.animation.Easing.EasingOption.EaseOutBack, com.github.mikephil.charting.animation.Easing.EasingOption.EaseOutBack);
            pieChart.a(true);

            // Hole color 0 is fully transparent and a hole radius of 0 leaves no center hole, so
            // the chart draws as a full pie.
            pieChart.setHoleColor(0);
            pieChart.setHoleRadius(0f);
            pieChart.setDescription(chartMarker);
            // The legend is turned off; slices are identified through the marker rather than a
            // legend.
            pieChart.getLegend().setEnabled(false);


            // setting up a custom marker for the pie chart
            PieMarkerView markerView = new PieMarkerView(android.support.design.b.a_2.appContext, R.layout.weekly_report_marker_piechart);
            // The marker is inflated from weekly_report_marker_piechart, and the listener below
            // refreshes it with the tapped entry and its highlight.
            pieChart.setMarker(markerView);

            pieChart.c(false);
            pieChart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, com.github.mikephil.charting.highlight.Highlight pieDataSetEntry) {

                    // getMarker can return null when no marker is set, so the refresh is guarded.
                    if (WeeklyReportFullActivity.this.pieChart.getMarker()!=null){
                        WeeklyReportFullActivity.this.pieChart.getMarker().refreshContent(e, pieDataSetEntry);
                    }

                }

                @Override
                public void onNothingSelected() {

                }

            });

        }else {
            // hide the pie chart if there has not been a cache change
            this.pieChart.setVisibility(View.GONE);

        }
        // Runs on both paths, so toggling the resting checkbox also refreshes the overview rows
        // and category cards.
        updateWeeklyViews(this.reportData);


        /**
         *  ------ BIGGEST CHANGE CHART ---------
         */

        WeeklyReportData reportData1 = this.reportData;
        boolean shouldShow  = false;
        // The biggest change chart needs at least four apps, one per icon and text slot, and
        // WeeklyReportData.shouldShowBiggestChange must accept the report's start day.
        if (reportData1.appDiscrepancies.size()>=4&&WeeklyReportData.shouldShowBiggestChange(reportData1.startDay)) {
            shouldShow  = true;
        }
        new StringBuilder("Biggest Change: ").append(AppPreferences.debug).append(" ").append(cacheChange).append(" ")
                .append(shouldShow);

        barChart.b(0f, 0f, 0f, 0f);

        // The card is filled only on a full rebuild. With cacheChange false and shouldShow true,
        // neither branch runs and the card keeps what it showed before.
        if (cacheChange && shouldShow) {
            int screenWidth = ActivityIconManager.getScreenWidth(this);
            int minBarChartWidth = ActivityIconManager.dp48;
            int minBarGraphWidth = ActivityIconManager.dp6;
            int minSpace = ActivityIconManager.dp8;
            int blankSpace = ActivityIconManager.dp16;

            // set the card visibility to be visible since we now have data
            biggestChangeCard.setVisibility(View.VISIBLE);
            // flesh out the dataset values and then add them to the bar chart
            com.github.mikephil.charting.data.BarData biggestChangeBarData = buildBarData();
            barChart.setData(biggestChangeBarData);

            barChart.setDescription(chartMarker);

            // At most 10 x units are visible at once; the four groups span 4 units from -0.5 to
            // 3.5, so all of them fit without scrolling.
            barChart.animateY(1000);
            barChart.setVisibleXRangeMaximum(10f);

            // setup the spaces and other settings for the bar chart
            barChart.getXAxis().c(true);
            barChart.f(false);
            barChart.a(false);
            barChart.c(false);
            barChart.h(false);
            barChart.d(false);
            barChart.e(false);
            barChart.getAxisRight().setEnabled(false);
            barChart.getAxisLeft().setEnabled(false);
            barChart.getLegend().setEnabled(false);
            barChart.getXAxis().setDrawGridLines(false);
            barChart.getXAxis().b(false);

            // (barSpace + barWidth) * 2 + groupSpace = 1.00 -> interval per "group"
            // group the bars of both weeks
            barChart.groupBars(-0.5f,barGroupSpace,barSpace);
            barChart.invalidate();
        } else if (!shouldShow){
            // Hides the card, the chart and all four icon and text pairs, so a report that no
            // longer qualifies after a reload shows none of the earlier values.
            biggestChangeCard.setVisibility(View.GONE);
            barChart.setVisibility(View.GONE);
            biggestChangeImage1.setVisibility(View.GONE);
            biggestChangeImage2.setVisibility(View.GONE);
            biggestChangeImage3.setVisibility(View.GONE);
            biggestChangeImage4.setVisibility(View.GONE);
            biggestChangeText1.setVisibility(View.GONE);
            biggestChangeText2.setVisibility(View.GONE);
            biggestChangeText3.setVisibility(View.GONE);
            biggestChangeText4.setVisibility(View.GONE);
        }

        /**
         *  -------- LINE CHART ---------
         */


        // setup the line chart and the line chart data based on the user data for this weekly report
        if (cacheChange) {

            // buildLineData fills categoryLabels before valueFormatter1 is attached below, so the
            // labels exist when the axis is drawn.
            lineChart.setData(buildLineData());
            lineChart.setDescription(chartMarker);

            com.github.mikephil.charting.components.XAxis xAxis = lineChart.getXAxis();
            xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
            // Granularity 1 keeps x-axis steps whole, so each label falls on a day index 0 to 4
            // that valueFormatter1 can look up.
            xAxis.setGranularity(1f);
            xAxis.setValueFormatter(valueFormatter1);
            xAxis.setDrawGridLines(false);

            xAxis.f(true);
            // y axis
            com.github.mikephil.charting.components.YAxis yAxis = lineChart.getAxisLeft();
            yAxis.setValueFormatter(valueFormatter2);

            xAxis.setTextColor(ActivityIconManager.fontDefaultColor);
            yAxis.setTextColor(ActivityIconManager.fontDefaultColor);

            // Only the left axis is shown, with values formatted as hours by valueFormatter2.
            lineChart.getAxisRight().setEnabled(false);
            lineChart.getAxisLeft().setEnabled(true);

            lineChart.g(false);

            lineChart.getXAxis().setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);

            // legend
            setupLegend(lineChart.getLegend());

            lineChart.invalidate();
        }
    }

    /**
     * Builds the bar data of the biggest change chart
     */
    private com.github.mikephil.charting.data.BarData buildBarData() {
        // Returns two datasets, the previous week and the displayed week, with one bar per app in
        // each.
        ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<>();
        ArrayList<BarEntry> valuesPreviousWeek = new ArrayList<>();
        ArrayList<BarEntry> valuesDisplayedWeek = new ArrayList<>();

        int[] colors = new int[4];

        // The real data path needs reportData.hasData. Every app id in appDiscrepancies must also
        // be a key of appUsage and previousAppTotals, because their values are unboxed before the
        // index check.
        if (reportData.hasData) {
            int index = 0;
            // Apps are taken in the iteration order of appDiscrepancies. Indexes 0 to 3 become bar
            // groups and fill the four icon and text slots. Reaching index 4 sets iter to null,
            // which ends the while loop after that pass.
            Iterator<Map.Entry<Long, Long>> iter = reportData.appDiscrepancies.entrySet().iterator();
            while (iter != null  && iter.hasNext()) {
                // app usage of the displayed and the previous week, in hours
                Map.Entry<Long, Long> entry = iter.next();
                long appId = entry.getKey();
                // Milliseconds to hours as a float; for example, 5,400,000 ms becomes 1.5 h.
                float currentAppTimeValue = reportData.appUsage.get(appId).longValue() / 3600000f;
                float previousAppTimeValue = reportData.previousAppTotals.get(appId).longValue() / 3600000f;
                if (index<4) {
                    valuesPreviousWeek.add(new BarEntry(index, previousAppTimeValue));
                    valuesDisplayedWeek.add(new BarEntry(index, currentAppTimeValue));
                    colors[index] = ActivityCache.getColor(appId);
                } else {
                    iter = null;
                }

                // Index 4 matches no case, so the fifth app only ends the loop.
                switch (index) {
                    case 0:
                        ActivityIconManager.bindIcon(biggestChangeImage1, appId, null, true,
                                false,1,0);
                        biggestChangeText1.setText(formatChangePercent(appId));
                        biggestChangeText1.setTextColor( ActivityCache.getColor(appId));
                        break;
                    case 1:
                        ActivityIconManager.bindIcon(biggestChangeImage2, appId, null, true,
                                false,1,0);
                        biggestChangeText2.setText(formatChangePercent(appId));
                        biggestChangeText2.setTextColor( ActivityCache.getColor(appId));
                        break;
                    case 2:
                        ActivityIconManager.bindIcon(biggestChangeImage3, appId, null, true,
                                false,1,0);
                        biggestChangeText3.setText(formatChangePercent(appId));
                        biggestChangeText3.setTextColor( ActivityCache.getColor(appId));
                        break;
                    case 3:
                        ActivityIconManager.bindIcon(biggestChangeImage4, appId, null, true,
                                false,1,0);
                        biggestChangeText4.setText(formatChangePercent(appId));
                        biggestChangeText4.setTextColor( ActivityCache.getColor(appId));
                        break;
                }
                index++;

            }

            // creating the datasets of both weeks
            com.github.mikephil.charting.data.BarDataSet preVWeekBarDataSet = new com.github.mikephil.charting.data.BarDataSet(valuesPreviousWeek, "valuesPreviousWeek");
            com.github.mikephil.charting.data.BarDataSet currVWeekBarDataSet = new com.github.mikephil.charting.data.BarDataSet(valuesDisplayedWeek, "valuesDisplayedWeek");

            // making the bars colorful
            preVWeekBarDataSet.setColors(colors);
            // Both datasets share the same color per index, so an app's two bars are drawn in that
            // app's color.
            currVWeekBarDataSet.setColors(colors);

            // adding to the main data set and then setting up bar width
            dataSets.add(preVWeekBarDataSet);
            // Adding the previous week before the displayed week puts its bar on the left of each
            // group when groupBars lays them out.
            dataSets.add(currVWeekBarDataSet);
            com.github.mikephil.charting.data.BarData returnData = new com.github.mikephil.charting.data.BarData(dataSets);
            returnData.setBarWidth(barWidth);
            return returnData;
        }


        // placeholder data - no data
        valuesPreviousWeek.add(new BarEntry(5f,10f));
        valuesPreviousWeek.add(new BarEntry(6f,4f));
        valuesPreviousWeek.add(new BarEntry(4f,6f));
        valuesPreviousWeek.add(new BarEntry(1f,3f));

        // On this path the two datasets use plain black and blue instead of app colors, and the
        // card's icons and texts are left untouched.
        com.github.mikephil.charting.data.BarDataSet preVWeekBarDataSet = new com.github.mikephil.charting.data.BarDataSet(valuesPreviousWeek, "barEntries");
        preVWeekBarDataSet.setColor(Color.BLACK);

        valuesDisplayedWeek.add(new BarEntry(2f,10f));
        valuesDisplayedWeek.add(new BarEntry(3f,14f));
        valuesDisplayedWeek.add(new BarEntry(7f,24f));
        valuesDisplayedWeek.add(new BarEntry(9f,50f));

        com.github.mikephil.charting.data.BarDataSet currWeekBarDataSet = new com.github.mikephil.charting.data.BarDataSet(valuesDisplayedWeek, "barEntries2");

        currWeekBarDataSet.setColor(Color.BLUE);

        dataSets.add(preVWeekBarDataSet);
        dataSets.add(currWeekBarDataSet);
        com.github.mikephil.charting.data.BarData returnData = new com.github.mikephil.charting.data.BarData(dataSets);
        returnData.setBarWidth(barWidth);

        return returnData;
    }

    /**
     * Returns the change since the previous week as a whole percent of the previous week's time,
     * with a leading + for gains. For example, 3,000,000 ms now against 2,000,000 ms before gives
     * 1,000,000 / 2,000,000 * 100 = 50, shown as "+50%"; 1,000,000 against 2,000,000 gives "-50%".
     * A previous time of 0 or less returns "0%", which avoids dividing by zero. The cast to int
     * drops any fraction.
     */
    private String formatChangePercent(long appId) {
        float change = reportData.appUsage.get(appId).intValue()
                - reportData.previousAppTotals.get(appId).intValue();

        float previousValue = reportData.previousAppTotals.get(appId).intValue();

        if (previousValue > 0){
            int changePercent = (int) (change / previousValue * 100);
            if (changePercent > 0){
               return "+" + String.valueOf(changePercent) + "%";
            }

            return String.valueOf(changePercent) + "%";
        }

        return "0%";
    }

    /**
     * Builds the line chart data
     */
    private com.github.mikephil.charting.data.LineData buildLineData() {

        // Labels for day indexes 0 to 4 come from dayLabels, or from the index as text, such as
        // "3", when a day has no label. They are appended to categoryLabels for valueFormatter1.
        ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            if (reportData.dayLabels.containsKey(i)) {
                categoryLabels.add(reportData.dayLabels.get(i));
            } else {
                categoryLabels.add(String.valueOf(i));
            }
        }


        // One line per category, each with a point for every day index 0 to 4; days missing from a
        // category's map plot as 0.
        if (reportData.categoryDayTotals != null
                && reportData.categoryDayTotals.size() > 0) {



            // iterating the category day totals and then putting it into line chart data set
            for (Map.Entry<Long, HashMap<Integer, Long>> entry :reportData.categoryDayTotals.entrySet())  {
                long categoryId = entry.getKey();
                HashMap<Integer, Long> valuesMap = entry.getValue();

                ArrayList<Entry> values = new ArrayList<>();

                for (int i = 0; i < 5; i++) {
                    long yValue = 0;
                    if (valuesMap.containsKey(i)) {
                        yValue = valuesMap.get(i);
                    }
                    // yValue / 3600000 is long division, so hours become whole numbers before
                    // conversion to float; for example, 5,400,000 ms plots as 1. The category name
                    // is stored as the entry's data.
                    values.add(new Entry(i, yValue/3600000, android.support.design.b.a_2.getCategoryName(categoryId)));
                }

                // MPAndroidChart expects line entries ordered by x, and sorting with
                // EntryXComparator guarantees that order.
                Collections.sort(values, new com.github.mikephil.charting.utils.EntryXComparator());

                com.github.mikephil.charting.data.LineDataSet lineDataSet = new com.github.mikephil.charting.data.LineDataSet(values, "");

                lineDataSet.setLineWidth(2.5f);
                lineDataSet.setCircleRadius(4f);
                lineDataSet.setColor(android.support.design.b.a_2.getCategoryColor(categoryId));
                lineDataSet.setCircleColor(android.support.design.b.a_2.getCategoryColor(categoryId));
                dataSets.add(lineDataSet);
            }

            com.github.mikephil.charting.data.LineData returnData = new com.github.mikephil.charting.data.LineData(dataSets);
            returnData.setValueFormatter(valueFormatter3);

            return returnData;

        }

        // placeholder data for the line chart - no data
        final ArrayList<Entry> values = new ArrayList<>();
        // Without category data, two fixed lines are returned. Only the first gets the red color,
        // and neither line gets valueFormatter3.
        values.add(new  Entry(1,0));
        values.add(new Entry(2,1));
        values.add(new Entry(3,2));


        ArrayList<com.github.mikephil.charting.data.Entry> values2 = new ArrayList<>();

        values2.add(new Entry(3,0));
        values2.add(new Entry(4,2));


        ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> placeholderDataSets = new ArrayList<>();

        Collections.sort(values2, new com.github.mikephil.charting.utils.EntryXComparator());
        com.github.mikephil.charting.data.LineDataSet lineDataSet = new com.github.mikephil.charting.data.LineDataSet(values, "Exemple 1");
        lineDataSet.setColor(Color.RED);
        lineDataSet.setCircleColor(Color.RED);
        placeholderDataSets.add(lineDataSet);
        placeholderDataSets.add(new com.github.mikephil.charting.data.LineDataSet(values2, "DataSet2"));
        return new com.github.mikephil.charting.data.LineData(placeholderDataSets);
    }


    private final com.github.mikephil.charting.components.Description chartMarker = new com.github.mikephil.charting.components.Description();

    /**
     * Sets up the legend with the categories present in the line chart data
     */
    private void setupLegend(com.github.mikephil.charting.components.Legend legend) {
        // Collects the names of all known categories; each name is then looked up again through
        // findCategoryIgnoringCase to get the id used for the checks below.
        final ArrayList<String> stringCategoryArray;
        stringCategoryArray = new ArrayList<>(android.support.design.b.a_2.categories.size());

        for (Category category : android.support.design.b.a_2.categories.values()) {
            stringCategoryArray.add(category.name);
        }

        ArrayList<String> stringArray = new ArrayList<>();
        // Sized to the number of categories, which is the most entries the loop can add, so
        // colors[colorCount] stays inside the array.
        int[] colors = new int[stringCategoryArray.size()];

        int colorCount = 0;
        for (int i = 0; i < stringCategoryArray.size(); i++) {

            long categoryId = android.support.design.b.a_2.findCategoryIgnoringCase(stringCategoryArray.get(i));
            // Only categories present in categoryDayTotals, the map buildLineData draws its lines
            // from, get a legend entry. A label already added is skipped, so the color at each
            // position stays paired with the label at the same position in stringArray.
            if (reportData.categoryDayTotals.containsKey(categoryId)) {
                int color =  android.support.design.b.a_2.getCategoryColor(categoryId);
                String label = android.support.design.b.a_2.getCategoryName(categoryId);
                if (!stringArray.contains(label)) {
                    stringArray.add(colorCount, label);
                    colors[colorCount] = color;
                    colorCount++;
                }
            }
        }



        // Custom entries, drawn as circles of size 12 in each category's color, replace the legend
        // the chart would derive from its datasets.
        ArrayList<com.github.mikephil.charting.components.LegendEntry> legendEntries = new ArrayList<>();

        for (int i = 0; i < stringArray.size(); i++) {
            com.github.mikephil.charting.components.LegendEntry entry = new com.github.mikephil.charting.components.LegendEntry(
                    stringArray.get(i), com.github.mikephil.charting.components.Legend.LegendForm.CIRCLE,
                    12f, 12f, null, colors[i]);
            legendEntries.add(entry);
        }

        legend.setCustom(legendEntries);

        legend.setEnabled(true);
        legend.a(true);
        legend.setForm(com.github.mikephil.charting.components.Legend.LegendForm.LINE);
        legend.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL);
        legend.setTextColor(Color.BLACK);
    }


    @Override
    public void onBackPressed() {
        // Back goes through finishWithResult instead of the default finish, so the caller always
        // gets RESULT_OK with the tab extra.
        finishWithResult();
    }

    private void finishWithResult() {
        // The result carries MainActivity.initialTab under MainActivity.navigationTag for the
        // calling activity to read.
        Intent intent = new Intent();
        intent.putExtra(MainActivity.navigationTag, MainActivity.initialTab);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    /**
     * Iterates the visible assistant items and returns the weekly report one, if any
     */
    private WeeklyReportCard findAssistantItem() {
        // Returns the first WeeklyReportCard among AssistantViewModel's visible items, or null
        // when none is visible or the list is empty.
        for (AssistantItem assistantItem : AssistantViewModel.getInstance().getVisibleItems()) {
            if (assistantItem instanceof WeeklyReportCard){
                new StringBuilder().append(TAG).append("AssistantItem weekly Report found");
                return (WeeklyReportCard)assistantItem;
            }

        }
        new StringBuilder().append(TAG).append("AssistantItem weekly  Report Not found");
        return null;
    }


    /**
     * Updates the overview and the two longest category cards from the weekly data; the widths of
     * the app bars of each category card are computed from the time spent in its top apps.
     */


    private void updateWeeklyViews (WeeklyReportData data) {
        // Each overview row is hidden when its app id is 0, yet the texts and icons below are
        // still bound for it.
        final WeeklyReportData reportData = data;

        // calculate some boolean values which will be used for figuring out which stats to show
        // and which not to.
        boolean primaryActivityEmpty = reportData.biggestAppId == 0;
        boolean secondaryActivityEmpty = reportData.secondBiggestAppId == 0;
        boolean onlineHourTimed = reportData.topFocusAppId == 0;

        // showing or hiding the overview rows
        if (primaryActivityEmpty) {
            overviewLayout1.setVisibility(View.GONE);
        } else {
            overviewLayout1.setVisibility(View.VISIBLE);
        }

        if (secondaryActivityEmpty) {
            overviewLayout2.setVisibility(View.GONE);
        } else {
            overviewLayout2.setVisibility(View.VISIBLE);
        }

        if (onlineHourTimed) {
            overviewLayout3.setVisibility(View.GONE);
        } else {
            overviewLayout3.setVisibility(View.VISIBLE);
        }

        // The display name comes from ActivityCache.getKey and is capitalized. Names are drawn in
        // white, while durations use the app's color.
        activityNameText.setText(StringMathUtil.capitalize(ActivityCache.getKey(reportData.biggestAppId)));
        activityNameText.setTextColor(Color.WHITE);

        durationText1.setTextColor(ActivityCache.getColor(reportData.biggestAppId));
        // biggestAppTime / 3600000L is long division done before the float cast, so 5,400,000 ms
        // is passed as 1.0 hours.
        durationText1.setText(TimeFormat.formatHours((float) (reportData.biggestAppTime / 3600000L), false));

        dateText2.setText(StringMathUtil.capitalize(ActivityCache.getKey(reportData.secondBiggestAppId)));
        dateText2.setTextColor(Color.WHITE);

        durationText2.setTextColor(ActivityCache.getColor(reportData.secondBiggestAppId));
        durationText2.setText(TimeFormat.formatHours((float) (reportData.secondBiggestAppTime / 3600000L), false));

        // The focus texts are written only for a positive focus app id; otherwise they keep
        // whatever they held before.
        if (reportData.topFocusAppId > 0) {
            onlineActivityDurationText.setText(TimeFormat.formatHours((float) (reportData.topFocusTime / 3600000L), false));
            onlineDurationText.setText(TimeFormat.formatHours((float) (reportData.focusTime / 3600000L), false));
            onlineDurationText.setTextColor(Color.CYAN);
        }

        ActivityIconManager.bindIcon(overviewImage1, reportData.biggestAppId, null, false, false, 1, 0);
        ActivityIconManager.bindIcon(overviewImage2, reportData.secondBiggestAppId, null, false, false, 1, 0);
        ActivityIconManager.bindIcon(onlineMostlyImage, reportData.topFocusAppId, null, false, false, 1, 0);



        int numberOfCats = 0;

        // The category returned for code 7 is skipped while preference 77, the checkbox's flag, is
        // true.
        long restingCat = android.support.design.b.a_2.getCategoryIdByCode(7);
        boolean ignoreResting = AppPreferences.getBoolean(77);

        // Fills at most two cards in the iteration order of usageByCategory, skipping the excluded
        // category and category id 0. numberOfCats only counts categories actually placed, so a
        // skipped first key still lets the next one take card 1.
        for (Long usageCategory : data.usageByCategory.keySet()) {
            boolean isResting = (usageCategory == restingCat);

            if (ignoreResting && isResting) {
                // do nothing
            } else if (numberOfCats >= 2) {

            } else if ((usageCategory == 0)) {

            } else {

                long value = reportData.usageByCategory.get(usageCategory);

                TopAppsSummary summary = reportData.getTopApps(usageCategory);
                ImageView weeklyImageView1 = null;
                ImageView weeklyImageView2 = null;
                ImageView weeklyImageView3 = null;
                TextView weeklyCategoryPercent = null;
                TextView weeklyCategoryPercentTitle = null;
                TextView weeklyCategoryTime = null;
                CardView weeklyCardView = null;
                View progressBar1 = null;
                View progressBar2 = null;
                View progressBar3 = null;
                boolean setFields = false;


                // Card 1 gets the first placed category and card 2 the second. The check for two
                // or more above already stops a third category before it reaches here.
                if (numberOfCats == 0) {
                    setFields = true;

                    progressBar1 = rowBar1_1;
                    weeklyImageView1 = categoryImage1_1;

                    progressBar2 = rowBar1_2;
                    weeklyImageView2 = categoryImage1_2;

                    progressBar3 = rowBar1_3;
                    weeklyImageView3 = categoryImage1_3;

                    weeklyCategoryPercentTitle = categoryTitle1;

                    weeklyCardView = categoryCard1;

                    weeklyCategoryTime = categoryLongestText1;
                    weeklyCategoryPercent = categoryPercent1;

                } else if (numberOfCats == 1) {
                    setFields = true;

                    progressBar1 = rowBar2_1;
                    weeklyImageView1 = categoryImage2_1;

                    progressBar2 = rowBar2_2;
                    weeklyImageView2 = categoryImage2_2;

                    progressBar3 = rowBar2_3;
                    weeklyImageView3 = categoryImage2_3;

                    weeklyCategoryPercentTitle = categoryTitle2;

                    weeklyCardView = categoryCard2;

                    weeklyCategoryTime = categoryLongestText2;
                    weeklyCategoryPercent = categoryPercent2;
                }



                if (setFields) {
                    // Copied into a final local so the anonymous click listener captures this
                    // category's id.
                    final long categoryId = usageCategory;
                    weeklyCardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Opens StatsDetailsActivity for this category with filter_type 1,
                            // activity 0, and the report's start year, month and day.
                            Intent intent = new Intent(WeeklyReportFullActivity.this, StatsDetailsActivity.class);
                            int validHours = 1;
                            intent.putExtra("filter_type", validHours);
                            intent.putExtra("category", categoryId);
                            intent.putExtra("activity", 0);

                            intent.putExtra("year_start", reportData.startDay.year);
                            intent.putExtra("month_start", reportData.startDay.month);
                            intent.putExtra("day_start", reportData.startDay.day);
                            startActivity(intent);
                        }
                    });

                    // Width left for the bars inside the card: the screen minus dp8 page padding
                    // and dp16 card padding on each side. For example, 1080 px with dp8 = 24 and
                    // dp16 = 48 gives 1080 - 48 - 96 = 936.
                    int screenWidth = ActivityIconManager.getScreenWidth(this);
                    int paddingMainActivity = ActivityIconManager.dp8;
                    int paddingCardView = ActivityIconManager.dp16;
                    int widthAvailable = screenWidth - paddingMainActivity * 2 - paddingCardView * 2;


                    // widths of the bars of the three top apps; apps whose bar would be narrower
                    // than the minimum are dropped and the widths computed again
                    int widthActivity1 = 0;
                    int widthActivity2 = 0;
                    int widthActivity3 = 0;

                    int minBarGraphWidth = ActivityIconManager.dp12;
                    int dpIncreaseForAllThree = ActivityIconManager.dp16;

                    // Three passes, so that a dropped bar's share goes back to the remaining ones.
                    // With all three apps present, two dp16 gaps are taken out (936 - 96 = 840).
                    // Times 60, 30 and 2 give 547, 273 and 18. The third, under dp12 = 36, is
                    // dropped, and the next pass spreads 888 over the first two: 592 and 296. The
                    // first bar is never tested against the minimum.
                    for (int i = 0; i < 3; ++i) {

                        // leave room between the bars that are still shown
                        int widthForBars;
                        if (summary.firstAppId != -1 && summary.secondAppId != -1 && summary.thirdAppId != -1) {
                            widthForBars = widthAvailable - dpIncreaseForAllThree * 2;
                        } else if (summary.firstAppId != -1 && summary.secondAppId != -1) {
                            widthForBars = widthAvailable - dpIncreaseForAllThree;
                        } else {
                            widthForBars = widthAvailable;
                        }

                        long sum = summary.firstAppTime + summary.secondAppTime + summary.thirdAppTime;
                        widthActivity1 = (int) (summary.firstAppTime * widthForBars / sum);
                        widthActivity2 = (int) (summary.secondAppTime * widthForBars / sum);
                        widthActivity3 = (int) (summary.thirdAppTime * widthForBars / sum);

                        // A dropped app gets id -1 and time 0 on the summary object, which removes
                        // it from both the gap count and the sum on the next pass.
                        if (widthActivity2 < minBarGraphWidth ) {
                            summary.secondAppId = -1;
                            summary.secondAppTime = 0;

                        }

                        if (widthActivity3 < minBarGraphWidth) {
                            summary.thirdAppId = -1;
                            summary.thirdAppTime = 0;

                        }


                    }

                    // A bar and its icon are shown only for a positive width, which a dropped app,
                    // with time 0, never has. The width is applied through the bar's
                    // RelativeLayout params.
                    if (widthActivity1 > 0) {
                        weeklyImageView1.setVisibility(View.VISIBLE);

                        ActivityIconManager.bindIcon(weeklyImageView1, summary.firstAppId, null, false, false, 0, 0);

                        progressBar1.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar1.getLayoutParams();
                        params.width = Math.round(widthActivity1);
                        progressBar1.setLayoutParams(params);
                    } else {

                        weeklyImageView1.setVisibility(View.GONE);
                        progressBar1.setVisibility(View.GONE);
                    }

                    if (widthActivity2 > 0) {
                        weeklyImageView2.setVisibility(View.VISIBLE);

                        ActivityIconManager.bindIcon(weeklyImageView2, summary.secondAppId, null, false, false, 0, 0);

                        progressBar2.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar2.getLayoutParams();
                        params.width = Math.round(widthActivity2);
                        progressBar2.setLayoutParams(params);
                    } else {

                        weeklyImageView2.setVisibility(View.GONE);
                        progressBar2.setVisibility(View.GONE);
                    }

                    if (widthActivity3 > 0) {
                        weeklyImageView3.setVisibility(View.VISIBLE);

                        ActivityIconManager.bindIcon(weeklyImageView3, summary.thirdAppId, null, false, false, 0, 0);

                        progressBar3.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar3.getLayoutParams();
                        params.width = Math.round(widthActivity3);
                        progressBar3.setLayoutParams(params);
                    } else {

                        weeklyImageView3.setVisibility(View.GONE);
                        progressBar3.setVisibility(View.GONE);
                    }


                    // The card's title and background both come from the category's name and
                    // color.
                    weeklyCategoryPercentTitle.setText(android.support.design.b.a_2.getCategoryName(usageCategory));

                    weeklyCardView.setBackgroundColor(android.support.design.b.a_2.getCategoryColor(usageCategory));
                    weeklyCategoryTime.setText(TimeFormat.formatHours((long) reportData.usageByCategory.get(usageCategory), false));
                    long totalTime = reportData.totalTime;
                    // The category's share of totalTime as a whole number without a % sign; for
                    // example, 7,200,000 of 28,800,000 ms gives 25, and the text is -1 when
                    // totalTime is 0.
                    int percent = totalTime > 0 ? (int) (value/(float)totalTime*100): -1;
                    weeklyCategoryPercent.setText(String.valueOf(percent));

                }
                // Counted only here, after a card slot was assigned.
                numberOfCats++;

            }
        }



    }
}
