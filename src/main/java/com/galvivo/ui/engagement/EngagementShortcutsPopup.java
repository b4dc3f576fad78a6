/*
 * Shows the shortcuts engagement popup. Its checkbox mirrors and edits
 * AppPreferences.currentShortcuts and turns the timeline panel's shortcuts on or off.
 */
package com.galvivo.ui.engagement;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.engagement.EngagementStep;

public final class EngagementShortcutsPopup extends EngagementPopup {
    public EngagementShortcutsPopup(EngagementStep engagementStep) {
        super(engagementStep);
    }

    @Override
    protected final int getLayoutResId() {
        // Layout used for this popup; onPopupInflated expects it to contain
        // checkBoxCurrentShortcuts, otherwise findViewById returns null.
        return R.layout.engagement_layout_shortcuts;
    }

    @Override
    protected final void onPopupInflated() {
        CheckBox checkBox = (CheckBox) this.contentView.findViewById(R.id.checkBoxCurrentShortcuts);
        // The box starts from the in-memory flag and is set before the listener is attached, so
        // this initial state does not trigger a save.
        checkBox.setChecked(AppPreferences.currentShortcuts);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppPreferences.currentShortcuts = isChecked;
                // Each change updates the field and then stores the same value under both keys 15
                // and 16.
                AppPreferences.setBoolean(15, AppPreferences.currentShortcuts);
                AppPreferences.setBoolean(16, AppPreferences.currentShortcuts);
                // Checking shows the shortcuts on the timeline panel, unchecking hides them.
                // Nothing happens if no panel is registered.
                if (ActivityRegistry.popupPanel != null) {
                    if (isChecked) {
                        ActivityRegistry.popupPanel.enableShortcuts();
                    } else {
                        ActivityRegistry.popupPanel.disableShortcuts();
                    }
                }
            }
        });
    }
}
