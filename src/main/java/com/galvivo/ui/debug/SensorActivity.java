/*
 * Debug screen that shows live accelerometer, light and movement readings and a log list. While it
 * is in the foreground it stores itself in ActivityRegistry.sensorActivity and sets the paused
 * flag; onPause clears both. Its public update methods take values from outside and write them
 * straight into TextViews. The list is backed directly by PairLog.history, so new entries appear
 * only after refreshList or onResume calls notifyDataSetChanged. The options menu opens a popup
 * whose checkbox reads and writes preference 69.
 */
package com.galvivo.ui.debug;

import android.os.Build;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.SystemUtils;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.MoveTracker;
import com.galvivo.logging.PairLog;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.service.MotionDetector;
import com.galvivo.service.SensorController;
import com.galvivo.ui.ActivityIconManager;

import java.text.DecimalFormat;

public class SensorActivity extends AppCompatActivity {

    private TextView lightText;
    private TextView movingText;
    private TextView bucketText;
    private TextView accelText;
    private TextView totalAccelText;
    /**
     * With the "#.00" pattern, 9.81 becomes "9.81" and 0.5 becomes ".50", because no integer digit
     * is required.
     */
    private DecimalFormat decimalFormat;

    private ListView listView;
    private ArrayAdapter<String> listAdapter;

    PopupWindow settingsPopup;

    public SensorActivity() {
        decimalFormat = new DecimalFormat("#.00");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.debug_sensors);

        lightText = (TextView) findViewById(R.id.textViewLight);
        findViewById(R.id.textViewSteps);
        movingText = (TextView) findViewById(R.id.textViewIsMoving);
        accelText = (TextView) findViewById(R.id.textViewAccel);
        totalAccelText = (TextView) findViewById(R.id.textViewTotalAccel);
        bucketText = (TextView) findViewById(R.id.textViewBucket);
        findViewById(R.id.textViewAr);

        listView = (ListView) findViewById(R.id.listViewAR);

        // Preference 55 marks lazy mode. This placeholder stays until the first updateAccel call,
        // which adds the same "(lazy)" suffix.
        if (AppPreferences.getBoolean(55)) {
            totalAccelText.setText("Sqr accel : ? (lazy)");
        }

        // ArrayAdapter keeps the list it is given, so PairLog.history itself is the backing data,
        // not a copy.
        listAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, PairLog.history);
        listView.setAdapter(listAdapter);

        // Set here as well as in onResume, so the reference exists from creation; onPause sets
        // paused to false and the reference to null.
        ActivityRegistry.sensorActivity = SensorActivity.this;
        ActivityRegistry.paused = true;

        // setNavigationBarColor exists only from Lollipop onward, so older devices keep the
        // default bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle("Sensors");
        }

        getMenuInflater().inflate(R.menu.sensors, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menuSettings :

                // The inflater comes from a_2.layoutInflater, not from this activity.
                LayoutInflater inflater = a_2.layoutInflater;

                // Inflate the custom layout/view
                View customView = inflater.inflate(R.layout.sensors_menu, null);
                RelativeLayout titleRow = (RelativeLayout)customView.findViewById(R.id.titleBar);
                ImageView titleIcon = (ImageView)customView.findViewById(R.id.titleIcon);
                final CheckBox chboxAlwaysOn = (CheckBox)customView.findViewById(R.id.checkBoxAlwaysOn);

                // Both the title row and the icon dismiss the popup; the null check covers the
                // case where no popup has been created.
                titleRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (settingsPopup != null) {
                            settingsPopup.dismiss();
                        }
                    }
                });

                titleIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (settingsPopup != null) {
                            settingsPopup.dismiss();
                        }
                    }
                });

                // The checkbox starts from the stored value, and each toggle is written at once,
                // with no separate save step.
                chboxAlwaysOn.setChecked(AppPreferences.getBoolean(69));
                chboxAlwaysOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton arg0, boolean newValue) {
                        AppPreferences.setBoolean(69, newValue);                    }
                });

                // Initialize a new instance of popup window
                settingsPopup = new PopupWindow(SensorActivity.this);
                settingsPopup.setContentView(customView);
                settingsPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                settingsPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                settingsPopup.setTouchable(true);
                // Focusable together with outside-touchable lets the popup take focus and react to
                // taps outside its bounds.
                settingsPopup.setFocusable(true);
                settingsPopup.setOutsideTouchable(true);

                settingsPopup.setAnimationStyle(R.style.AnimationPopup);

                // The popup is anchored to the top-right corner, dp6 in from the right edge and
                // dp6 below the status bar.
                settingsPopup.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.TOP | Gravity.RIGHT, ActivityIconManager.dp6, SystemUtils.getStatusBarHeight(this) + ActivityIconManager.dp6);

                return true;
        }

        // Returning false leaves every other item for default handling.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        ActivityRegistry.sensorActivity = SensorActivity.this;
        ActivityRegistry.paused = true;

        // The moving state and list are refreshed here because any updates sent while the screen
        // was paused never reached it.
        updateMovingState();
        listAdapter.notifyDataSetChanged();
    }

    public void onPause() {
        ActivityRegistry.paused = false;
        ActivityRegistry.sensorActivity = null;

        super.onPause();
    }

    public final void updateAccel(float x, float y, float z) {
        String accelString = "Accel : " + decimalFormat.format(x) + ", " + decimalFormat.format(y) + ", " + decimalFormat.format(z);
        // Working with the squared magnitude avoids a square root; 96.2361 is 9.81 squared, which
        // matches the "diff Grav" label. At rest, (0, 0, 9.81) gives a difference of about 0,
        // while (3, 4, 12) gives 169 and a difference of 72.76.
        float sqrAccel = (x * x + y * y + z * z);
        float sqrDiffGravity = Math.abs(sqrAccel - 96.2361f);
        // The int casts truncate, so the example above prints "Sqr accel : 169, diff Grav 72".
        String totalAccelString = "Sqr accel : " + Integer.toString((int)sqrAccel) + ", diff Grav " + Integer.toString((int)sqrDiffGravity);
        if (AppPreferences.getBoolean(55)) {
            totalAccelString += " (lazy)";
        }
        accelText.setText(accelString);
        totalAccelText.setText(totalAccelString);
    }

    public final void updateLight(float lux) {
        lightText.setText("Light : " + decimalFormat.format(lux));
    }

    public final void refreshList() {
        listAdapter.notifyDataSetChanged();
    }


    public final void updateMovingState() {
        if (MoveTracker.isMoving()) {
            // Both durations are wall-clock milliseconds since the time MoveTracker recorded for
            // the last start or stop.
            String movingSince = "Moving since " + TimeFormat.formatDuration(System.currentTimeMillis() - MoveTracker.moveStart, false);
            movingText.setText(movingSince);
            movingText.setBackgroundResource(android.R.color.holo_green_dark);
        } else {
            movingText.setText("Still since " + TimeFormat.formatDuration(System.currentTimeMillis() - MoveTracker.stopTime, false));
            movingText.setBackgroundResource(android.R.color.holo_red_light);
        }

        // The sensor line appears only while SensorController is tracking. moving is checked
        // before still, and "?" shows when neither flag is set.
        if (SensorController.isTracking) {
            String sensor = "?";
            if (MotionDetector.moving) {
                sensor = "moving";
            } else if (MotionDetector.still) {
                sensor = "still";
            }
            bucketText.setText("Sensor : num " + MotionDetector.sampleCount + ", avg " + MotionDetector.averageMagnitude + ", diff " + MotionDetector.magnitudeRange + " : " + sensor);
        } else {
            bucketText.setText("Sensor off");
        }

    }
}
