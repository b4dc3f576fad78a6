package com.galvivo.ui;

import android.view.View;
import android.widget.Button;

import com.galvivo.model.CodeName;

final class TimeAwarenessActivity$3 implements View.OnClickListener {

    private Button button;
    private CodeName choice;
    private TimeAwarenessActivity activity;

    TimeAwarenessActivity$3(TimeAwarenessActivity activity, Button button, CodeName choice) {
        this.activity = activity;
        this.button = button;
        this.choice = choice;

    }

    @Override
    public final void onClick(View view) {
        // Set before answering, so styleChoice can tell the clicked button from the correct one.
        activity.selectedButton = button;
        activity.awarenessManager.answer(choice.getCode());
        // Redrawn so the new answer appears in the history.
        activity.refreshChart();
    }
}
