package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.billingclient.BillingActivity;
import com.galvivo.data.AppPreferences;
import com.galvivo.ui.pager.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Once the first welcome steps are done, the assistant's "Explore the app" card opens the
 * onboarding checklist; a done card only shows its check, a pending one closes the list and opens
 * its task.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeChecklistTest {

    @Test
    public void theWelcomeCardOpensTheChecklistAndAPendingCardOpensItsTask() {
        // The map card was expanded and the detailed stats switched on.
        AppPreferences.setBoolean(228, true);
        AppPreferences.setBoolean(229, true);
        MainActivity main = AWeek.mainScreenOn(TabPagerAdapter.TYPE_ASSISTANT).get();
        AssistantFragment tab = ActivityRegistry.assistantFragment;
        tab.addWelcomeBtn.performClick();
        AWeek.idle();
        Intent opened = AWeek.tapCard(main, tab.recyclerView, AssistantItem.TYPE_WELCOME);
        assertEquals(AssistantWelcomeActivity.class.getName(), opened.getComponent().getClassName());

        AssistantWelcomeActivity checklist = Robolectric.buildActivity(AssistantWelcomeActivity.class, opened).setup().get();
        assertEquals(R.drawable.ic_check_white_24dp, shadowOf(checklist.ivCardStatusTutorial.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_play_arrow_white_36dp, shadowOf(checklist.ivCardStatusComputerUsed.getDrawable()).getCreatedFromResId());
        checklist.cardLayoutBackgroundTutorial.performClick();
        assertFalse(checklist.isFinishing());

        checklist.cardLayoutBackgroundComputerUsed.performClick();
        assertTrue(checklist.isFinishing());
        Intent task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), task.getComponent().getClassName());
    }
}
