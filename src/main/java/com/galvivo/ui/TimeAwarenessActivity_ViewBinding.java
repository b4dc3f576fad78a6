/*
 * Connects the activity's @BindView fields to the views of its layout, and clears them again. The
 * constructor looks up each view by id under the given source view and assigns it to the matching
 * field. ButterKnife's required-view helpers throw when an id is missing or the view has another
 * type. unbind works once: it drops the target reference and nulls every bound field, and a second
 * call throws IllegalStateException.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.R;

public class TimeAwarenessActivity_ViewBinding implements Unbinder {
  private TimeAwarenessActivity target;

  public TimeAwarenessActivity_ViewBinding(TimeAwarenessActivity target, View source) {
    this.target = target;

    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.assistant_time_awareness_question, "field 'tvQuestion'", TextView.class);
    target.choice1Btn = Utils.findRequiredViewAsType(source, R.id.assistant_time_awareness_choice_1, "field 'choice1Btn'", Button.class);
    target.choice2Btn = Utils.findRequiredViewAsType(source, R.id.assistant_time_awareness_choice_2, "field 'choice2Btn'", Button.class);
    target.choice3Btn = Utils.findRequiredViewAsType(source, R.id.assistant_time_awareness_choice_3, "field 'choice3Btn'", Button.class);
    target.choice4Btn = Utils.findRequiredViewAsType(source, R.id.assistant_time_awareness_choice_4, "field 'choice4Btn'", Button.class);
    // felicitationLayout is a plain View field, so only its presence is checked, not its type.
    target.felicitationLayout = Utils.findRequiredView(source, R.id.assistant_time_awareness_felicitation, "field 'felicitationLayout'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.assistant_time_awareness_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.assistant_time_awareness_description, "field 'tvDescription'", TextView.class);
    target.historicalResultsBarChart = Utils.findRequiredViewAsType(source, R.id.time_awareness_historical_results_barchart, "field 'historicalResultsBarChart'", BarChart.class);
  }

  @Override
  public final void unbind() {
    TimeAwarenessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind fail at the null check instead of touching
    // the fields again.
    this.target = null;

    target.tvQuestion = null;
    target.choice1Btn = null;
    target.choice2Btn = null;
    target.choice3Btn = null;
    target.choice4Btn = null;
    target.felicitationLayout = null;
    target.tvTitle = null;
    target.tvDescription = null;
    target.historicalResultsBarChart = null;
  }
}
