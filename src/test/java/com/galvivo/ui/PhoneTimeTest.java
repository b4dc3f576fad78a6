package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.logging2.Tutorial;
import com.galvivo.service.GalviVoService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/**
 * Phone time and focus: the phone's usage events go to Robolectric's
 * UsageStatsManager, the app's tracking service and screens compute the usage from them.
 */
@RunWith(com.galvivo.FreshAppRunner.class)
public class PhoneTimeTest {
    private static final long MINUTE = 60000L;
    private static final String CHAT = "com.example.chat";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Tutorial.finish();
        // The Concentration card (type 14), as the assistant menu adds it.
        AssistantViewModel.getInstance().showItemOfType(14);
        AppPreferences.setBoolean(311, true);
        // The usage thread and the main looper's usage flush (in a transaction) would each store
        // these on their first read and wait for the other: read once here, they can't.
        for (int id : new int[] {25, 252, 277, 330, 331}) AppPreferences.getBoolean(id);
        for (int id : new int[] {119, 324, 326}) AppPreferences.getLong(id);
    }

    /** CHAT was in front from 50 to 5 minutes ago: 45 minutes of phone time. */
    private void giveUsage() {
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        usage.addEvent(CHAT, now - 50 * MINUTE, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent(CHAT, now - 5 * MINUTE, UsageEvents.Event.ACTIVITY_PAUSED);
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(CHAT).setFirstTimeStamp(now - 50 * MINUTE).setLastTimeStamp(now - 1000).setLastTimeUsed(now - 1000).build());
    }

    /** Robolectric allows usage access until told otherwise. */
    private void usageAccess(int mode) {
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /** The tracking service the app's start asked for, started as the phone would (its listeners, the lock-screen service). */
    private void startTrackingService() {
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(GalviVoService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(GalviVoService.class, start).create().startCommand(0, 1);
        idle();
    }

    /** Screen on with usage access: the usage query (the tutorial's end set its start to today). */
    private void screenOnWithUsage() throws InterruptedException {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        giveUsage();
        com.galvivo.apptracking.UsageTracker.setLastQueryTime(com.galvivo.data.DetailedStats.getDayStart());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Usage queries and card refreshes run on their own threads: lets them and the main looper run. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private Intent nextService(Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            while (next != null && !next.getComponent().getClassName().equals(type.getName())) {
                next = shadowOf(app).getNextStartedService();
            }
            found[0] = next;
            return next != null;
        });
        assertNotNull(type.getSimpleName() + " started", found[0]);
        return found[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    // The phone-time screen (the tracking notification's target in phone-time mode) asks for
    // usage access, then shows today's phone time and the most used app from the events.
    @Test
    public void phoneTimeScreenShowsTheUsageOfTheEventsOnceAccessIsGiven() throws InterruptedException {
        usageAccess(AppOpsManager.MODE_IGNORED);
        giveUsage();
        Intent fromNotification = new Intent(app, PhoneTimeActivity.class).putExtra("goto_current", true);
        PhoneTimeActivity screen = Robolectric.buildActivity(PhoneTimeActivity.class, fromNotification).setup().get();

        screen.findViewById(R.id.buttonPermission).performClick();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
        usageAccess(AppOpsManager.MODE_ALLOWED);
        String phoneTime = TimeFormat.formatDuration(45 * MINUTE, false);
        waitUntil(() -> phoneTime.equals(text(screen, R.id.textTime)) && text(screen, R.id.time1).length() > 0
                && ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(phoneTime, text(screen, R.id.textTime));
        assertEquals(View.GONE, screen.findViewById(R.id.layoutPermission).getVisibility());
        assertEquals(ActivityCache.getName(ActivityCache.findIdByNumber(CHAT)), text(screen, R.id.name1));
        assertEquals(TimeFormat.formatDuration(45 * MINUTE), text(screen, R.id.time1));
        assertEquals("All set!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    // A closed phone-time screen is left as it was when the phone's usage refreshes the cards.
    @Test
    public void closedPhoneTimeScreenIsNotRefreshedByTheCards() throws InterruptedException {
        startTrackingService();
        usageAccess(AppOpsManager.MODE_IGNORED);
        ActivityController<PhoneTimeActivity> screen = Robolectric.buildActivity(PhoneTimeActivity.class).setup();
        String shown = text(screen.get(), R.id.textTime);
        screen.pause().stop().destroy();

        screenOnWithUsage();
        String phoneTime = TimeFormat.formatDuration(45 * MINUTE, false);
        waitUntil(() -> phoneTime.equals(text(screen.get(), R.id.textTime)));
        assertEquals(shown, text(screen.get(), R.id.textTime));
    }

    // The Concentration card on the assistant tab shows the phone time and opens "Control
    // my phone time", where the limit is set.
    @Test
    public void concentrationCardOpensThePhoneTimeControlWhereTheLimitIsSet() throws InterruptedException {
        startTrackingService();
        screenOnWithUsage();
        waitUntil(() -> ActivityCache.findIdByNumber(CHAT) != 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("goto_coach", true)).setup().get();
        idle();

        View card = main.findViewById(R.id.textViewNoGoalSet);
        assertTrue(((TextView) card).getText().toString().startsWith("You have spent " + TimeFormat.formatDuration(45 * MINUTE) + " on your phone today."));
        while (!(card.getParent() instanceof android.support.v7.widget.RecyclerView)) card = (View) card.getParent();
        card.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ConcentrationActivity.class.getName(), next.getComponent().getClassName());
        ConcentrationActivity control = Robolectric.buildActivity(ConcentrationActivity.class, next).setup().get();
        assertEquals(TimeFormat.formatDuration(45 * MINUTE, true), text(control, R.id.textViewTodayTime));

        SeekBar limit = control.findViewById(R.id.seekBarTimeSpent);
        limit.setProgress(limit.getMax() / 4);
        shadowOf(limit).getOnSeekBarChangeListener().onStopTrackingTouch(limit);
        assertEquals(3600000L, AppPreferences.getLong(319));
        assertEquals(TimeFormat.formatDuration(3600000L), text(control, R.id.textViewTimeSpent));
    }

    // The lock-screen setting starts its service; with the screen off the lock screen card
    // shows today's phone time and top app; unlocking closes it.
    @Test
    public void lockScreenSettingShowsThePhoneTimeCardWhileTheScreenIsOff() throws InterruptedException {
        startTrackingService();
        screenOnWithUsage();
        waitUntil(() -> ActivityCache.findIdByNumber(CHAT) != 0);
        ConcentrationActivity control = Robolectric.buildActivity(ConcentrationActivity.class).setup().get();
        ((CheckBox) control.findViewById(R.id.lockscreenCheckBox)).setChecked(true);
        Robolectric.buildService(LockScreenOverlayService.class, nextService(LockScreenOverlayService.class)).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class, next).setup();
        assertEquals("Today: " + TimeFormat.formatDuration(45 * MINUTE) + " on your phone", text(lock.get(), R.id.row_text_left));
        assertEquals(ActivityCache.getName(ActivityCache.findIdByNumber(CHAT)) + ":", text(lock.get(), R.id.textViewAppName1));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertFalse(LockScreenActivity.paused);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertTrue(lock.get().isFinishing());
    }

    // An app added to the watchlist from the lock-screen card gets the floating bubble with
    // its time while it is in front.
    @Test
    public void watchedAppInFrontGetsTheBubbleWithItsTime() throws InterruptedException {
        startTrackingService();
        screenOnWithUsage();
        waitUntil(() -> ActivityCache.findIdByNumber(CHAT) != 0);
        AppPreferences.setBoolean(335, true);
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        lock.findViewById(R.id.linearLayout1AddWrapper).performClick();

        AssistantViewModel.getInstance().refreshInsightItems();
        Intent bubble = nextService(WatchlistOverlayService.class);
        WatchlistOverlayService service = Robolectric.buildService(WatchlistOverlayService.class, bubble).create().get();
        assertEquals(View.VISIBLE, service.overlayView.getVisibility());
        assertEquals(TimeFormat.formatDuration(45 * MINUTE), text(service.overlayView, R.id.textViewTimeSpent));
    }

    // Past the limit with the overlay alert chosen, the alert shows today's phone time until
    // OK is tapped.
    @Test
    public void limitReachedShowsTheAlertOverlay() throws InterruptedException {
        AppPreferences.setLong(319, 10 * MINUTE);
        AppPreferences.setInt(320, 2);
        startTrackingService();
        screenOnWithUsage();

        AlertDisplay alert = Robolectric.buildService(AlertDisplay.class, nextService(AlertDisplay.class)).create().get();
        View overlay = null;
        for (View shown : ((ShadowWindowManagerImpl) Shadow.extract(alert.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews()) {
            if (shown.findViewById(R.id.textViewOKButton) != null) overlay = shown;
        }
        assertEquals("You have spent " + TimeFormat.formatDuration(45 * MINUTE, false) + " on your phone today!", text(overlay, R.id.textViewImageViewTop));
        overlay.findViewById(R.id.textViewOKButton).performClick();
        assertTrue(AppPreferences.getLong(326) > 0);
        assertTrue(shadowOf(alert).isStoppedBySelf());
    }

    // Past the limit with the notification chosen, the usage notification tells the phone
    // time and opens the assistant; swiping it away holds it back.
    @Test
    public void limitReachedPostsTheUsageNotification() throws InterruptedException {
        AppPreferences.setLong(319, 10 * MINUTE);
        AppPreferences.setInt(320, 1);
        // as after an earlier notification: the usage thread's setting of it then stores nothing
        AppPreferences.setBoolean(331, true);
        startTrackingService();
        screenOnWithUsage();

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        waitUntil(() -> shadowOf(notifications).getNotification(AppNotifier.getPhoneTimeMaxId()) != null);
        Notification usage = shadowOf(notifications).getNotification(AppNotifier.getPhoneTimeMaxId());
        String said = "You have spent " + TimeFormat.formatDuration(45 * MINUTE) + " on your phone today, over your limit!";
        assertEquals(said, usage.extras.getCharSequence(Notification.EXTRA_TEXT) == null
                ? usage.extras.getCharSequence(Notification.EXTRA_TITLE).toString()
                : usage.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(usage.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("goto_coach", false));

        app.sendBroadcast(shadowOf(usage.deleteIntent).getSavedIntent());
        idle();
        assertTrue(AppPreferences.getLong(324) > 0);
    }

    // The timeline's ask card opens the usage-access prompt; "deny" turns phone tracking off.
    @Test
    public void usageAccessPromptFromTheTimelineAskCard() {
        usageAccess(AppOpsManager.MODE_IGNORED);
        AppPreferences.setBoolean(254, true);
        AppPreferences.setBoolean(25, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("goto_current", true)).setup().get();
        idle();
        View ask = main.findViewById(R.id.layoutAskApp);
        assertEquals(View.VISIBLE, ask.getVisibility());

        ask.performClick();
        idle();
        PermissionDialogFragment prompt = (PermissionDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog_fragment_permission");
        prompt.getView().findViewById(R.id.btn_allow).performClick();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());

        ask.performClick();
        idle();
        prompt = (PermissionDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog_fragment_permission");
        prompt.getView().findViewById(R.id.btn_deny).performClick();
        assertFalse(AppPreferences.getBoolean(25));
    }

    // The keep-alive guide lists each brand's steps, opened and closed by its header, and
    // its settings button opens the system settings.
    @Test
    public void keepAliveGuideListsTheBrandSteps() {
        Intent fromPopup = new Intent(app, WhitelistingSTActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WhitelistingSTActivity guide = Robolectric.buildActivity(WhitelistingSTActivity.class, fromPopup).setup().get();
        android.view.ViewGroup brands = guide.findViewById(R.id.whitelisting_st_brands_ll);
        assertEquals(4, brands.getChildCount());
        View huawei = brands.getChildAt(2);
        assertEquals("Huawei/Honor", text(huawei, R.id.whitelisting_phonebrand_header_tv));
        assertTrue(text(huawei, R.id.whitelisting_phonebrand_steps_tv).contains("Battery Manager"));

        View steps = huawei.findViewById(R.id.whitelisting_phonebrand_ll);
        int shown = steps.getVisibility();
        huawei.findViewById(R.id.whitelisting_phonebrand_header).performClick();
        assertTrue(shown != steps.getVisibility());
        huawei.findViewById(R.id.whitelisting_phonebrand_settings).performClick();
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());
    }
}
