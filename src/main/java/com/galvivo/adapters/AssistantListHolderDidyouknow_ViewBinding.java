/*
 * Connects the three views of AssistantListHolderDidyouknow by their ids after the superclass
 * binding, and unbind clears them once; a second unbind throws IllegalStateException.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galvivo.R;

public class AssistantListHolderDidyouknow_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
    private AssistantListHolderDidyouknow target;

    public AssistantListHolderDidyouknow_ViewBinding(AssistantListHolderDidyouknow target, View source) {
        super(target, source);

        this.target = target;

        target.contentTextView = Utils.findRequiredViewAsType(source, R.id.assistant_item_didyouknow_content, "field 'contentTextView'", TextView.class);
        target.contentTitleView = Utils.findRequiredViewAsType(source, R.id.assistant_item_didyouknow_header, "field 'contentTitleView'", TextView.class);
        // The background target is bound as a plain View, which is all that setBackgroundColor in
        // refresh needs.
        target.contentLayout = Utils.findRequiredView(source, R.id.layout_assistant_main, "field 'contentLayout'");
    }

    @Override
    public final void unbind() {
        AssistantListHolderDidyouknow target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentTextView = null;
        target.contentTitleView = null;
        target.contentLayout = null;

        super.unbind();
    }
}
