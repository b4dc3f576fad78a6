/*
 * Connects BalanceActivity's fifteen view fields to the views in its layout by resource id and
 * clears them on unbind. The constructor assigns every field in one pass, and each find helper
 * throws if its id is missing or the view has another type, so the layout must hold all of them.
 * unbind nulls each field and the stored target in turn. A stale binding cannot be reused, and
 * after unbind the activity's view fields are all null.
 */
package com.galvivo.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.R;

public class BalanceActivity_ViewBinding implements Unbinder {
  private BalanceActivity target;

  public BalanceActivity_ViewBinding(BalanceActivity target, View source) {
    // The target is kept so unbind can later clear the same activity's fields.
    this.target = target;

    // Each lookup passes a field description that appears in the exception message when the view
    // cannot be found or cast.
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.settings = Utils.findRequiredViewAsType(source, R.id.settings, "field 'settings'", ImageView.class);
    target.textPersonal = Utils.findRequiredViewAsType(source, R.id.textViewPersonal, "field 'textPersonal'", TextView.class);
    target.textWork = Utils.findRequiredViewAsType(source, R.id.textViewWork, "field 'textWork'", TextView.class);
    target.layoutGoal = Utils.findRequiredViewAsType(source, R.id.layoutGoal, "field 'layoutGoal'", RelativeLayout.class);
    target.layoutCurrentPlace = Utils.findRequiredViewAsType(source, R.id.layoutCurrentPlace, "field 'layoutCurrentPlace'", RelativeLayout.class);
    target.placeText = Utils.findRequiredViewAsType(source, R.id.placeText, "field 'placeText'", TextView.class);
    target.placeImageEdit = Utils.findRequiredViewAsType(source, R.id.placeImageEdit, "field 'placeImageEdit'", ImageView.class);
    target.layoutNewPlaces = Utils.findRequiredViewAsType(source, R.id.layoutNewPlaces, "field 'layoutNewPlaces'", LinearLayout.class);
    target.listViewNewPlaces = Utils.findRequiredViewAsType(source, R.id.listViewNewPlaces, "field 'listViewNewPlaces'", ListView.class);
    target.imageHistory = Utils.findRequiredViewAsType(source, R.id.imageHistory, "field 'imageHistory'", ImageView.class);
    target.barChartHistory = Utils.findRequiredViewAsType(source, R.id.barChartHistory, "field 'barChartHistory'", BarChart.class);
    target.layoutPermission = Utils.findRequiredViewAsType(source, R.id.layoutPermission, "field 'layoutPermission'", LinearLayout.class);
    target.buttonPermission = Utils.findRequiredViewAsType(source, R.id.buttonPermission, "field 'buttonPermission'", Button.class);
  }

  @Override
  public final void unbind() {
    BalanceActivity target = this.target;
    // A second call finds target already cleared and throws IllegalStateException rather than
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLayout = null;
    target.toolbar = null;
    target.settings = null;
    target.textPersonal = null;
    target.textWork = null;
    target.layoutGoal = null;
    target.layoutCurrentPlace = null;
    target.placeText = null;
    target.placeImageEdit = null;
    target.layoutNewPlaces = null;
    target.listViewNewPlaces = null;
    target.imageHistory = null;
    target.barChartHistory = null;
    target.layoutPermission = null;
    target.buttonPermission = null;
  }
}
