/*
 * Decides which of three controls a timeline header shows. In multi-edit mode it shows the swipe
 * layout. Otherwise, on the first day of TimeslotHistory inside MainActivity, it shows the edit
 * layout, plus the tutorial button while Tutorial.isCurrentNotEnded. In every other case all three
 * stay hidden. The button calls showTutorial on whichever adapter the latest bind stored.
 */
package com.galvivo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galvivo.R;
import com.galvivo.logging2.Tutorial;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.MainActivity;

public final class EditTutorialHolder  extends RecyclerView.ViewHolder {
    private RelativeLayout swipeLayout;
    private FrameLayout editLayout;
    private Button editTutorialButton;

    public EditTutorialHolder(TimelineAdapter adapter, View v) {
        super(v);
        this.state = adapter;
        this.swipeLayout = (RelativeLayout) v.findViewById(R.id.layoutSwipe);
        this.editLayout = (FrameLayout) v.findViewById(R.id.layoutEdit);
        this.editTutorialButton = (Button) v.findViewById(R.id.edit_tutorial);
        // The handler reads state when clicked, not when created, so rebinding to another adapter
        // redirects the button to it.
        this.editTutorialButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                state.showTutorial();
            }
        });
    }

    TimelineAdapter state;
    public final void bind(TimelineAdapter state) {
        this.state = state;

        // Multi-edit takes priority over every history and tutorial check below.
        if (this.state.isMultiEdit) {
            this.swipeLayout.setVisibility(View.VISIBLE);
            this.editLayout.setVisibility(View.GONE);
            this.editTutorialButton.setVisibility(View.GONE);
        } else {
            if (TimeslotHistory.current != null) {
                // The edit layout can appear only when the current history entry's day equals the
                // first entry's day. A null current hides everything.
                if (TimeslotHistory.current.day == TimeslotHistory.first.day) {
                    // Hosts other than MainActivity hide all three views, even on that day.
                    if (!(this.state.activity instanceof MainActivity)) {
                        this.swipeLayout.setVisibility(View.GONE);
                        this.editLayout.setVisibility(View.GONE);
                        this.editTutorialButton.setVisibility(View.GONE);
                    } else {
                        this.swipeLayout.setVisibility(View.GONE);
                        this.editLayout.setVisibility(View.VISIBLE);
                        if (Tutorial.isCurrentNotEnded()) {
                            this.editTutorialButton.setVisibility(View.VISIBLE);
                        } else {
                            this.editTutorialButton.setVisibility(View.GONE);
                        }
                    }
                } else {
                    this.swipeLayout.setVisibility(View.GONE);
                    this.editLayout.setVisibility(View.GONE);
                    this.editTutorialButton.setVisibility(View.GONE);
                }
            } else {
                this.swipeLayout.setVisibility(View.GONE);
                this.editLayout.setVisibility(View.GONE);
                this.editTutorialButton.setVisibility(View.GONE);
            }
        }
    }
}
