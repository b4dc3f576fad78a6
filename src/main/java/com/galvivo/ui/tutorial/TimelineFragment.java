/*
 * Shows the third tutorial page: the same benefits/features switch as the other pages, plus a
 * sample list backed by TimelineAdapter. When the page is selected, showStatus advances and logs
 * the status and asks a hosting TutorialActivity to show its indicator. In variant two it also
 * starts a timer that scrolls the list by one dp every 20 ms. onPause cancels the timer.
 */
package com.galvivo.ui.tutorial;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.b.a_2;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvivo.R;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.customUI.NoCrashListView;
import com.galvivo.logging2.Tutorial;

public final class TimelineFragment extends Fragment {

	LinearLayout timelineLayout;
	NoCrashListView sampleList;
	/**
	 * With a duration of Long.MAX_VALUE the timer never finishes on its own. It stops only through
	 * cancel(): from onPause, from showStatus just before a restart, or from onTick once the
	 * status is over or the timeline layout is missing or gone.
	 */
	private CountDownTimer scrollTimer = new CountDownTimer(Long.MAX_VALUE, 20) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			// sampleList is null until onCreateView runs, and ticks before then do not scroll.
			if (sampleList != null) sampleList.scrollListBy(ActivityIconManager.dp1);
			if (Tutorial.isStatusOver() || (timelineLayout == null) || (timelineLayout.getVisibility() == View.GONE)) cancel();
		}
		
		@Override
		public void onFinish() {
		}
	};
	
	public TimelineFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.tutorial_3, container, false);
		
        RelativeLayout layoutBenefits = (RelativeLayout) view.findViewById(R.id.layoutBenefits);
        RelativeLayout layoutFeatures = (RelativeLayout) view.findViewById(R.id.layoutFeatures);
        timelineLayout = (LinearLayout) view.findViewById(R.id.layoutTimeline);
        
        sampleList = (NoCrashListView) view.findViewById(R.id.listSample);
        TimelineAdapter adapter = new TimelineAdapter(getActivity());
        sampleList.setAdapter(adapter);
        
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
		return view;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
    
    public final void showStatus()
    {
        Tutorial.advanceStatus(30);
        a_2.analyticsEvents.sendEvent(Tutorial.getEventCategory(), "STATUS_IMAGE_2");
    	// The check skips the call when the host is any other activity, or when the fragment has
    	// no activity.
    	if (getActivity() instanceof TutorialActivity) ((TutorialActivity) getActivity()).showIndicator();
        if (Tutorial.isVariantTwo())
        {
        	// cancel removes any pending tick, so selecting the page again leaves only one
        	// schedule running.
        	scrollTimer.cancel();
        	scrollTimer.start();
        }
    }
    
    @Override
    public final void onPause()
    {
    	scrollTimer.cancel();
    	super.onPause();
    }
}
