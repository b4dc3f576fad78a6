/*
 * Shows the first timeline tutorial overlay around the row at itemCount - 2. It runs after
 * showTutorial has built it, so it checks the adapter state again: no add or edit mode, the
 * captured position still equal to itemCount - 2, no overlay yet, and the tutorial not ended. It
 * then builds a TapTarget around that row and stores the view in adapter.tutorialView, with a
 * TutorialListener handling click and cancel.
 */
package com.galvivo.adapters;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.design.b.a_2;
import android.support.v7.widget.RecyclerView;

import com.galvivo.R;
import com.galvivo.logging2.Tutorial;
import com.galvivo.ui.ActivityIconManager;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

final class ShowTutorialRunnable implements Runnable {
    final TimelineAdapter adapter;
    private int position;

    ShowTutorialRunnable(TimelineAdapter adapter, int index) {
        this.adapter = adapter;
        this.position = index;
    }

    @Override
    public final void run() {
        if (!this.adapter.isAddMode && !this.adapter.isEditMode && this.position == this.adapter.itemCount - 2 && this.adapter.tutorialView == null && Tutorial.isCurrentNotEnded()) {
            // The holder is null when that row is not laid out, and no overlay is shown in that
            // case.
            RecyclerView.ViewHolder holder = this.adapter.recyclerView.findViewHolderForAdapterPosition(this.adapter.itemCount - 2);
            if (holder != null) {
                // The same checks are repeated, with type 0 added.
                if (!(this.adapter.type != 0 || this.adapter.isAddMode || this.adapter.isEditMode || this.position != this.adapter.itemCount - 2 || this.adapter.tutorialView != null || !Tutorial.isCurrentNotEnded())) {
                    a_2.analyticsEvents.a(Tutorial.getEventCategory(), "CURRENT_1");
                    int[] twoIntArray = new int[2];
                    holder.itemView.getLocationOnScreen(twoIntArray);
                    // Target bounds are the row's on-screen box, inset by rowMargin on both sides
                    // and shifted up by rowPadding.
                    Rect rect = new Rect(twoIntArray[0] + ActivityIconManager.rowMargin, twoIntArray[1] - ActivityIconManager.rowPadding, twoIntArray[0] + holder.itemView.getWidth() - ActivityIconManager.rowMargin, twoIntArray[1] + holder.itemView.getHeight() - ActivityIconManager.rowPadding);
                    // The radius is the screen height divided by twice the display density, plus
                    // rowPadding; for example, 1920 at density 3 gives 320 + rowPadding.
                    int heightCenter = (int) (ActivityIconManager.getScreenHeight(this.adapter.activity) / (a_2.displayMetrics.density * 2)) + ActivityIconManager.rowPadding;
                    this.adapter.tutorialView = TapTargetView.showFor(this.adapter.activity, TapTarget.forBounds(rect, "This is the automatic timeline of your life!\n\nEdit it to teach the app:", "click on a line to edit or delete a timeslot").outerCircleColor(R.color.galvivo_purple_transp180).outerCircleAlpha(0.9f).titleTextColorInt(Color.WHITE).titleTextSize(20).descriptionTextSize(16).descriptionTextColorInt(Color.WHITE).dimColor(R.color.darker_grey).drawShadow(false).cancelable(true).tintTarget(false).transparentTarget(true).targetRadius(heightCenter), new TutorialListener(this));
                    this.adapter.tutorialView.setContentDescription("This is the automatic timeline of your life!\n\nEdit it to teach the app:" + ": " + "click on a line to edit or delete a timeslot");
                }
            }
        }
    }
}
