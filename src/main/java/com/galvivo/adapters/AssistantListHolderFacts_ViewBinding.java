/*
 * Assigns the fact card holder's three text views from the inflated item view, after the generic
 * card fields are set, and clears them again on unbind so the holder stops referencing the view.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galvivo.R;

public class AssistantListHolderFacts_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  private com.galvivo.adapters.AssistantListHolderFacts target;

  public AssistantListHolderFacts_ViewBinding(final com.galvivo.adapters.AssistantListHolderFacts target, View source) {
    super(target, source);
    this.target = target;

    // Required lookups throw if the layout lacks the id or the view is not a TextView, so the fact
    // layout must contain all three views.
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.assistant_item_fact_content, "field 'contentTextView'", TextView.class);
    target.linkLabelTextView = Utils.findRequiredViewAsType(source, R.id.assistant_item_fact_link_label, "field 'linkLabelTextView'", TextView.class);
    target.linkTextView = Utils.findRequiredViewAsType(source, R.id.assistant_item_fact_link, "field 'linkTextView'", TextView.class);
  }

  @Override
  public final void unbind() {
    com.galvivo.adapters.AssistantListHolderFacts target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTextView = null;
    target.linkLabelTextView = null;
    target.linkTextView = null;

    super.unbind();
  }
}
