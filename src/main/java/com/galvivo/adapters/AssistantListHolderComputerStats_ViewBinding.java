/*
 * Binds the twelve views of an AssistantListHolderComputerStats to its fields after the parent
 * binding has run, and clears them again on unbind. The layout ids carry a phone_stats prefix, and
 * detailsLayout comes from assistant_phone_stats_details_layout, so the inflated layout must
 * contain those ids. Every lookup is required: a missing id or a view of another type makes the
 * constructor throw, with the field named in the message.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galvivo.R;

public class AssistantListHolderComputerStats_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  private AssistantListHolderComputerStats target;

  public AssistantListHolderComputerStats_ViewBinding(AssistantListHolderComputerStats target, View source) {
    super(target, source);

    this.target = target;

    // The row containers and detailsLayout are found as plain Views, matching their View field
    // types; the remaining views are checked against ImageView or TextView.
    target.mostPopularAppLayout = Utils.findRequiredView(source, R.id.phone_stats_most_popular_app_layout, "field 'mostPopularAppLayout'");
    target.mostPopularAppRowIcon = Utils.findRequiredViewAsType(source, R.id.phone_stats_most_popular_app_row_icon, "field 'mostPopularAppRowIcon'", ImageView.class);
    target.mostPopularAppRowTextLeft = Utils.findRequiredViewAsType(source, R.id.phone_stats_most_popular_app_row_text_left, "field 'mostPopularAppRowTextLeft'", TextView.class);
    target.mostPopularAppRowTextRight = Utils.findRequiredViewAsType(source, R.id.phone_stats_most_popular_app_row_text_right, "field 'mostPopularAppRowTextRight'", TextView.class);
    target.secondPopularAppRowIcon = Utils.findRequiredViewAsType(source, R.id.phone_stats_second_popular_app_row_icon, "field 'secondPopularAppRowIcon'", ImageView.class);
    target.secondPopularAppRowTextLeft = Utils.findRequiredViewAsType(source, R.id.phone_stats_second_popular_app_row_text_left, "field 'secondPopularAppRowTextLeft'", TextView.class);
    target.secondPopularAppRowTextRight = Utils.findRequiredViewAsType(source, R.id.phone_stats_second_popular_app_row_text_right, "field 'secondPopularAppRowTextRight'", TextView.class);
    target.secondPopularAppLayout = Utils.findRequiredView(source, R.id.phone_stats_second_popular_app_layout, "field 'secondPopularAppLayout'");
    target.totalTimeRowTextLeft = Utils.findRequiredViewAsType(source, R.id.phone_stats_total_time_row_text_left, "field 'totalTimeRowTextLeft'", TextView.class);
    target.totalTimeRowTextRight = Utils.findRequiredViewAsType(source, R.id.phone_stats_total_time_row_text_right, "field 'totalTimeRowTextRight'", TextView.class);
    target.periodText = Utils.findRequiredViewAsType(source, R.id.phone_stats_period_text, "field 'periodText'", TextView.class);
    target.detailsLayout = Utils.findRequiredView(source, R.id.assistant_phone_stats_details_layout, "field 'detailsLayout'");
  }

  @Override
  public final void unbind() {
    AssistantListHolderComputerStats target = this.target;
    // A cleared target guards against a second unbind, which throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twelve fields are nulled, so the holder must not run updateViews or refresh after
    // unbind.
    target.mostPopularAppLayout = null;
    target.mostPopularAppRowIcon = null;
    target.mostPopularAppRowTextLeft = null;
    target.mostPopularAppRowTextRight = null;
    target.secondPopularAppRowIcon = null;
    target.secondPopularAppRowTextLeft = null;
    target.secondPopularAppRowTextRight = null;
    target.secondPopularAppLayout = null;
    target.totalTimeRowTextLeft = null;
    target.totalTimeRowTextRight = null;
    target.periodText = null;
    target.detailsLayout = null;

    // The parent's fields are released last.
    super.unbind();
  }
}
