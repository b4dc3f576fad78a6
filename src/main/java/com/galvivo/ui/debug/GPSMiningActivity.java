/*
 * Debug screen for GPS trajectory matching, built only when DatabaseDebugHelper.isDebugBuild is
 * set. On creation it prints stored last-event times and the latest of four of them. One button
 * calls CustomTabsBuilder.clearVisits plus two further calls and empties the log. The other button
 * runs experiments chosen by digits typed into the text field, prints stored counts, then times
 * TrajectoryMatcher.findMatch against matchSlot. The slot to match must be placed in the static
 * selectedSlot before the activity is created.
 */
package com.galvivo.ui.debug;

import android.arch.lifecycle.t;
import android.os.Bundle;
import android.support.customtabs.CustomTabsBuilder;
import android.support.design.b.a_2;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.motion.match.TrajectoryMatcher;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.GpsPoint;
import com.galvivo.model.TimeSlot;
import com.galvivo.model.util.GeoKalmanFilter;
import com.galvivo.service2.ComputerUsage;
import com.galvivo.service2.GeolocHistory;

import java.util.ArrayList;
import java.util.Collections;

public class GPSMiningActivity extends AppCompatActivity {

    /**
     * Set by the caller before this activity is launched; it is read only when an instance is
     * constructed.
     */
    public static TimeSlot selectedSlot;

    TextView resultView, logView;
    /**
     * Copied at construction, so changing selectedSlot afterwards does not change what this
     * instance matches.
     */
    TimeSlot matchSlot = selectedSlot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Outside debug builds no layout is set.
        if (DatabaseDebugHelper.isDebugBuild) {
            setContentView(R.layout.debug_gps_mining);
            Button deleteButton = findViewById(R.id.button);
            Button matchButton = findViewById(R.id.button2);
            final EditText editText = findViewById(R.id.editText);
            resultView  = findViewById(R.id.textView1);
            logView = findViewById(R.id.textView2);

            //print time...
            long last_move = AppPreferences.getLong( 117 );
            long last_lightOff = AppPreferences.getLong( 118 );
            long last_phone = AppPreferences.getLong( 119 );
            long last_computer = ComputerUsage.getLastUsage();
            long last_deviceOff = AppPreferences.getLong( 121 );

            logView.append("last_move " + TimeFormat.dateFormat.format(last_move)+"\n");
            logView.append("last_lightOff " + TimeFormat.dateFormat.format(last_lightOff)+"\n");
            logView.append("last_phone " + TimeFormat.dateFormat.format(last_phone)+"\n");
            logView.append("last_computer " + TimeFormat.dateFormat.format(last_computer)+"\n");
            logView.append("last_deviceOff " + TimeFormat.dateFormat.format(last_deviceOff)+"\n");

            //finding the most recent one
            ArrayList<Long> list = new ArrayList<>(4);
            list.add(AppPreferences.getLong( 119 ));
            list.add(AppPreferences.getLong( 118 ));
            list.add(AppPreferences.getLong( 121 ));
            list.add(AppPreferences.getLong( 117 ));
            // Collections.max over the four preference values. ComputerUsage.getLastUsage is
            // printed above but is not part of this maximum.
            long recent = Collections.max(list);
            logView.append("recent= " + TimeFormat.dateFormat.format(recent)+"\n");

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resultView.setText("All data deleted!");

                    CustomTabsBuilder.clearVisits();
                    t.j();
                    a_2.clearTrajectoryLinks();

                    logView.setText("");
                }
            });

            matchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // run the experiments selected in the text field
                    String dataForExperiment = editText.getText().toString();

                    GeoKalmanFilter geoKalmanFilter = new GeoKalmanFilter(1.0F);
                    // The field is searched for digits, so input such as "12" runs both
                    // experiments, and text with neither 1 nor 2 skips both.
                    if (dataForExperiment.contains("1")) {
                        geoKalmanFilter.clusterSamples(null);

                    }
                    // Reads one point from GeolocHistory and shows the filter's speed before the
                    // update. It then feeds the point's latitude and longitude with 0 for the last
                    // two arguments.
                    if (dataForExperiment.contains("2")) {
                        GpsPoint oneRandomPoint = GeolocHistory.getPoint();
                        resultView.setText("" + geoKalmanFilter.getSpeed());
                        geoKalmanFilter.updateFilter(oneRandomPoint.latitude, oneRandomPoint.longitude, 0.0F, 0L);
                    }

                    // Both views are emptied before the report, so only the counts and match
                    // results below stay on screen.
                    resultView.setText("");
                    logView.setText("");
                    logView.append("Waypoints size:" + CustomTabsBuilder.countVisits() + "\n");
                    logView.append("Number of saved trajectories:" + t.k() + "\n");
                    logView.append("Traj_Timeslot Size:" + a_2.countTrajectoryLinks() + "\n");

                    // match slot with saved trajectories
                    long time1 = System.currentTimeMillis();
                    long bestTrajectoryIsType = TrajectoryMatcher.findMatch(matchSlot, true);
                    long time2 = System.currentTimeMillis();

                    // A result of 0 prints no trajectory line; any other value is turned into a
                    // name through ActivityCache.getKey.
                    if (bestTrajectoryIsType != 0)
                        resultView.append("Trajectory found :" + ActivityCache.getKey(bestTrajectoryIsType) + "\n");
                    resultView.append(TrajectoryMatcher.describeScores()+"\n");
                    resultView.append("finished in " + (time2 - time1) + " ms");

                }
            });
        }


    }
}
