/*
 * Builds the second tutorial page and chooses between the benefits layout and the features layout
 * by tutorial variant; the static showImageOne records that the page was shown and is called by
 * the page listener when the page is selected.
 */
package com.galvivo.ui.tutorial;

import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvivo.R;
import com.galvivo.logging2.Tutorial;

public final class BenefitsFragment extends Fragment
{
    public BenefitsFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.tutorial_2, container, false);

        RelativeLayout layoutBenefits = (RelativeLayout) view.findViewById(R.id.layoutBenefits);
        RelativeLayout layoutFeatures = (RelativeLayout) view.findViewById(R.id.layoutFeatures);
        
        // Only one of the two layouts is visible: variant three shows benefits and every other
        // variant shows features. The review and timeline pages repeat the same switch, so all
        // pages of one run show the same layout.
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
    
    /**
     * Because this is static, the listener can call it through any instance that getItem returns,
     * even one whose view is not built yet. TextIntroFragment's delayed swipe hint only appears
     * while AppPreferences.tutorialStatus is below 20.
     */
    public static final void showImageOne()
    {
        Tutorial.advanceStatus(20);
        a_2.analyticsEvents.sendEvent(Tutorial.getEventCategory(), "DISPLAY_IMAGE_1");
    }
}
