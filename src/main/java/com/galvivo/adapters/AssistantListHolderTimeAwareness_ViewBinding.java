/*
 * Assigns the question and title text views of the time-awareness card to the holder, and clears
 * them again on unbind.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galvivo.R;

public class AssistantListHolderTimeAwareness_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  private AssistantListHolderTimeAwareness target;

  public AssistantListHolderTimeAwareness_ViewBinding(AssistantListHolderTimeAwareness target, View v) {
    super(target, v);
    this.target = target;

    // Lookup throws if the id is missing from the layout or the view is not a TextView.
    target.tvQuestion = Utils.findRequiredViewAsType(v, R.id.assistant_time_awareness_question, "field 'tvQuestion'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(v, R.id.assistant_time_awareness_title, "field 'tvTitle'", TextView.class);
  }

  @Override public final void unbind() {
    AssistantListHolderTimeAwareness target = this.target;
    // A second call throws because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQuestion = null;
    target.tvTitle = null;

    super.unbind();
  }
}
