package com.galvivo.ui.settings;

import android.widget.CompoundButton;

/**
 * Forwards every check change of the show-today checkbox to displayToday. Only the fragment is
 * kept.
 */
final class AdvancedSettingsFragment_ViewBinding$1 implements CompoundButton.OnCheckedChangeListener {
    private AdvancedSettingsFragment fragment;

    AdvancedSettingsFragment_ViewBinding$1(AdvancedSettingsFragment_ViewBinding binding, AdvancedSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.fragment.displayToday(compoundButton, isChecked);
    }
}
