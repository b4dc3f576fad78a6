/*
 * Assigns the generic card holder's view fields from the inflated item view and nulls them on
 * unbind; each binding object can be unbound only once and throws on any later call.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.galvivo.R;

public class AssistantListHolderGenericItem_ViewBinding implements Unbinder {
  private com.galvivo.adapters.AssistantListHolderGenericItem target;

  public AssistantListHolderGenericItem_ViewBinding(final com.galvivo.adapters.AssistantListHolderGenericItem target, View source) {
    this.target = target;

    // The loading and main layouts are required and throw if absent; the other views may be left
    // null when the layout lacks them.
    target.loadingLayout = Utils.findRequiredView(source, R.id.layout_progress_bar_loading, "field 'loadingLayout'");
    target.mainLayout = Utils.findRequiredView(source, R.id.layout_assistant_main, "field 'mainLayout'");
    // Optional lookups return null when the id is missing but still fail if the view found has the
    // wrong type.
    target.tvNoDataText = Utils.findOptionalViewAsType(source, R.id.assistant_item_no_data_text, "field 'tvNoDataText'", TextView.class);
    target.countdownView = Utils.findOptionalViewAsType(source, R.id.assistant_countdownView, "field 'countdownView'", CountdownView.class);
    // Plain findViewById does no type check and raises no error, so these fields are null when the
    // id is absent.
    target.countdownlayout = source.findViewById(R.id.assistant_countdown_layout);
    target.layoutOnCollapse = source.findViewById(R.id.layout_assistant_on_collapse);
    target.layoutOnExpand = source.findViewById(R.id.layout_assistant_on_expand);
    target.ivToggleIcon = Utils.findOptionalViewAsType(source, R.id.assistant_toggle_icon, "field 'ivToggleIcon'", ImageView.class);
    target.tvCardTitle = Utils.findOptionalViewAsType(source, R.id.assistant_card_title, "field 'tvCardTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    com.galvivo.adapters.AssistantListHolderGenericItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingLayout = null;
    target.mainLayout = null;
    target.tvNoDataText = null;
    target.countdownView = null;
    target.countdownlayout = null;
    target.layoutOnCollapse = null;
    target.layoutOnExpand = null;
    target.ivToggleIcon = null;
    target.tvCardTitle = null;
  }
}
