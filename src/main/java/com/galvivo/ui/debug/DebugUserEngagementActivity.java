/*
 * Debug screen that drives the engagement engine by hand, outside its normal schedule. Buttons
 * either raise one numbered EngagementStep directly, as a popup or a notification depending on a
 * static mode flag, or ask EngagementManager to run its next step. The base delay between steps
 * can be changed or reset, and it is injected into StepPlanner and EngagementManager through
 * reflection on their private fields. The override, the popup mode and the quick-complete hook are
 * static, so they last as long as the process and carry over when the activity is recreated. Other
 * buttons show today's engagement log, reset engagement preferences, flip the premium flag, and
 * save or restore the first-install timestamp through a separate debug preference file.
 */
package com.galvivo.ui.debug;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.SystemUtils;
import com.galvivo.apptracking.StorageUtils;
import com.galvivo.data.AppPreferences;
import com.galvivo.engagement.EngagementManager;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.engagement.StepPlanner;
import com.galvivo.logging.LogCategories;
import com.galvivo.location.Subscription;
import com.galvivo.model.CalendarDate;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Debug screen to trigger the engagement steps 1-10
 * and to toggle the premium user status.
 */
public class DebugUserEngagementActivity extends AppCompatActivity {
    private Activity mContext = this;
    private Context appContext;
    @BindView
    EditText period;
    /**
     * Stays null until one of the period buttons is pressed, so onCreate falls back to the
     * planner's default.
     */
    private static Long periodOverrideMs;
    /**
     * Guards engineNextQuick so its listener is added to the manager only once per process, not
     * once per tap.
     */
    private static boolean engineNextHooked = false;
    /**
     * Defaults to popups; showPopups and showNotifications set it, and dispatchEngagementEvent
     * reads it.
     */
    private static boolean popupsEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_engagement_layout);
        ButterKnife.bind(this);
        appContext = getApplicationContext();
        ActivityRegistry.setCurrentActivity(mContext);

        // Shows the override when there is one, so the field matches the delays already installed;
        // otherwise shows the default read from StepPlanner, or -1 if that read fails.
        long periodMs;
        if (periodOverrideMs == null) {
            periodMs = readDefaultPeriod();
        } else {
            periodMs = periodOverrideMs;
        }
        displayPeriod(periodMs);

        period.clearFocus();
        period.setCursorVisible(false);
        period.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
                    SystemUtils.hideKeyboard(DebugUserEngagementActivity.this);
                }
                // Returning false lets the editor go on with its default handling of the action
                // once the keyboard is hidden.
                return false;
            }
        });
    }

    /**
     * Sends the step straight to the UI layer's popup or notifier and does not go through the
     * engine's scheduling.
     */
    private static void dispatchEngagementEvent(EngagementStep nextStep) {
        if (popupsEnabled) {
            com.galvivo.ui.engagement.EngagementManager.showPopup(nextStep);
        } else {
            com.galvivo.ui.engagement.EngagementNotifier.showNotification(nextStep);
        }
    }


    @SuppressWarnings("unused")
    @OnClick
    public void periodClicked() {
        period.setFocusable(true);
        period.setCursorVisible(true);
    }

    @SuppressWarnings("unused")
    @OnClick
    public void readLogs() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        CalendarDate today = new CalendarDate();
        int today_clean = today.toInt();
        builder.setTitle("Engagement logs for \n" + today.toSlashString());
        // The log file name is today's date as an int, an underscore, then the engagement log
        // category, inside the logs directory.
        final List<String> list = readLogLines(StorageUtils.getLogsDir(), today_clean + "_" + LogCategories.engagementLog);
        // Reversed so the lines written last appear at the top of the dialog.
        Collections.reverse(list);
        // The click listener is empty, so tapping a line does nothing and only dismisses the
        // dialog.
        builder.setItems(list.toArray(new String[list.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Returns every line of the file in order, or an empty list if the file is missing or cannot
     * be read, because the exception is caught.
     */
    private static List<String> readLogLines(String folder, String name) {
        String filepath = folder + '/' + name;

        List<String> lines = new ArrayList<String>();

        InputStream inputStream;
        try {
            inputStream = new FileInputStream(filepath);
            // InputStreamReader without a charset decodes with the platform default.
            InputStreamReader inputReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputReader);
            String receiveString;
            while ((receiveString = bufferedReader.readLine()) != null) {
                lines.add(receiveString);
            }
            inputStream.close();
        } catch (Exception e) {
        }
        return lines;
    }

    @SuppressWarnings("unused")
    @OnClick
    public void changeEngagementPeriodReset() {
        try {
            // Stores the default as an override, so later onCreate calls show this value instead
            // of reading it again.
            periodOverrideMs = readDefaultPeriod();
            displayPeriod(periodOverrideMs);
            EngagementManager efw = EngagementManager.getInstance();
            // Sets the manager's private "instance" field to null and then calls getInstance
            // again, so the manager whose planner changeEngagementPeriod swapped is no longer the
            // one held there.
            Field field = efw.getClass().getDeclaredField("instance");
            field.setAccessible(true);
            field.set(efw, null);
            EngagementManager.getInstance();
            Toast.makeText(appContext, "EngagementFirstWeek durationBeforeStep reset to " + periodOverrideMs, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
        period.clearFocus();
        period.setCursorVisible(false);
        SystemUtils.hideKeyboard(DebugUserEngagementActivity.this);
    }

    private void displayPeriod(long periodMilliseconds) {
        period.setText(String.valueOf(periodMilliseconds));
    }

    private static long readDefaultPeriod() {
        // -1 is what comes back when the EIGHT_HOURS_MS field cannot be found or read.
        long period = -1;
        try {
            StepPlanner planner = new StepPlanner();
            Field field = planner.getClass().getDeclaredField("EIGHT_HOURS_MS");
            field.setAccessible(true);
            period = field.getLong(planner);
        } catch (Exception e) {
        }
        return period;
    }

    @SuppressWarnings("unused")
    @OnClick
    public void changeEngagementPeriod() {
        try {
            String periodString = period.getText().toString();
            if (!TextUtils.isEmpty(periodString)) {

                long newPeriod = Long.parseLong(periodString);
                // Negative values also take this branch, though the toast only mentions 0; text
                // that is not a number throws in parseLong and lands in the empty catch with no
                // toast.
                if (newPeriod > 0) {
                    periodOverrideMs = newPeriod;
                    EngagementManager efw = EngagementManager.getInstance();
                    StepPlanner planner = new StepPlanner();
                    // Installs the new map into a fresh StepPlanner through reflection on its
                    // private "stepDelays" field, then swaps that planner into the
                    // manager's "planner" field. Renaming either field makes getDeclaredField throw,
                    // and the empty catch means the button silently does nothing.
                    Field field = planner.getClass().getDeclaredField("stepDelays");
                    field.setAccessible(true);
                    // Example: a period of 800 gives delays of 100 for step 1, 1600 for steps 2, 6
                    // and 10, 800 for steps 3 and 9, and 2400 for steps 4, 5, 7 and 8. Step 1 uses
                    // integer division, so a period of 10 gives 1 and a period under 8 gives 0;
                    // values above Long.MAX_VALUE / 3 overflow in the times-three entries.
                    long period = periodOverrideMs;
                    Map<Integer, Long> map = new HashMap<Integer, Long>();
                    map.put(1, period / 8);
                    map.put(2, period * 2);
                    map.put(3, period);
                    map.put(4, period * 3);
                    map.put(5, period * 3);
                    map.put(6, period * 2);
                    map.put(7, period * 3);
                    map.put(8, period * 3);
                    map.put(9, period);
                    map.put(10, period * 2);
                    // The map is wrapped as unmodifiable before it is stored, so the planner
                    // cannot change the injected delays.
                    map = Collections.unmodifiableMap(map);
                    field.set(planner, map);
                    // A new planner goes into the existing manager instead of editing the old one,
                    // so the manager's other state is kept.
                    field = efw.getClass().getDeclaredField("planner");
                    field.setAccessible(true);
                    field.set(efw, planner);
                    Toast.makeText(appContext, "EngagementFirstWeek durationBeforeStep changed", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(appContext, "0 is not excepted", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(appContext, "empty value is not excepted", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
        period.clearFocus();
        period.setCursorVisible(false);
        SystemUtils.hideKeyboard(DebugUserEngagementActivity.this);
    }

    @SuppressWarnings("unused")
    @OnClick
    public void showPopups() {
        popupsEnabled = true;
        Toast.makeText(appContext, "Show popups when clicked buttons ", Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unused")
    @OnClick
    public void showNotifications() {
        popupsEnabled = false;
        Toast.makeText(appContext, "Show notifications when clicked buttons ", Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unused")
    @OnClick
    public void toggleUserStatus() {
        // Reads preference 107, negates it and writes it back, so each tap flips it; the toast
        // shows whatever Subscription.isPremium returns after the write.
        AppPreferences.setBoolean(107, !AppPreferences.getBoolean(107));
        Toast.makeText(appContext, "User is premium ? " + Subscription.isPremium(), Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unused")
    @OnClick
    public void engineNext() {
        // The true argument is passed straight to executeNextStep; the toast that follows reads
        // the passed step from preference 208.
        EngagementManager.getInstance().executeNextStep(true);
        showPassedStep();
    }

    @SuppressWarnings("unused")
    @OnClick
    public void engineNextQuick() {
        if (!engineNextHooked) {
            // complete every step as soon as the engine fires it
            EngagementManager.getInstance().addListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Assumes every event this manager fires carries an EngagementStep as its new
                    // value; any other type would throw ClassCastException here.
                    EngagementStep step = (EngagementStep) evt.getNewValue();
                    // Once added, this listener completes every step the manager fires, including
                    // ones started by engineNext.
                    EngagementManager.getInstance().completeStep(step);
                }

            });
            // Set only after addListener returns, so a throw there leaves the flag false and the
            // next tap tries to add the listener again.
            engineNextHooked = true;
        }
        EngagementManager.getInstance().executeNextStep(true);
        showPassedStep();
    }

    private void showPassedStep() {
        Toast.makeText(appContext, "Passed step is " + AppPreferences.getInt(208), Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unused")
    @OnClick
    public void resetPreferences() {
        // Sets these six engagement preferences to zero, including 208, which showPassedStep
        // reports; the static overrides in this class are left as they are.
        AppPreferences.setInt(185, 0);
        AppPreferences.setLong(186, 0);
        AppPreferences.setInt(187, 0);
        AppPreferences.setLong(188, 0);
        AppPreferences.setLong(101, 0);
        AppPreferences.setInt(208, 0);
    }

    @SuppressWarnings("unused")
    @OnClick
    void resetFirstInstallTimestamp() {
        SharedPreferences debugPreference = getDebugPreferences();

        if (debugPreference != null) {
            SharedPreferences.Editor edit = debugPreference.edit();
            // The debug copy uses the same key name as preference 31, taken from nameOf, so
            // restore can find it under that name.
            String pref = AppPreferences.nameOf(31);
            if (edit != null) {
                //Store first install timestamp in Debug preference file
                edit.putLong(pref, AppPreferences.getLong(31));
                edit.apply();
                //Reset first install timestamp value to now
                AppPreferences.setLong(31, System.currentTimeMillis());
            }
        }
    }

    @SuppressWarnings("unused")
    @OnClick
    void restoreFirstInstallTimestamp() {
        SharedPreferences debugPreference = getDebugPreferences();

        if (debugPreference != null) {
            //Read saved value in Debug Preferences and set it to the first install AppPreference value
            String name = AppPreferences.nameOf(31);
            // Falls back to 0 when no timestamp was saved, and that 0 is then written into
            // preference 31.
            long savedTimestamp = debugPreference.getLong(name, 0);
            AppPreferences.setLong(31, savedTimestamp);

        }
    }


    private SharedPreferences getDebugPreferences() {
        // mContext is set to this in its initializer, so the check passes while that field is
        // unchanged.
        if (!(mContext instanceof DebugUserEngagementActivity)) {
            throw new RuntimeException("Do not use engagement shared preferences");
        }
        // A separate file, so the saved timestamp does not sit next to the AppPreferences values
        // it backs up.
        return appContext.getSharedPreferences("debug_preferences", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unused")
    @OnClick
    public void finishTutorial() {
        // Each of these buttons builds a step with a fixed id and the current time and passes it
        // to dispatchEngagementEvent.
        dispatchEngagementEvent(new EngagementStep(1, System.currentTimeMillis()));
    }

    @SuppressWarnings("unused")
    @OnClick
    public void appOffOften() {
        dispatchEngagementEvent(new EngagementStep(2, System.currentTimeMillis()));
    }

    @SuppressWarnings("unused")
    @OnClick
    public void checkHistory() {
        dispatchEngagementEvent(new EngagementStep(3, System.currentTimeMillis()));
    }

    @SuppressWarnings("unused")
    @OnClick
    public void checkAssistant() {
        dispatchEngagementEvent(new EngagementStep(4, System.currentTimeMillis()));
    }

    @SuppressWarnings("unused")
    @OnClick
    public void showShortcuts() {
        dispatchEngagementEvent(new EngagementStep(6, System.currentTimeMillis()));
    }

    @SuppressWarnings("unused")
    @OnClick
    public void askHistoryPrecision() {
        dispatchEngagementEvent(new EngagementStep(7, System.currentTimeMillis()));
    }

    @SuppressWarnings("unused")
    @OnClick
    public void congratsFirstWeek() {
        dispatchEngagementEvent(new EngagementStep(8, System.currentTimeMillis()));
    }

    @SuppressWarnings("unused")
    @OnClick
    public void askComputer() {
        dispatchEngagementEvent(new EngagementStep(9, System.currentTimeMillis()));
    }

    @SuppressWarnings("unused")
    @OnClick
    public void askRooms() {
        dispatchEngagementEvent(new EngagementStep(10, System.currentTimeMillis()));
    }

    @SuppressWarnings("unused")
    @OnClick
    public void createGoal() {
        // Step 5 belongs to this button, even though it comes after step 10 in the file.
        dispatchEngagementEvent(new EngagementStep(5, System.currentTimeMillis()));
    }
}
