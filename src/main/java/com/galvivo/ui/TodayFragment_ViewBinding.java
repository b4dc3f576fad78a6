/*
 * Binds TodayFragment's view fields to the views in an inflated layout and clears them again. The
 * constructor looks up each id in source with Utils.findRequiredViewAsType or
 * Utils.findRequiredView and stores the result on target. unbind nulls the same fields. The
 * constructor must run after the layout exists, and unbind may run only once per instance, because
 * it clears target and throws on a second call.
 */
package com.galvivo.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.galvivo.R;
import com.galvivo.ui.customUI.AnimatedExpandableListView;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;

public class TodayFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. The constructor sets it and unbind nulls it, so null
   * here means the bindings were already released.
   */
  private TodayFragment target;

  /**
   * source must contain every id looked up below. A required lookup that finds no view, or finds a
   * view of another type, fails with the quoted field name in its message.
   */
  public TodayFragment_ViewBinding(TodayFragment target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.layoutTutorial = Utils.findRequiredViewAsType(source, R.id.layoutTutorial, "field 'layoutTutorial'", RelativeLayout.class);
    target.closeTutorial = Utils.findRequiredViewAsType(source, R.id.closeTutorial, "field 'closeTutorial'", ImageView.class);
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.pieChart, "field 'pieChart'", PieChart.class);
    target.pieBack = Utils.findRequiredViewAsType(source, R.id.pieBack, "field 'pieBack'", ImageView.class);
    target.pieCenter = Utils.findRequiredViewAsType(source, R.id.pieCenter, "field 'pieCenter'", RelativeLayout.class);
    target.pieCenterImage = Utils.findRequiredViewAsType(source, R.id.pieCenterImage, "field 'pieCenterImage'", ImageView.class);
    target.pieText = Utils.findRequiredViewAsType(source, R.id.pieText, "field 'pieText'", TextView.class);
    target.pieList = Utils.findRequiredViewAsType(source, R.id.pieList, "field 'pieList'", AnimatedExpandableListView.class);
    // pieBlock, currentSpacer1, currentSpacer2 and calendar_day_left_border_line are looked up
    // with findRequiredView and no cast, so those fields only need to accept a plain View.
    target.pieBlock = Utils.findRequiredView(source, R.id.pieBlock, "field 'pieBlock'");
    target.cardCurrent = Utils.findRequiredViewAsType(source, R.id.cardCurrent, "field 'cardCurrent'", CardView.class);
    target.currentImage = Utils.findRequiredViewAsType(source, R.id.currentImage, "field 'currentImage'", ImageView.class);
    target.currentText = Utils.findRequiredViewAsType(source, R.id.currentText, "field 'currentText'", TextView.class);
    target.currentSpacer1 = Utils.findRequiredView(source, R.id.currentSpacer1, "field 'currentSpacer1'");
    target.currentEdit = Utils.findRequiredViewAsType(source, R.id.currentEdit, "field 'currentEdit'", ImageView.class);
    target.currentSpacer2 = Utils.findRequiredView(source, R.id.currentSpacer2, "field 'currentSpacer2'");
    target.currentAdd = Utils.findRequiredViewAsType(source, R.id.currentAdd, "field 'currentAdd'", ImageView.class);
    target.currentDetailEdit = Utils.findRequiredViewAsType(source, R.id.currentDetailEdit, "field 'currentDetailEdit'", RelativeLayout.class);
    target.currentDetailAdd = Utils.findRequiredViewAsType(source, R.id.currentDetailAdd, "field 'currentDetailAdd'", RelativeLayout.class);
    target.cardNewPlaces = Utils.findRequiredViewAsType(source, R.id.cardNewPlaces, "field 'cardNewPlaces'", CardView.class);
    target.listViewNewPlaces = Utils.findRequiredViewAsType(source, R.id.listViewNewPlaces, "field 'listViewNewPlaces'", ListView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    target.cardCalendar = Utils.findRequiredViewAsType(source, R.id.cardCalendar, "field 'cardCalendar'", CardView.class);
    target.recyclerViewDays = Utils.findRequiredViewAsType(source, R.id.recyclerViewDays, "field 'recyclerViewDays'", ColorFadeRecyclerView.class);
    target.calendar_day_left_border_line = Utils.findRequiredView(source, R.id.calendar_day_left_border_line, "field 'calendar_day_left_border_line'");
  }

  @Override
  public final void unbind() {
    // Copies target to a local and clears the field before nulling the views, so a second unbind
    // sees null and throws instead of running again.
    TodayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment no longer holds its
    // views. Any field added to the constructor needs a matching line in this list.
    target.scrollView = null;
    target.layoutTutorial = null;
    target.closeTutorial = null;
    target.pieChart = null;
    target.pieBack = null;
    target.pieCenter = null;
    target.pieCenterImage = null;
    target.pieText = null;
    target.pieList = null;
    target.pieBlock = null;
    target.cardCurrent = null;
    target.currentImage = null;
    target.currentText = null;
    target.currentSpacer1 = null;
    target.currentEdit = null;
    target.currentSpacer2 = null;
    target.currentAdd = null;
    target.currentDetailEdit = null;
    target.currentDetailAdd = null;
    target.cardNewPlaces = null;
    target.listViewNewPlaces = null;
    target.gridView = null;
    target.cardCalendar = null;
    target.recyclerViewDays = null;
    target.calendar_day_left_border_line = null;
  }
}
