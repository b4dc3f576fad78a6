/*
 * Shows an assistant card with the week's top activity for workweek and weekend, plus an online
 * section, read from a WeeklyReportCard. bind stores the card, then prepareData copies the totals
 * into fields and updateViews draws from those fields. refresh only redraws from the stored fields
 * and does not reload them, so new card data appears only after the next bind. Both steps do
 * nothing unless the card's state is 1, and a click opens WeeklyReportFullActivity.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galvivo.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.WeeklyReportCard;
import com.galvivo.data.ActivityCache;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.WeeklyReportFullActivity;

class AssistantListHolderWeeklyReport extends AssistantListHolderGenericItem {
  private static String tag = " AssistantWeeklyReport ";
  private static final ErrorLogger logger = android.support.design.b.a_2.crashLogger.a(AssistantListHolderWeeklyReport.class.getSimpleName());
  /**
   * Card set in bind; prepareData and refreshViews read its state.
   */
  private WeeklyReportCard item5;
  @BindView(R.id.relativeLayout4)
  RelativeLayout layoutWorkWeek;
  @BindView(R.id.relativeLayout3)
  RelativeLayout layoutWeekend;
  @BindView(R.id.relativeLayout2)
  RelativeLayout layoutOnline;
  @BindView(R.id.tv_activity_workweek_name_weeklyreport_card)
  TextView tvNameActivityWorkWeek;
  @BindView(R.id.tv_activity_weekend_name_weeklyreport_card)
  TextView tvNameActivityWeekend;
  @BindView(R.id.tv_activity_workweek_duration_weeklyreport_card)
  TextView tvNameDurationActivityWorkweek;
  @BindView(R.id.tv_activity_weekend_duration_weeklyreport_card)
  TextView tvNameDurationActivityWeekend;
  @BindView(R.id.img_activity_workweek_weeklyreport_card)
  ImageView iconActivityWorkweek;
  @BindView(R.id.img_activity_weekend_weeklyreport_card)
  ImageView iconActivityWeekend;
  @BindView(R.id.tv_online_duration_weekly_report_card)
  TextView tvOnlineDuration;
  @BindView(R.id.imageView_online_mostly_weekly_report_card)
  ImageView iconActivityOnline;
  @BindView(R.id.tv_online_activity_duration_weekly_report_card)
  TextView tvActivityOnlineDuration;
  @BindView(R.id.tv_online_mostly_weekly_report_card)
  TextView tvActivityOnlineName;
  /**
   * Values cached by prepareData; they stay from the last state-1 card if a later card is in
   * another state.
   */
  private long workweekActivity;
  private long weekendActivity;
  private long workweekHours;
  private long weekendHours;
  private long onlineActivity;
  private long onlineHours;


  @Override
  protected final int getIconResId() {
    return R.drawable.ic_assignment_white_24dp;
  }


  AssistantListHolderWeeklyReport(AssistantListAdapter assistantListAdapter, View view) {
    super(assistantListAdapter, view);
  }


  @Override
  final void bind(AssistantItem item, int position) {
    super.bind(item, position);
    item5 = (WeeklyReportCard) item;
    prepareData();
    updateViews();
  }


  @Override
  final void prepareData() {
    (new StringBuilder()).append(tag).append("loadData: ");
    if (item5.getState() == 1) {
      workweekActivity = item5.getPrimaryTotals().first;
      weekendActivity = item5.getSecondaryTotals().first;

      // Integer division drops partial hours: 9,000,000 ms of 3,600,000 ms per hour gives 2, not
      // 2.5.
      workweekHours = item5.getPrimaryTotals().second / DateUtils.HOUR_IN_MILLIS;


      weekendHours = item5.getSecondaryTotals().second / DateUtils.HOUR_IN_MILLIS;

      onlineActivity = item5.getTertiaryTotals().first;
      // Converted the same way as the other hour totals, by dividing by the milliseconds in an
      // hour.
      onlineHours = item5.getWeekId() / DateUtils.HOUR_IN_MILLIS;

      (new StringBuilder()).append(tag).append("loadData: ").append(workweekActivity).append(" workweek ")
          .append(ActivityCache.getName(workweekActivity)).append(" \n ").append(weekendActivity).
          append("weekend ").append(ActivityCache.getName(weekendActivity));
    } else {
      (new StringBuilder("loadData: LoadingStatus")).append(item5.getState());
    }

  }

  @Override
  final void updateViews() {
    (new StringBuilder()).append(tag).append("initViews: ");
    refreshViews();
  }

  @Override
  final void refresh() {
    (new StringBuilder()).append(tag).append("updateView: ");
    refreshViews();
  }

  private void refreshViews() {

    // Nothing is changed unless the card's state is 1, so views keep their previous contents
    // otherwise.
    if (item5.getState() == 1) {

      // An activity id of 0 counts as no activity, and its whole section is hidden.
      boolean hasNoWorkWeekActivity = workweekActivity == 0;
      boolean hasNoWeekendActivity = weekendActivity == 0;

      if (hasNoWorkWeekActivity) {
        layoutWorkWeek.setVisibility(View.GONE);
      } else {
        layoutWorkWeek.setVisibility(View.VISIBLE);
      }

      if (hasNoWeekendActivity) {
        layoutWeekend.setVisibility(View.GONE);
      } else {
        layoutWeekend.setVisibility(View.VISIBLE);
      }

      // The online section is always hidden, though its views are still filled in below.
      layoutOnline.setVisibility(View.GONE);
      tvNameActivityWorkWeek.setText(ActivityCache.getName(workweekActivity));
      tvNameActivityWeekend.setText(ActivityCache.getName(weekendActivity));
      tvActivityOnlineName.setText(ActivityCache.getName(onlineActivity));
      tvNameDurationActivityWorkweek.setText(TimeFormat.formatHours((float) workweekHours, false));
      tvNameDurationActivityWeekend.setText(TimeFormat.formatHours((float) weekendHours, false));
      tvActivityOnlineDuration.setText(TimeFormat.formatHours((float) onlineActivity, false));
      tvOnlineDuration.setText(TimeFormat.formatHours((float) onlineHours, false));
      tvNameDurationActivityWorkweek.setTextColor(ActivityCache.getColor(workweekActivity));
      tvNameDurationActivityWeekend.setTextColor(ActivityCache.getColor(weekendActivity));
      tvActivityOnlineDuration.setTextColor(ActivityCache.getColor(onlineActivity));
      tvOnlineDuration.setTextColor(Color.CYAN);
      // Each icon is bound from the cached activity id, using the same ids that choose the names
      // and colors above.
      ActivityIconManager
          .bindIcon(iconActivityWorkweek, workweekActivity, null, false, false, 1, 0L);
      ActivityIconManager
          .bindIcon(iconActivityWeekend, weekendActivity, null, false, false, 1, 0L);
      ActivityIconManager.bindIcon(iconActivityOnline, onlineActivity, null, false, false, 1, 0L);
    }
  }

  @Override public void onClick(View view) {
    super.onClick(view);

    Intent intent = new Intent(new Intent(context, WeeklyReportFullActivity.class));
    // The extra flag tells the full report screen that it was opened from the assistant card.
    intent.putExtra("INTENT_ASSISTANT_REQUEST_WEEKLYREPORT_KEY", true);
    context.startActivity(intent);
  }
}
