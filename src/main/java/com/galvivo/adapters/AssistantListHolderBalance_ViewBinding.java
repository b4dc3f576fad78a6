/*
 * Attaches the chart view and the three label views of an AssistantListHolderBalance to its
 * fields, after the parent binding has bound its own. Every lookup is required, so a layout
 * missing an id or holding a view of another type fails at construction, and the error names the
 * field. unbind clears these fields once and then hands over to the parent.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.galvivo.R;

public class AssistantListHolderBalance_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  private AssistantListHolderBalance target;

  public AssistantListHolderBalance_ViewBinding(AssistantListHolderBalance target, View source) {
    super(target, source);

    this.target = target;

    target.balance_pie = Utils.findRequiredViewAsType(source, R.id.balance_pie, "field 'balance_pie'", PieChart.class);
    target.balance_text_work = Utils.findRequiredViewAsType(source, R.id.balance_text_work, "field 'balance_text_work'", TextView.class);
    target.balance_text_life = Utils.findRequiredViewAsType(source, R.id.balance_text_life, "field 'balance_text_life'", TextView.class);
    target.balance_text_rest = Utils.findRequiredViewAsType(source, R.id.balance_text_rest, "field 'balance_text_rest'", TextView.class);
  }

  @Override
  public final void unbind() {
    AssistantListHolderBalance target = this.target;
    // A cleared target marks the binding as already unbound, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.balance_pie = null;
    target.balance_text_work = null;
    target.balance_text_life = null;
    target.balance_text_rest = null;

    // The parent's fields are released last.
    super.unbind();
  }
}
