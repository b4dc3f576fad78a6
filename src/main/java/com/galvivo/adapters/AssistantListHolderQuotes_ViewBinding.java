/*
 * Binds the quote holder's author and content TextViews by resource id from the inflated card, and
 * releases them on unbind. Each lookup fails if the id is missing or the view is not a TextView.
 * unbind throws if called twice; otherwise it nulls both fields and then calls the parent unbind.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galvivo.R;

public class AssistantListHolderQuotes_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
    /**
     * Non-null from construction until unbind; the null check in unbind relies on this.
     */
    private AssistantListHolderQuotes target;

    public AssistantListHolderQuotes_ViewBinding(AssistantListHolderQuotes assistantListHolderQuotes, View inflate) {
        super(assistantListHolderQuotes, inflate);
        this.target = assistantListHolderQuotes;
        assistantListHolderQuotes.contentTextView = Utils.findRequiredViewAsType(inflate, R.id.assistant_item_quote_content, "field 'contentTextView'", TextView.class);
        assistantListHolderQuotes.authorTextView = Utils.findRequiredViewAsType(inflate, R.id.assistant_item_quote_author, "field 'authorTextView'", TextView.class);
    }

    @Override
    public final void unbind() {
        AssistantListHolderQuotes assistantListHolderQuotes = this.target;
        if(assistantListHolderQuotes == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            assistantListHolderQuotes.contentTextView = null;
            assistantListHolderQuotes.authorTextView = null;
            super.unbind();
        }
    }
}
