/*
 * Connects AssistantSleepActivity's view fields to the views in its layout, in the ButterKnife
 * style. The constructor looks up each view by resource id, checks its type and assigns it to the
 * activity. unbind clears those fields and the stored target, so a second call throws instead of
 * running twice.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.R;
import com.galvivo.ui.customUI.CircleAlarmTimerView;
import com.galvivo.ui.customUI.StoppableScrollViewWidgetWrapperLayout;

public class AssistantSleepActivity_ViewBinding implements Unbinder {
    private AssistantSleepActivity target;

    public AssistantSleepActivity_ViewBinding(AssistantSleepActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails with an exception quoting the given field description if
        // the id is absent or the view has another type.
        target.barChart = Utils.findRequiredViewAsType(source, R.id.barchart_assistant_sleep, "field 'barChart'", BarChart.class);
        target.circleAlarmTimerView = Utils.findRequiredViewAsType(source, R.id.circle_alarm_time_assistant_sleep, "field 'circleAlarmTimerView'", CircleAlarmTimerView.class);
        target.start = Utils.findRequiredViewAsType(source, R.id.tv_assistant_sleep_time_start, "field 'start'", TextView.class);
        target.end = Utils.findRequiredViewAsType(source, R.id.tv_assistant_sleep_time_end, "field 'end'", TextView.class);
        target.circleAlarmWrapper = Utils.findRequiredViewAsType(source, R.id.circle_alarm_time_assistant_sleep_wrapper, "field 'circleAlarmWrapper'", StoppableScrollViewWidgetWrapperLayout.class);
    }

    @Override
    public final void unbind() {
        // Reading the target into a local lets the field be cleared first while the views are
        // still nulled through the local.
        AssistantSleepActivity target = this.target;
        if (target == null) {
            // Guards against a repeated unbind, since the target is set to null on the first call.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.barChart = null;
            target.circleAlarmTimerView = null;
            target.start = null;
            target.end = null;
            target.circleAlarmWrapper = null;
        }
    }
}
