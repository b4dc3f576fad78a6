package com.galvivo.ui.activitypicker;

import android.text.Editable;
import android.text.TextWatcher;

import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.Category;

/**
 * Live filter: narrows the adapter's shown list to categories whose normalized name contains the
 * typed text.
 */
final class InputListDialog$5 implements TextWatcher {
    private InputListDialog owner;

    InputListDialog$5(InputListDialog owner) {
        this.owner = owner;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable text) {
        LineItemAdapter lineAdapter = owner.adapter;
        // The query goes through the same normalization and lowercasing as the names, so matching
        // is case-insensitive; an empty query matches every category.
        String query = StringMathUtil.normalizeForSearch(text.toString().trim()).toLowerCase();
        lineAdapter.visibleItems.clear();
        for (Category category : lineAdapter.allItems) {
            // Entries with a null name are skipped even though the match uses normalizedName; the
            // contains check keeps duplicates out.
            if (category != null && category.name != null && category.normalizedName.toLowerCase().contains(query) && !lineAdapter.visibleItems.contains(category)) {
                lineAdapter.visibleItems.add(category);
            }
        }
        lineAdapter.notifyDataSetChanged();
    }
}
