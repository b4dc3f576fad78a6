/*
 * Assigns the weekly report card's layouts, text views and icons to the holder by id, and clears
 * each of them again on unbind. Every lookup must find a view of the expected type, or the binding
 * throws.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galvivo.R;

public class AssistantListHolderWeeklyReport_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  private AssistantListHolderWeeklyReport target;

  /**
   * super runs first, so the shared card views are bound before the weekly report views.
   */
  public AssistantListHolderWeeklyReport_ViewBinding(AssistantListHolderWeeklyReport target, View v) {
    super(target, v);
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the message
    // names the field to help trace it.
    target.layoutWorkWeek = Utils.findRequiredViewAsType(v, R.id.relativeLayout4, "field 'layoutWorkWeek'", RelativeLayout.class);
    target.layoutWeekend = Utils.findRequiredViewAsType(v, R.id.relativeLayout3, "field 'layoutWeekend'", RelativeLayout.class);
    // The online section's layout is bound here even though the holder always hides it when
    // drawing.
    target.layoutOnline = Utils.findRequiredViewAsType(v, R.id.relativeLayout2, "field 'layoutOnline'", RelativeLayout.class);
    target.tvNameActivityWorkWeek = Utils.findRequiredViewAsType(v, R.id.tv_activity_workweek_name_weeklyreport_card, "field 'tvNameActivityWorkWeek'", TextView.class);
    target.tvNameActivityWeekend = Utils.findRequiredViewAsType(v, R.id.tv_activity_weekend_name_weeklyreport_card, "field 'tvNameActivityWeekend'", TextView.class);
    target.tvNameDurationActivityWorkweek = Utils.findRequiredViewAsType(v, R.id.tv_activity_workweek_duration_weeklyreport_card, "field 'tvNameDurationActivityWorkweek'", TextView.class);
    target.tvNameDurationActivityWeekend = Utils.findRequiredViewAsType(v, R.id.tv_activity_weekend_duration_weeklyreport_card, "field 'tvNameDurationActivityWeekend'", TextView.class);
    target.iconActivityWorkweek = Utils.findRequiredViewAsType(v, R.id.img_activity_workweek_weeklyreport_card, "field 'iconActivityWorkweek'", ImageView.class);
    target.iconActivityWeekend = Utils.findRequiredViewAsType(v, R.id.img_activity_weekend_weeklyreport_card, "field 'iconActivityWeekend'", ImageView.class);
    target.tvOnlineDuration = Utils.findRequiredViewAsType(v, R.id.tv_online_duration_weekly_report_card, "field 'tvOnlineDuration'", TextView.class);
    // The online icon is an ImageView, so the holder can bind an activity icon into it like the
    // workweek and weekend icons.
    target.iconActivityOnline = Utils.findRequiredViewAsType(v, R.id.imageView_online_mostly_weekly_report_card, "field 'iconActivityOnline'", ImageView.class);
    target.tvActivityOnlineDuration = Utils.findRequiredViewAsType(v, R.id.tv_online_activity_duration_weekly_report_card, "field 'tvActivityOnlineDuration'", TextView.class);
    target.tvActivityOnlineName = Utils.findRequiredViewAsType(v, R.id.tv_online_mostly_weekly_report_card, "field 'tvActivityOnlineName'", TextView.class);
  }

  /**
   * Clears each field bound above, then lets the base binding clear its own fields.
   */
  @Override public final void unbind() {
    AssistantListHolderWeeklyReport target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the views stops the holder from keeping the old layout alive after it is unbound.
    target.layoutWorkWeek = null;
    target.layoutWeekend = null;
    target.layoutOnline = null;
    target.tvNameActivityWorkWeek = null;
    target.tvNameActivityWeekend = null;
    target.tvNameDurationActivityWorkweek = null;
    target.tvNameDurationActivityWeekend = null;
    target.iconActivityWorkweek = null;
    target.iconActivityWeekend = null;
    target.tvOnlineDuration = null;
    target.iconActivityOnline = null;
    target.tvActivityOnlineDuration = null;
    target.tvActivityOnlineName = null;

    super.unbind();
  }
}
