/*
 * Keeps the footer row of a TimelineAdapter list sized to the adapter's state, and shows the swipe
 * layout during multi-edit. bind() swaps in the current adapter before recomputing the height. A
 * footer tap reaches the adapter's isReady() only once Tutorial.isStatusOver() returns true.
 */
package com.galvivo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.R;
import com.galvivo.logging2.Tutorial;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.AnimationHelper;

public final class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TimelineAdapter item;
    private LinearLayout footer;
    private LinearLayout swipeLayout;

    public FooterViewHolder(final TimelineAdapter adapter, final View itemView) {
        super(itemView);
        this.footer = (LinearLayout) itemView.findViewById(R.id.layoutFooter);
        this.footer.setOnClickListener(this);
        this.swipeLayout = (LinearLayout) itemView.findViewById(R.id.layoutSwipe);
        this.item =adapter;
    }

    public final void bind(TimelineAdapter adapter) {
        this.item =adapter;
        this.updateFooter();
        if (this.item.isMultiEdit) {
            this.swipeLayout.setVisibility(View.VISIBLE);
        } else {
            this.swipeLayout.setVisibility(View.GONE);
        }
    }

    final public void updateFooter() {
        // Type 0 with showFooter collapses the footer. Otherwise, more than five items give the
        // content height in edit or add mode and three dp48 units outside them, and five or fewer
        // items give one dp48. For example, six items outside both modes give dp48 * 3.
        if (this.item.type == 0 && this.item.showFooter) {
            AnimationHelper.setHeight(this.footer, 0);
        } else if (this.item.itemCount > 5) {
            if (this.item.isEditMode || this.item.isAddMode) {
                AnimationHelper.setHeight(this.footer, ActivityIconManager.getContentHeight(this.item.activity));
            } else {
                AnimationHelper.setHeight(this.footer, ActivityIconManager.dp48 * 3);
            }
        } else {
            AnimationHelper.setHeight(this.footer, ActivityIconManager.dp48);
        }

    }


    @Override
    public final void onClick(View view) {
        if (Tutorial.isStatusOver()) {
            this.item.isReady();
        }
    }
}
