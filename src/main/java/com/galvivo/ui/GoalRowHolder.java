/*
 * Holds the views of one goal row; GoalListAdapter.getView stores it as the row's tag so a reused
 * row skips the findViewById lookups.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class GoalRowHolder {
    View bottomColor;
    View bottomGrey;
    ImageView icon;
    TextView leftText;
    TextView percentText;
    TextView rightText;

    private GoalRowHolder(GoalListAdapter goalListAdapter) {
    }

    GoalRowHolder(GoalListAdapter goalListAdapter, byte b) {
        this(goalListAdapter);
    }
}
