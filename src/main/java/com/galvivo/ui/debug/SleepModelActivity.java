/*
 * Debug screen for the sleep model. The update button reads stored event times from
 * AppPreferences, converts each to a minute of the day with TimeFormat.minuteOfDay, and prints
 * them along with SleepDetector's sleep-start bounds. The reset button calls
 * SleepDetector.calibrate. The views exist only in debug builds, because onCreate returns before
 * setting the layout otherwise.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.DeviceState;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.SleepDetector;
import com.galvivo.model.TimeSlot;

public class SleepModelActivity extends AppCompatActivity {
    private static TimeSlot sleepModelStore;
    TextView statusText;
    TextView detailText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Returning here leaves the screen without a layout in non-debug builds.
        if (!DatabaseDebugHelper.isDebugBuild) return;

        setContentView(R.layout.debug_sleep_model);

        Button getButton = (Button)findViewById(R.id.button);
        Button updateButton = (Button)findViewById(R.id.button2);
        Button resetButton = (Button)findViewById(R.id.button3);
        Button settingsButton = (Button)findViewById(R.id.button4);
        findViewById(R.id.editText);
        statusText = (TextView)findViewById(R.id.textView1);
        detailText = (TextView)findViewById(R.id.textView2);

        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The report is rebuilt from stored values on every click; nothing refreshes it
                // automatically.
                showSleepDebug();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Calibration runs immediately, and the text stays as it was until the update
                // button is pressed again.
                SleepDetector.calibrate();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                statusText.setText("this button will be user later on");
                detailText.setText("");
            }
        });
    }

    /**
     * Prints the last stored event times from preferences 117, 118, 119 and 211 as minutes of the
     * day in zone a_2.zoneOffset.
     */
    public final void showSleepDebug(){

        // Both views are cleared first, because the lines below use append.
        statusText.setText("");
        detailText.setText("");

        // These stored values are converted exactly as System.currentTimeMillis is below, so they
        // are expected in the same epoch-millisecond unit.
        int lastMovement = TimeFormat.minuteOfDay(AppPreferences.getLong(117), a_2.zoneOffset);
        int lastLightOff = TimeFormat.minuteOfDay(AppPreferences.getLong(118), a_2.zoneOffset);
        int lastStatusSet = TimeFormat.minuteOfDay(AppPreferences.getLong(119), a_2.zoneOffset);
        int lastStatusUserPresent = TimeFormat.minuteOfDay(AppPreferences.getLong(211), a_2.zoneOffset);
        int currentHour = TimeFormat.minuteOfDay(System.currentTimeMillis(), a_2.zoneOffset);
        int minStartingHour = SleepDetector.earliestSleepMinute;
        int maxStartingHour = SleepDetector.latestSleepMinute;
        // The label is "Android" when DeviceState.profilingEnabled is true and "IOS" otherwise.
        String type = "IOS";
        if (DeviceState.profilingEnabled) {
            type = "Android";
        }

        detailText.append("\nCurrent hour: " + (int)(currentHour/60));
        // The bounds are printed as SleepDetector holds them, without the divide-by-60 applied to
        // the current hour.
        detailText.append("\nMin starting hour: " + minStartingHour);
        detailText.append("\nMax starting hour: " + maxStartingHour);
        detailText.append("\nCurrent method: " + type);
        detailText.append("\nlast light off was at " + TimeFormat.formatMinutes(lastLightOff));
        detailText.append("\nlast movement was at " + TimeFormat.formatMinutes(lastMovement));
        detailText.append("\nlast phone usage was at " + TimeFormat.formatMinutes(lastStatusSet));
        detailText.append("\nlast user-present was at " + TimeFormat.formatMinutes(lastStatusUserPresent));
    }
}
