package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.Tutorial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 74: Help opens from the drawer; its image turns the drawer's debug row on and off. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpOpensFromTheDrawerAndItsImageTogglesTheDebugRow() {
        Tutorial.finish();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View debugRow = main.get().findViewById(R.id.drawerDebugLayout);
        assertEquals(View.GONE, debugRow.getVisibility());

        main.get().findViewById(R.id.drawerHelp).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
        main.pause().stop();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();

        help.findViewById(R.id.imageViewHelp).performClick();
        assertTrue(AppPreferences.getBoolean(114));
        main.restart().resume();
        assertEquals(View.VISIBLE, debugRow.getVisibility());

        help.findViewById(R.id.imageViewHelp).performClick();
        assertFalse(AppPreferences.getBoolean(114));
    }
}
