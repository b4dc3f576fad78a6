/*
 * Feeds user drags of the seek bar to the fragment's applyResolution; when the drag ends, it
 * stores AppPreferences.cleanTimeMs under long key 2.
 */
package com.galvivo.ui.settings;

import android.widget.SeekBar;

import com.galvivo.data.AppPreferences;

final class ResolutionChangeListener
implements SeekBar.OnSeekBarChangeListener {
    private TrackingSettingsFragment owner;

    ResolutionChangeListener(TrackingSettingsFragment fragment) {
        this.owner = fragment;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made from code are ignored, so only user input reaches applyResolution.
        if (fromUser) {
            this.owner.applyResolution(progress);
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        AppPreferences.setLong(2, AppPreferences.cleanTimeMs);
    }
}
