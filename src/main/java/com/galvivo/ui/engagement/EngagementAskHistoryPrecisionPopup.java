/*
 * Popup that lets the user pick how precise their history is on a three-position seek bar. The
 * stored AppPreferences.cleanTimeMs picks the starting position, each drag by the user rewrites it
 * through setResolution, and releasing the bar persists it with AppPreferences.setLong.
 */
package com.galvivo.ui.engagement;

import android.view.Gravity;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.engagement.EngagementStep;

public class EngagementAskHistoryPrecisionPopup extends EngagementPopup {

	@BindView
	SeekBar seekBarResolutionWithIntervals;
	@BindView
	TextView textViewResolution;
	@BindView
	TextView textViewResolutionInfo;

	public EngagementAskHistoryPrecisionPopup(EngagementStep popupData) {
		super(popupData);
	}

	@Override
	protected final void onPopupInflated() {
		seekBarResolutionWithIntervals.incrementProgressBy(1);
		seekBarResolutionWithIntervals.setMax(2);

		// 240 s or more maps to Low (0), 60 s or less to High (2), and anything between, e.g. 120
		// s, to Medium (1).
		if (AppPreferences.cleanTimeMs >= 240 * 1000) {
			setResolution(0);
		} else if (AppPreferences.cleanTimeMs <= 60 * 1000) {
			setResolution(2);
		} else {
			setResolution(1);
		}

		seekBarResolutionWithIntervals
			.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public final void onStartTrackingTouch(final SeekBar seekBar) {}

				@Override
				public final void onProgressChanged(final SeekBar seekBar, final int progress,
						final boolean fromUser) {
					// Programmatic setProgress calls report fromUser as false and are ignored
					// here.
					if (fromUser) {
						setResolution(progress);
					}
				}

				@Override
				public final void onStopTrackingTouch(final SeekBar seekBar) {
					// Persists under key 2 whatever value the last drag left in cleanTimeMs.
					AppPreferences.setLong(2, AppPreferences.cleanTimeMs);
				}
			});
	}

	private void setResolution(int progress) {
		String resolutionStr;
		String extraText;
		int gravity;
		int delayMinutes;
		// Any position other than 0 or 1 falls to High. delayMinutes holds seconds here: case 0
		// gives 240, stored as 240000 ms.
		switch (progress) {
			case 0:
				delayMinutes = 24 * 10;
				resolutionStr = "Low";
				extraText = "Only keep the main events";
				gravity = Gravity.LEFT;
				break;
			case 1:
				delayMinutes = 12 * 10;
				resolutionStr = "Medium";
				extraText = "Balance accuracy and simplicity";
				gravity = Gravity.CENTER_HORIZONTAL;
				break;
			default:
				delayMinutes = 6 * 10;
				resolutionStr = "High";
				extraText = "Keep most details of my activities";
				gravity = Gravity.RIGHT;
		}
		AppPreferences.cleanTimeMs = delayMinutes * 1000L;
		textViewResolution.setText(resolutionStr);
		textViewResolutionInfo.setText(extraText);
		textViewResolutionInfo.setGravity(gravity);
		// Moves the bar to match, so the first call from onPopupInflated also places the thumb.
		seekBarResolutionWithIntervals.setProgress(progress);
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.engagement_layout_ask_history_precision;
	}
}
