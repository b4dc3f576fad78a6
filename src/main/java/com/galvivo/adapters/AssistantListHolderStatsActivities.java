/*
 * Draws an assistant-list card that shows a bar chart of per-activity durations taken from a
 * StatsCard's cached stats, with a legend, three period buttons and a countdown line. bind stores
 * the card and calls refresh, and refresh calls updateViews only when the chart has not yet been
 * drawn for state 1 or the card flags new data. updateViews builds the chart through buildBarData
 * and styleLegend, then sets routeDrawn and clears the card's data-ready flag, so later refreshes
 * skip redrawing until new data is flagged. Clicking the card or the chart opens StatsActivity
 * with extras read from the card.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.galvivo.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.StatsCard;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.ui.StatsActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AssistantListHolderStatsActivities extends AssistantListHolderGenericItem {
  private static ErrorLogger logger = android.support.design.b.a_2.crashLogger.a(AssistantListHolderStatsActivities.class.getSimpleName());


  /**
   * Card set in bind; every other method reads it, so bind must run before refresh, updateViews or
   * a click.
   */
  StatsCard statsItem;

  @BindView(R.id.barchart_stats_assistant) BarChart barChart;
  @BindView(R.id.assistant_item_stats_generic_header) TextView tvTitleCard;
  @BindView(R.id.assistant_stats_generic_details_layout) View detailsLayout;
  @BindView(R.id.assistant_stats_generic_change_period_left) TextView changePeriodBtnLeft;
  @BindView(R.id.assistant_stats_generic_change_period_center) TextView changePeriodBtnCenter;
  @BindView(R.id.assistant_stats_generic_change_period_right) TextView changePeriodBtnRight;
  @BindColor(R.color.galvivo_purple_dark) int galviVoDarkColor;


  @Override
  final void prepareData() {

  }


  @Override
  protected final int getIconResId() {
    return R.drawable.ic_equalizer_grey600_24dp;
  }


  public AssistantListHolderStatsActivities(AssistantListAdapter listAdapter, View view) {
    super(listAdapter, view);
  }


  /**
   * Casts the item, so any item that is not a StatsCard fails here with a ClassCastException.
   */
  @Override
  public final void bind(AssistantItem item, int position) {
    super.bind(item, position);
    statsItem = (StatsCard) item;

    new StringBuilder("Assistant Stats onBind ").append(statsItem.getState());

    refresh();
  }

  @Override
  protected final void resetState() {
    super.resetState();
    // Clearing routeDrawn lets the next refresh for a state-1 card redraw the chart even if no new
    // data is flagged.
    routeDrawn = false;
  }


  @Override
  public final void updateViews() {
    new StringBuilder("Assistant Stats refreshView ").append(statsItem.getState());

    // Only state 1 draws the chart and buttons; any other state just hides the chart and leaves
    // the other views as they were.
    if (1 == statsItem.getState()) {

      // buildBarData returns null when the cached stats are empty, so an empty map sets null chart
      // data.
      barChart.setData(buildBarData());
      com.github.mikephil.charting.components.Description chartDescription = new com.github.mikephil.charting.components.Description();
      chartDescription.setText("");
      barChart.setDescription(chartDescription);
      barChart.setVisibility(View.VISIBLE);
      barChart.animateY(1000);

      com.github.mikephil.charting.components.XAxis xAxis = barChart.getXAxis();
      xAxis.setGranularity(1f);
      xAxis.setDrawGridLines(false);
      xAxis.b(false);
      xAxis.d(false);

      barChart.getAxisLeft().setDrawGridLines(false);
      barChart.getAxisRight().setEnabled(false);
      barChart.getAxisLeft().setEnabled(false);

      barChart.g(false);
      barChart.h(false);
      barChart.d(false);

      barChart.e(false);

      barChart.k(false);

      StatsCard.isSupported();

      styleLegend(barChart.getLegend());

      barChart.invalidate();


      changePeriodBtnLeft.setText("Today");
      // Each button only changes the card's period when it differs from the current one; the
      // button colors are set again only on the next updateViews.
      changePeriodBtnLeft.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (0 != statsItem.getPeriod()) {
            statsItem.setPeriod(0);
          }
        }
      });

      changePeriodBtnCenter.setText("7 days");
      changePeriodBtnCenter.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (7 != statsItem.getPeriod()) {
            statsItem.setPeriod(7);
          }
        }
      });

      changePeriodBtnRight.setText("30 days");
      changePeriodBtnRight.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (30 != statsItem.getPeriod()) {
            statsItem.setPeriod(30);
          }
        }
      });
      // Colors are applied once per draw from the period the card holds now, so the selected
      // button shows in dark grey.
      setPeriodButtonColor(changePeriodBtnLeft, 0);
      setPeriodButtonColor(changePeriodBtnCenter, 7);
      setPeriodButtonColor(changePeriodBtnRight, 30);


      tvCardTitle.setText(statsItem.getTitle());

      // With routeDrawn set, refresh skips redrawing until the card's data-ready flag is set
      // again.
      routeDrawn = true;

      // Clears the flag so the same data does not trigger a second redraw on the next refresh.
      statsItem.setDataReady(false);

    } else {
      barChart.setVisibility(View.GONE);
    }
  }


  /**
   * Picks dark grey when the button's period equals the card's period and grey otherwise; with
   * period 7, only the center button is dark grey.
   */
  private void setPeriodButtonColor(TextView tv, int period) {
    final int textColorResId;
    if (period == statsItem.getPeriod()) {
      textColorResId = R.color.dark_grey;
    } else {
      textColorResId = R.color.grey;
    }
    tv.setTextColor(context.getResources().getColor(textColorResId));
  }


  @Override
  public final void refresh() {
    // Redraws on first display of a loaded card (not drawn yet and state 1) or whenever the card
    // reports new data.
    if (
        (!routeDrawn && statsItem.getState() == 1) ||
            statsItem.isDataReady()
        ) {
      updateViews();
    }

    // The countdown is updated on every refresh, whether or not the chart was redrawn.
    long remainingMillis = statsItem.getRemainingMillis();
    showCountdown(remainingMillis, detailsLayout, "Just a sample, your real stats in about ");
  }


  /**
   * A click on the card itself goes to the chart handler with a null view, so both paths open the
   * same screen.
   */
  @Override
  public void onClick(View view) {
    onBarChartClick(null);
  }

  @OnClick(R.id.barchart_stats_assistant)
  public void onBarChartClick(View view) {
    super.onClick(view);

    // Any remaining time of -1 or less counts as enough data; a remaining time of 0 or more gives
    // false.
    boolean enoughData = statsItem.getRemainingMillis() <= -1L;

    Intent intent = new Intent(context, StatsActivity.class);
    intent.putExtra("INTENT_ENOUGH_DATA", enoughData);
    intent.putExtra("INTENT_ASSISTANT_STATS", true);
    intent.putExtra("INTENT_PERIOD_MODE", 7);
    intent.putExtra("INTENT_DATA_MODE", 0);
    intent.putExtra("INTENT_PERIOD_START", statsItem.getCount(false));
    intent.putExtra("INTENT_PERIOD_END", statsItem.getCount(true));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    context.startActivity(intent);
  }


  /**
   * Returns null for an empty map; otherwise one bar per map entry, in the map's iteration order,
   * at x = 0, 1, 2 and so on.
   */
  private com.github.mikephil.charting.data.BarData buildBarData() {
    com.github.mikephil.charting.data.BarData data = null;

    Map<Long, Long> map = statsItem.getCachedStats();

    final int size = map.size();
    int[] colors = new int[size];

    List<BarEntry> bars = new ArrayList<>();
    if (size > 0) {
      if (size == 1) {
        // Add an empty bar when there is only one entry
        BarEntry barEntry = new BarEntry(0, 0, 0);
        bars.add(barEntry);
      }

      int offset = 0;
      // Each bar's y value is the duration and its data object is the activity id; colors[offset]
      // matches the bar at that x position.
      for (Map.Entry<Long, Long> entry : map.entrySet()) {
        long activity = entry.getKey();
        long duration = entry.getValue().intValue();
        BarEntry barEntry = new BarEntry(offset, duration, activity);
        bars.add(barEntry);
        colors[offset] = android.support.design.b.a_2.getCategoryColor(activity);
        offset++;
      }

      com.github.mikephil.charting.data.BarDataSet durations = new com.github.mikephil.charting.data.BarDataSet(bars, " ");
      durations.setColors(colors);
      // Bar labels show the bar's duration value formatted by TimeFormat instead of the raw
      // number.
      durations.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
        @Override public String getFormattedValue(float value) {
          return TimeFormat.formatDuration((long) value, true);
        }
      });
      durations.setValueTextSize(10f);


      data = new com.github.mikephil.charting.data.BarData(durations);
      data.setBarWidth(0.8f);
    }

    return data;
  }


  /**
   * Builds a custom legend from the same cached stats the bars use, ordered from largest to
   * smallest duration.
   */
  private void styleLegend(com.github.mikephil.charting.components.Legend legend) {
    // Sorting by value descending puts the largest durations first; for example {3:500, 5:900,
    // 1:200} gives the order 5, 3, 1.
    LinkedHashMap<Long, Long> map = StringMathUtil.sortByValueDesc(statsItem.getCachedStats());
    final int size = map.size();
    int[] legendColors = new int[size];
    String[] legendLabels = new String[size];
    List<com.github.mikephil.charting.components.LegendEntry> legendEntries = new ArrayList<>();

    // Only the first four activities get a label and a color.
    int o = -1;
    for (Map.Entry<Long, Long> entry : map.entrySet()) {
      o++;
      if (o > 3) {
        break;
      }

      Long activity = entry.getKey();
      legendColors[o] = android.support.design.b.a_2.getCategoryColor(activity);
      legendLabels[o] = android.support.design.b.a_2.getCategoryName(activity);
      new StringBuilder("Legend ").append(legendColors[o]).append(" ").append(legendLabels[o]);
    }

    // One legend entry is created per map entry; slots past the fourth keep their array defaults
    // of a null label and color 0.
    for (int i = 0; i < size; i++) {
      com.github.mikephil.charting.components.LegendEntry entry = new com.github.mikephil.charting.components.LegendEntry(legendLabels[i],
          com.github.mikephil.charting.components.Legend.LegendForm.CIRCLE,
          12f,
          12f,
          null,
          legendColors[i]);

      legendEntries.add(entry);
    }

    // setCustom replaces the legend entries the chart would derive from the data set with the list
    // built above.
    legend.setCustom(legendEntries);
    legend.setEnabled(true);
    legend.a(true);
    legend.setForm(com.github.mikephil.charting.components.Legend.LegendForm.CIRCLE);
    legend.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL);
    legend.setPosition(com.github.mikephil.charting.components.Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
    legend.setTextColor(Color.BLACK);
  }
}
