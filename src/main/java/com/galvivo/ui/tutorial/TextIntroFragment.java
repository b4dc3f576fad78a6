/*
 * Shows the first tutorial page with fixed intro texts and a hidden swipe hint. showSplash runs
 * when the page is selected: it advances and logs the status, then ten seconds later shows and
 * shakes the hint if the status is still below 20. swipeLayout is kept in a field so the delayed
 * task can reach the view after onCreateView.
 */
package com.galvivo.ui.tutorial;

import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.AnimationHelper;
import com.galvivo.logging2.Tutorial;

public final class TextIntroFragment extends Fragment
{
    RelativeLayout swipeLayout;

    public TextIntroFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.tutorial_1, container, false);

        TextView textTop = (TextView) view.findViewById(R.id.textTop);
        TextView textBottom = (TextView) view.findViewById(R.id.textBottom);

        textTop.setText("Smarter Time helps you better understand and manage your time");

        textBottom.setText("What would you do with one more hour every day?\n");
        
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
        layout.setPadding(0, 0, 0, ActivityIconManager.dp56);
        swipeLayout = (RelativeLayout) view.findViewById(R.id.layoutSwipe);
        // The hint starts hidden, and only the delayed task in showSplash makes it visible.
        swipeLayout.setVisibility(View.GONE);

        return view;
    }
    
    public final void showSplash()
    {
        Tutorial.advanceStatus(10);
        a_2.analyticsEvents.sendEvent(Tutorial.getEventCategory(), "DISPLAY_SPLASH");

        // The status is checked both before posting and inside the task. If
        // AppPreferences.tutorialStatus reaches 20 during the ten seconds, the hint stays hidden.
        if (AppPreferences.tutorialStatus < 20)
        {
            // Show the swipe hint if the user is still here after 10 seconds
            a_2.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    // swipeLayout is set only once onCreateView has run. Until then the task skips
                    // the hint.
                    if (swipeLayout != null)
                    {
                        if (AppPreferences.tutorialStatus < 20)
                        {
                            Tutorial.advanceStatus(11);
                            swipeLayout.setVisibility(View.VISIBLE);
                            AnimationHelper.shake(swipeLayout);
                        }
                    }
                }
            }, 10000);
        }
    }
}
