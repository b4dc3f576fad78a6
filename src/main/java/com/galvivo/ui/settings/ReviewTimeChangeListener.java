/*
 * Maps the seek bar linearly onto one day. While the bar moves, the label shows the resulting time
 * of day; when the drag ends, the same offset in milliseconds is saved under long key 336.
 */
package com.galvivo.ui.settings;

import android.support.design.b.a_2;
import android.widget.SeekBar;

import com.galvivo.location.FeatureFlags;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.TimeFormat;

final class ReviewTimeChangeListener
implements SeekBar.OnSeekBarChangeListener {
    private TrackingSettingsFragment owner;
    private int maxProgress;

    ReviewTimeChangeListener(TrackingSettingsFragment fragment) {
        this.owner = fragment;
        // The maximum is read once here, so later changes to the bar's max are not seen.
        this.maxProgress = fragment.reviewTimeSeekBar.getMax();
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        StringBuilder stringBuilder = new StringBuilder("onProgressChanged = ");
        stringBuilder.append(progress);
        // the seek bar spans one day (86,400,000 ms)
        long offsetMs = Math.round((double)progress / (double)this.maxProgress * 8.64E7);
        StringBuilder stringBuilder2 = new StringBuilder("currentProgressInMs = ");
        stringBuilder2.append(offsetMs);
        // For example, with a max of 96, progress 30 gives 30 / 96 × 86,400,000 = 27,000,000 ms,
        // 7.5 hours after the start of a_2.today; progress 0 gives the do-not-review text.
        if (offsetMs > 0) {
            long dayStart = a_2.today.toDate().getTime();
            this.owner.reviewTimeText.setText("Review my timeline every day at " + TimeFormat.formatTime(dayStart + offsetMs, a_2.zoneOffset, !FeatureFlags.isAmPmSetting()));
            return;
        }
        this.owner.reviewTimeText.setText("Do not review my timeline every day");
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Reads the progress from the fragment's reviewTimeSeekBar rather than the seekBar
        // argument, and stores 0 when the bar is at its start.
        int progress = this.owner.reviewTimeSeekBar.getProgress();
        StringBuilder stringBuilder = new StringBuilder("onStopTrackingTouch = ");
        stringBuilder.append(progress);
        long offsetMs = Math.round((double)progress / (double)this.maxProgress * 8.64E7);
        StringBuilder stringBuilder2 = new StringBuilder("currentProgressInMs = ");
        stringBuilder2.append(offsetMs);
        AppPreferences.setLong(336, offsetMs);
    }
}
