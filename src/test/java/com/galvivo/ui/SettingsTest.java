package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.b.a_2;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.dao.DBTimeslots;
import com.galvivo.localization.LocaleManager;
import com.galvivo.localization.ResourceStrings;
import com.galvivo.logging2.MinuteBatch;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.CalendarDate;
import com.galvivo.ui.pager.TabPagerAdapter;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's Settings entry, a changed setting saved, and the app acting on it (tabs, tracking, language, data kept). */
@RunWith(com.galvivo.FreshAppRunner.class)
public class SettingsTest {
    private ActivityController<MainActivity> main;
    private ActivityController<SettingsActivity> settings;

    // The app's start (tutorial over), then the drawer's Settings entry, as the user leaves the main screen.
    private SettingsActivity openSettingsFromDrawer() {
        Tutorial.finish();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.drawerSettings).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        main.pause().stop();
        settings = Robolectric.buildActivity(SettingsActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return settings.get();
    }

    // Back from settings: the main screen resumes before the settings screen stops.
    private void closeSettings() {
        settings.pause();
        main.restart().resume();
        settings.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTabTurnedOffIsGoneFromTheMainScreenAfterTheReload() {
        AppPreferences.setBoolean(212, true);
        SettingsActivity activity = openSettingsFromDrawer();
        assertNotEquals(-1, main.get().pagerAdapter.getTabByType(TabPagerAdapter.TYPE_MAP));

        ((CheckBox) activity.findViewById(R.id.check_box_show_map)).setChecked(false);
        closeSettings();

        assertFalse(AppPreferences.getBoolean(212));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent restart = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.get().isFinishing());
        MainActivity reloaded = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(-1, reloaded.pagerAdapter.getTabByType(TabPagerAdapter.TYPE_MAP));
    }

    @Test
    public void theActivityLockScreenBoxShowsTheSavedSetting() {
        AppPreferences.setBoolean(304, true);
        SettingsActivity activity = openSettingsFromDrawer();
        assertTrue(((CheckBox) activity.findViewById(R.id.check_box_lockscreen)).isChecked());
    }

    @Test
    public void trackingTurnedOffInSettingsStopsItAndTheMainScreenOffersToResume() {
        SettingsActivity activity = openSettingsFromDrawer();

        activity.findViewById(R.id.trackingOff).performClick();
        AlertDialog restartChoice = (AlertDialog) ShadowDialog.getLatestDialog();
        // "I will restart manually later": no automatic restart, a reminder in 48 h.
        restartChoice.getListView().performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, AppPreferences.trackMode);
        assertEquals(0, AppPreferences.getInt(5));
        assertTrue(AppPreferences.getLong(80) > System.currentTimeMillis() + 47 * 3600000L);
        closeSettings();
        TextView banner = (TextView) main.get().findViewById(R.id.errorMessageGeneral);
        assertTrue(banner.getText().toString().startsWith("Automatic tracking disabled"));
    }

    @Test
    public void aLanguageChosenInSettingsIsKeptAndTheAppRestartsInIt() {
        SettingsActivity activity = openSettingsFromDrawer();
        Spinner language = (Spinner) activity.findViewById(R.id.language_spinner);
        ExitGuard.install();
        try {
            language.setSelection(LocaleManager.getInstance().getLanguageIds().indexOf(2));
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException restart) {
            // the process ends here on a phone
        } finally {
            ExitGuard.remove();
        }
        assertEquals(1, ExitGuard.exits);
        assertEquals(2, AppPreferences.getInt(227));
        assertEquals("bonjour", ResourceStrings.getString("HELLO"));
    }

    @Test
    public void dataOlderThanThePrivacyTabsChoiceIsRemovedByTheNextDailyBatch() {
        SettingsActivity activity = openSettingsFromDrawer();
        CalendarDate old = a_2.today.minusDays(120);
        CalendarDate yesterday = a_2.today.minusDays(1);
        MyDataScreens.slot(old, old.toMillis(), 8, ActivityCache.getIdByCode(80));
        MyDataScreens.slot(yesterday, yesterday.toMillis(), 8, ActivityCache.getIdByCode(80));

        ((Spinner) activity.findViewById(R.id.spinnerRemoveData)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        closeSettings();
        assertEquals(3, AppPreferences.getInt(183));
        assertEquals(1, DBTimeslots.getHistoryTimeslots(old.toInt(), old.toInt(), true).size());

        // the daily part of the minute batch runs 12 to 36 hours after the last one
        MinuteBatch.runBatch(System.currentTimeMillis() + 37 * 3600000L);
        assertEquals(0, DBTimeslots.getHistoryTimeslots(old.toInt(), old.toInt(), true).size());
        assertEquals(1, DBTimeslots.getHistoryTimeslots(yesterday.toInt(), yesterday.toInt(), true).size());
    }
}
