package com.galvivo.ui.settings;

import android.widget.CompoundButton;

/**
 * Forwards every check change of the show-map checkbox to displayMap. Only the fragment is kept.
 */
final class AdvancedSettingsFragment_ViewBinding$5 implements CompoundButton.OnCheckedChangeListener {
    private AdvancedSettingsFragment fragment;

    AdvancedSettingsFragment_ViewBinding$5(AdvancedSettingsFragment_ViewBinding binding, AdvancedSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.fragment.displayMap(compoundButton, isChecked);
    }
}
