package com.galvivo.ui.settings;

import android.widget.CompoundButton;

/**
 * Forwards every check change of the show-calendar checkbox to displayCalendar. Only the fragment
 * is kept.
 */
final class AdvancedSettingsFragment_ViewBinding$6 implements CompoundButton.OnCheckedChangeListener {
    private AdvancedSettingsFragment fragment;

    AdvancedSettingsFragment_ViewBinding$6(AdvancedSettingsFragment_ViewBinding binding, AdvancedSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.fragment.displayCalendar(compoundButton, isChecked);
    }
}
