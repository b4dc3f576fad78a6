/*
 * Finds each widget of the concentration screen under a given root view by resource ID and stores
 * it in the matching field of a ConcentrationActivity, then clears those same fields on request.
 * The constructor does every lookup at once, so each listed ID must exist under source with the
 * expected widget class, or construction fails before the activity can use any view. unbind undoes
 * the constructor field by field and works only once per instance, so the two member lists must be
 * kept in step when a view is added or removed.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.R;

public class ConcentrationActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, which treats the null as its already-unbound
     * marker.
     */
    private ConcentrationActivity target;

    /**
     * The activity's fields are assigned directly, so they must not be private for this class in
     * the same package to reach them.
     */
    public ConcentrationActivity_ViewBinding(ConcentrationActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws IllegalStateException naming the field, e.g. "field
        // 'barChartTimeSpentOnPhone'", when the ID is absent or the view is not a BarChart; the
        // lookups after it are then never run.
        target.barChartTimeSpentOnPhone = Utils.findRequiredViewAsType(source, R.id.barChartTimeSpentOnPhone, "field 'barChartTimeSpentOnPhone'", BarChart.class);
        target.barChartScreenOn = Utils.findRequiredViewAsType(source, R.id.barChartScreenOn, "field 'barChartScreenOn'", BarChart.class);
        target.notificationCheckBox = Utils.findRequiredViewAsType(source, R.id.notificationCheckBox, "field 'notificationCheckBox'", CheckBox.class);
        target.lockscreenCheckBox = Utils.findRequiredViewAsType(source, R.id.lockscreenCheckBox, "field 'lockscreenCheckBox'", CheckBox.class);
        target.veryAnnoyingNotificationCheckBox = Utils.findRequiredViewAsType(source, R.id.veryAnnoyingNotificationCheckBox, "field 'veryAnnoyingNotificationCheckBox'", CheckBox.class);
        target.seekBarScreenOn = Utils.findRequiredViewAsType(source, R.id.seekBarScreenOn, "field 'seekBarScreenOn'", SeekBar.class);
        target.textViewSeekBarScreenOn = Utils.findRequiredViewAsType(source, R.id.textViewSeekBarScreenOn, "field 'textViewSeekBarScreenOn'", TextView.class);
        target.seekBarTimeSpent = Utils.findRequiredViewAsType(source, R.id.seekBarTimeSpent, "field 'seekBarTimeSpent'", SeekBar.class);
        target.textViewTimeSpent = Utils.findRequiredViewAsType(source, R.id.textViewTimeSpent, "field 'textViewTimeSpent'", TextView.class);
        target.textViewWhitelist = Utils.findRequiredViewAsType(source, R.id.textViewWhitelist, "field 'textViewWhitelist'", TextView.class);
        target.layoutWhitelist = Utils.findRequiredViewAsType(source, R.id.layoutWhitelist, "field 'layoutWhitelist'", RelativeLayout.class);
        target.layoutToday = Utils.findRequiredViewAsType(source, R.id.layoutToday, "field 'layoutToday'", RelativeLayout.class);
        target.textViewToday = Utils.findRequiredViewAsType(source, R.id.textViewToday, "field 'textViewToday'", TextView.class);
        target.textViewTodayTime = Utils.findRequiredViewAsType(source, R.id.textViewTodayTime, "field 'textViewTodayTime'", TextView.class);
        target.imageViewSearchIcon = Utils.findRequiredViewAsType(source, R.id.imageViewSearchIcon, "field 'imageViewSearchIcon'", ImageView.class);
        target.imageViewSearchIconStat = Utils.findRequiredViewAsType(source, R.id.imageViewSearchIconStat, "field 'imageViewSearchIconStat'", ImageView.class);
        target.textViewDisplayLimitText = Utils.findRequiredViewAsType(source, R.id.textViewDisplayLimitText, "field 'textViewDisplayLimitText'", TextView.class);
        target.textViewWatchlist = Utils.findRequiredViewAsType(source, R.id.textViewWatchlist, "field 'textViewWatchlist'", TextView.class);
        target.layoutWatchlist = Utils.findRequiredViewAsType(source, R.id.layoutWatchlist, "field 'layoutWatchlist'", RelativeLayout.class);
        // Only fields are assigned here; no listeners are attached to any of these views.
        target.relativeLayoutHelpNotificationCheckBox = Utils.findRequiredViewAsType(source, R.id.relativeLayoutHelpNotificationCheckBox, "field 'relativeLayoutHelpNotificationCheckBox'", RelativeLayout.class);
        target.relativeLayoutHelpTrackOnLockScreen = Utils.findRequiredViewAsType(source, R.id.relativeLayoutHelpTrackOnLockScreen, "field 'relativeLayoutHelpTrackOnLockScreen'", RelativeLayout.class);
        target.relativeLayoutHelpWhitelist = Utils.findRequiredViewAsType(source, R.id.relativeLayoutHelpWhitelist, "field 'relativeLayoutHelpWhitelist'", RelativeLayout.class);
        target.relativeLayoutHelpWatchlist = Utils.findRequiredViewAsType(source, R.id.relativeLayoutHelpWatchlist, "field 'relativeLayoutHelpWatchlist'", RelativeLayout.class);

    }

    @Override
    public final void unbind() {
        // Copying to a local lets the method drop this.target first and still reach the activity's
        // fields below.
        ConcentrationActivity target = this.target;
        // A second call finds target already null and throws, e.g. when unbind is reached from two
        // teardown paths.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this reset the activity holds no view references; code reading these fields after
        // unbind sees null.
        target.barChartTimeSpentOnPhone = null;
        target.barChartScreenOn = null;
        target.notificationCheckBox = null;
        target.lockscreenCheckBox = null;
        target.veryAnnoyingNotificationCheckBox = null;
        target.seekBarScreenOn = null;
        target.textViewSeekBarScreenOn = null;
        target.seekBarTimeSpent = null;
        target.textViewTimeSpent = null;
        target.textViewWhitelist = null;
        target.layoutWhitelist = null;
        target.layoutToday = null;
        target.textViewToday = null;
        target.textViewTodayTime = null;
        target.imageViewSearchIcon = null;
        target.imageViewSearchIconStat = null;
        target.textViewDisplayLimitText = null;
        target.textViewWatchlist = null;
        target.layoutWatchlist = null;
        target.relativeLayoutHelpNotificationCheckBox = null;
        target.relativeLayoutHelpTrackOnLockScreen = null;
        target.relativeLayoutHelpWhitelist = null;
        target.relativeLayoutHelpWatchlist = null;
    }
}
