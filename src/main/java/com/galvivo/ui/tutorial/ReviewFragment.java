/*
 * Builds the review-time page, where a checkbox turns on a daily review, a seek bar picks the time
 * of day and a text line shows the result. The time is stored in AppPreferences under key 336 as
 * milliseconds since midnight, and 0 means off. The first load and both listeners all go through
 * updateReviewTime, which sets the checkbox and the label, and also moves the bar unless the bar
 * itself caused the change. The bar's range maps linearly onto the 24 hours of a day.
 */
package com.galvivo.ui.tutorial;

import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.FeatureFlags;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.logging2.Tutorial;

public final class ReviewFragment extends Fragment
{
    private CheckBox timeCheckBox;
	SeekBar reviewSeekBar;
	private TextView reviewTimeText;

    public ReviewFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.tutorial_4, container, false);

        RelativeLayout layoutBenefits = (RelativeLayout) view.findViewById(R.id.layoutBenefits);
        RelativeLayout layoutFeatures = (RelativeLayout) view.findViewById(R.id.layoutFeatures);
        
		timeCheckBox = (CheckBox) view.findViewById(R.id.checkBoxTime);
        view.findViewById(R.id.layoutTimeline);
        reviewTimeText = (TextView) view.findViewById(R.id.textReviewTime);
        this.reviewSeekBar = (SeekBar) view.findViewById(R.id.seekBarReviewTime);
        
        if (Tutorial.isVariantThree())
        {
        	layoutBenefits.setVisibility(View.VISIBLE);
        	layoutFeatures.setVisibility(View.GONE);
        }
        else
        {
        	layoutBenefits.setVisibility(View.GONE);
        	layoutFeatures.setVisibility(View.VISIBLE);
        }
        
		// The saved time is applied before any listener is attached, so the setChecked call inside
		// updateReviewTime does not start the checkbox logic here.
		long timeOfDay = AppPreferences.getLong(336);
		updateReviewTime(timeOfDay, false);
		
		// updateReviewTime calls setChecked, which comes back into this listener whenever the
		// checked state really changes. For example, dragging the bar to 0 unchecks the box, and
		// that stores 0. Checking the box while nothing is stored saves a default time.
		this.timeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				long time = AppPreferences.getLong(336); 
				if (isChecked && (time > 0))
				{
					updateReviewTime(time, false);
				}
				else if (isChecked && (time == 0))
				{
					// Default review time: 8:00
					AppPreferences.setLong(336, 8 * 3600 * 1000);
					// 8 × 3600 × 1000 = 28,800,000 ms after midnight.
					updateReviewTime(8 * 3600 * 1000, false);
				}
				else
				{
					// 0 is the value that updateReviewTime treats as disabled, so the label
					// changes to the question text and the bar returns to 0.
					AppPreferences.setLong(336, 0);
					updateReviewTime(0, false);
				}
			}
		});

		// This value is read once and captured by both listeners. A later setMax would change the
		// mapping in updateReviewTime but not in the listeners.
		final int reviewSeekBarMax = this.reviewSeekBar.getMax();
		this.reviewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
            	// Turns progress into milliseconds of the day. With max 100 and progress 25, 0.25
            	// × 86,400,000 = 21,600,000 ms, which is 6:00. The call also runs for programmatic
            	// setProgress. Passing true stops updateReviewTime from setting the bar again,
            	// which would loop back here.
            	long currentProgressInMs = Math.round(((double) progress / reviewSeekBarMax) * (1000 * 24 * 3600));
            	updateReviewTime(currentProgressInMs, true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            	int progress = reviewSeekBar.getProgress();
            	
            	long currentProgressInMs = Math.round(((double) progress / reviewSeekBarMax) * (1000 * 24 * 3600));

            	// Only the end of a touch writes the preference. Positions passed during a drag
            	// update the label but are not stored.
            	AppPreferences.setLong(336, currentProgressInMs);
            	
            	updateReviewTime(currentProgressInMs, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }
        });

        return view;
    }
	
	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * Shows a time of day given in ms since midnight, where 0 or less means disabled. For the
	 * label the offset is added to a_2.today's time, so TimeFormat prints a clock time; it uses
	 * 24-hour format unless FeatureFlags.isAmPmSetting() is true. onSeekBar true leaves the bar
	 * where the user put it.
	 */
	private void updateReviewTime(final long timeOfDay, boolean onSeekBar)
	{
		final int reviewSeekBarMax = reviewSeekBar.getMax();
		if (timeOfDay > 0)
		{
			this.timeCheckBox.setChecked(true);
            long hourAtStartOfTodayMs = a_2.today.toDate().getTime();
        	
			this.reviewTimeText.setText("Review my timeline every day at " + TimeFormat.format(hourAtStartOfTodayMs + timeOfDay, a_2.defaultLocale, !FeatureFlags.isAmPmSetting()));
			
			// This is the inverse of the listeners' mapping: 21,600,000 ms with max 100 gives 25.
			// The int cast truncates, so the bar can land one step below the position the listener
			// rounded from.
			int progress = (int) ((double) timeOfDay / (24 * 1000 * 3600) * reviewSeekBarMax);
			
			if (!onSeekBar)
			{
				this.reviewSeekBar.setProgress(progress);
			}
		}
		else
		{
			this.timeCheckBox.setChecked(false);
			this.reviewTimeText.setText("Review my timeline every day?");
			// In the disabled branch the bar is reset whether or not the call came from the bar.
			this.reviewSeekBar.setProgress(0);
		}
	}
}
