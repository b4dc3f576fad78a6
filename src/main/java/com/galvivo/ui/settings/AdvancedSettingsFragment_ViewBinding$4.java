package com.galvivo.ui.settings;

import android.widget.CompoundButton;

/**
 * Forwards every check change of the am/pm checkbox to useAmPm. Only the fragment is kept.
 */
final class AdvancedSettingsFragment_ViewBinding$4 implements CompoundButton.OnCheckedChangeListener {
    private AdvancedSettingsFragment fragment;

    AdvancedSettingsFragment_ViewBinding$4(AdvancedSettingsFragment_ViewBinding binding, AdvancedSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.fragment.useAmPm(compoundButton, isChecked);
    }
}
