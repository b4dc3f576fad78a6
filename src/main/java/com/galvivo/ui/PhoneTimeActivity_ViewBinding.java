/*
 * Copies the views PhoneTimeActivity needs from its inflated layout into that activity's fields,
 * and clears them on unbind. Each required lookup throws with the quoted field name if its id is
 * missing or, for typed lookups, if the view has a different class, so a layout change fails at
 * bind time instead of as a later null. The constructor and unbind cover the same fields, so
 * adding a view means editing both. After unbind the activity's view fields are null.
 */
package com.galvivo.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.R;

public class PhoneTimeActivity_ViewBinding implements Unbinder {
    private PhoneTimeActivity target;

    public PhoneTimeActivity_ViewBinding(PhoneTimeActivity target, View source) {
        // target is kept only so unbind can reach the same activity; source is the root view the
        // ids are searched under.
        this.target = target;
        // Toolbar area: its container, the toolbar itself and the settings icon.
        target.toolbarLayout = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", RelativeLayout.class);
        target.toolbar = (Toolbar) Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.settings = (ImageView) Utils.findRequiredViewAsType(source, R.id.settings, "field 'settings'", ImageView.class);
        // Two summary text views.
        target.textTime = (TextView) Utils.findRequiredViewAsType(source, R.id.textTime, "field 'textTime'", TextView.class);
        target.textOpens = (TextView) Utils.findRequiredViewAsType(source, R.id.textOpens, "field 'textOpens'", TextView.class);
        // Goal row: its container, two plain views, a percent text and a bar container.
        target.layoutGoal = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.layoutGoal, "field 'layoutGoal'", RelativeLayout.class);
        // These two use findRequiredView with no cast, so any View class at these ids is accepted.
        target.viewRowBottomColor = Utils.findRequiredView(source, R.id.row_bottom_color, "field 'viewRowBottomColor'");
        target.viewRowBottomGrey = Utils.findRequiredView(source, R.id.row_bottom_grey, "field 'viewRowBottomGrey'");
        target.textViewRowTextPercent = (TextView) Utils.findRequiredViewAsType(source, R.id.row_text_percent, "field 'textViewRowTextPercent'", TextView.class);
        target.linearLayoutBar = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.linearLayoutBar, "field 'linearLayoutBar'", LinearLayout.class);
        // Seek bar and goal text, then the goal detail block with its text and image.
        target.seekBarTimeSpent = (SeekBar) Utils.findRequiredViewAsType(source, R.id.seekBarTimeSpent, "field 'seekBarTimeSpent'", SeekBar.class);
        target.textGoal = (TextView) Utils.findRequiredViewAsType(source, R.id.textGoal, "field 'textGoal'", TextView.class);
        target.goalDetailTimeSpent = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.goalDetailTimeSpent, "field 'goalDetailTimeSpent'", RelativeLayout.class);
        target.textViewTimeSpent = (TextView) Utils.findRequiredViewAsType(source, R.id.textViewTimeSpent, "field 'textViewTimeSpent'", TextView.class);
        target.validateTimeSpent = (ImageView) Utils.findRequiredViewAsType(source, R.id.validateTimeSpent, "field 'validateTimeSpent'", ImageView.class);
        // Three matching slots follow, each a RelativeLayout with an icon and three text views;
        // the 1, 2 and 3 suffixes of ids and fields must stay in step.
        target.popular1 = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.popular1, "field 'popular1'", RelativeLayout.class);
        target.icon1 = (ImageView) Utils.findRequiredViewAsType(source, R.id.icon1, "field 'icon1'", ImageView.class);
        target.name1 = (TextView) Utils.findRequiredViewAsType(source, R.id.name1, "field 'name1'", TextView.class);
        target.opens1 = (TextView) Utils.findRequiredViewAsType(source, R.id.opens1, "field 'opens1'", TextView.class);
        target.time1 = (TextView) Utils.findRequiredViewAsType(source, R.id.time1, "field 'time1'", TextView.class);
        target.popular2 = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.popular2, "field 'popular2'", RelativeLayout.class);
        target.icon2 = (ImageView) Utils.findRequiredViewAsType(source, R.id.icon2, "field 'icon2'", ImageView.class);
        target.name2 = (TextView) Utils.findRequiredViewAsType(source, R.id.name2, "field 'name2'", TextView.class);
        target.opens2 = (TextView) Utils.findRequiredViewAsType(source, R.id.opens2, "field 'opens2'", TextView.class);
        target.time2 = (TextView) Utils.findRequiredViewAsType(source, R.id.time2, "field 'time2'", TextView.class);
        target.popular3 = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.popular3, "field 'popular3'", RelativeLayout.class);
        target.icon3 = (ImageView) Utils.findRequiredViewAsType(source, R.id.icon3, "field 'icon3'", ImageView.class);
        target.name3 = (TextView) Utils.findRequiredViewAsType(source, R.id.name3, "field 'name3'", TextView.class);
        target.opens3 = (TextView) Utils.findRequiredViewAsType(source, R.id.opens3, "field 'opens3'", TextView.class);
        target.time3 = (TextView) Utils.findRequiredViewAsType(source, R.id.time3, "field 'time3'", TextView.class);
        // The chart view from the charting library is cast and checked like the standard widgets.
        target.barChartTimeSpentOnPhone = (BarChart) Utils.findRequiredViewAsType(source, R.id.barChartTimeSpentOnPhone, "field 'barChartTimeSpentOnPhone'", BarChart.class);
        // Permission block and its button, then two images.
        target.layoutPermission = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.layoutPermission, "field 'layoutPermission'", LinearLayout.class);
        target.buttonPermission = (Button) Utils.findRequiredViewAsType(source, R.id.buttonPermission, "field 'buttonPermission'", Button.class);
        target.imageMostUsed = (ImageView) Utils.findRequiredViewAsType(source, R.id.imageMostUsed, "field 'imageMostUsed'", ImageView.class);
        target.imageLastDays = (ImageView) Utils.findRequiredViewAsType(source, R.id.imageLastDays, "field 'imageLastDays'", ImageView.class);
    }

    @Override
    public final void unbind() {
        PhoneTimeActivity target = this.target;
        if (target == null) {
            // Thrown on a second unbind, since the first call clears target below.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later unbind hits the check above.
        this.target = null;
        // Nulls every field the constructor set, in the same order, so these fields hold no views
        // after unbinding.
        target.toolbarLayout = null;
        target.toolbar = null;
        target.settings = null;
        target.textTime = null;
        target.textOpens = null;
        target.layoutGoal = null;
        target.viewRowBottomColor = null;
        target.viewRowBottomGrey = null;
        target.textViewRowTextPercent = null;
        target.linearLayoutBar = null;
        target.seekBarTimeSpent = null;
        target.textGoal = null;
        target.goalDetailTimeSpent = null;
        target.textViewTimeSpent = null;
        target.validateTimeSpent = null;
        // The three slot groups are cleared like the rest, slot by slot.
        target.popular1 = null;
        target.icon1 = null;
        target.name1 = null;
        target.opens1 = null;
        target.time1 = null;
        target.popular2 = null;
        target.icon2 = null;
        target.name2 = null;
        target.opens2 = null;
        target.time2 = null;
        target.popular3 = null;
        target.icon3 = null;
        target.name3 = null;
        target.opens3 = null;
        target.time3 = null;
        target.barChartTimeSpentOnPhone = null;
        target.layoutPermission = null;
        target.buttonPermission = null;
        target.imageMostUsed = null;
        target.imageLastDays = null;
    }
}
