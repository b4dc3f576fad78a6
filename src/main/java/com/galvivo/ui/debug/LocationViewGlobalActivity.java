/*
 * Shows a debug snapshot of location tracking: current place and room, geolocation request speed,
 * stability, GPS fix, status code and next calculation time. It can also export the collected
 * snapshots as a CSV file. refreshStatus reads static state from PlaceTracker, RoomCache,
 * GeolocStatus and StabilityDetector, fills the text views, and appends one LocationData record
 * per call. While resumed, the activity is published in
 * ActivityRegistry.locationViewGlobalActivity. The export button writes every accumulated record
 * to a report in the external Download folder.
 */
package com.galvivo.ui.debug;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.b.a_2;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.apptracking.StorageUtils;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.location.GeolocStatus;
import com.galvivo.location.PlaceTracker;
import com.galvivo.location.StabilityDetector;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class LocationViewGlobalActivity extends AppCompatActivity implements View.OnClickListener {


    private TextView placeText;
    private TextView roomText;
    private TextView refreshTypeText;
    private TextView stableText;
    private TextView geolocOffText;
    private TextView gpsText;
    private TextView statusText;
    private TextView nextCalcText;
    private Button exportButton;
    /**
     * Grows by one entry per refreshStatus call and is never trimmed, so an export holds every
     * snapshot taken since this activity instance was created.
     */
    private ArrayList<LocationData> records=new ArrayList<LocationData>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_view_global_location);

        placeText=(TextView)findViewById(R.id.textViewPlaceCurrent);
        roomText=(TextView)findViewById(R.id.textViewRoomCurrent);
        findViewById(R.id.textViewScanRefreshTypeCurrent);
        stableText=(TextView)findViewById(R.id.textViewGeolocStableTypeCurrent);
        geolocOffText=(TextView)findViewById(R.id.textViewGeolocOffCurrent);
        gpsText=(TextView)findViewById(R.id.textViewGPSCurrent);
        statusText=(TextView)findViewById(R.id.textViewStatusCurrent);
        findViewById(R.id.textViewStatePrevCurrent);
        findViewById(R.id.textViewStateCurrentCurrent);
        findViewById(R.id.textViewStatePrevPlaceCurrent);
        findViewById(R.id.textViewStateCurrentPlaceCurrent);
        nextCalcText = (TextView) findViewById(R.id.textViewNextCalcCurrent);
        refreshTypeText = (TextView) findViewById(R.id.textViewGeolocRefreshTypeCurrent);
        findViewById(R.id.textViewPeriodRoomCurrent);
        findViewById(R.id.textViewPeriodPlaceCurrent);
        findViewById(R.id.textViewNBProcessCurrent);
        exportButton=(Button)findViewById(R.id.buttonExportCurrent);
        exportButton.setOnClickListener(this);
        // The first snapshot and record are taken at creation, before the activity is registered
        // in onResume.
        refreshStatus();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();
            window.setNavigationBarColor(this.getResources().getColor(R.color.galvivo_purple_dark));
        }
    }

    @Override
    public void onPause() {
        // Because the entry is cleared here and set in onResume, the registry points at this
        // activity only while it is resumed.
        ActivityRegistry.locationViewGlobalActivity = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityRegistry.locationViewGlobalActivity = this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public final void refreshStatus() {
        // A fresh record per call. Any field whose condition below fails keeps whatever
        // LocationData starts with.
        LocationData data =new LocationData(this);
        if (PlaceTracker.currentPlaceId !=0)
        {
            String placeName= PlaceStore.getPlaceName(PlaceTracker.currentPlaceId);
            // The record gets just "Unknown" for any name containing that word, while the label
            // shows the full name.
            if (placeName.contains("Unknown"))
                placeName="Unknown";
            placeText.setText(  "Place :"+ PlaceStore.getPlaceName(PlaceTracker.currentPlaceId));
            data.setName(placeName);

        }
        if (PlaceTracker.currentSpotId !=0)
        {
            roomText.setText(   "Room :"+        RoomCache.getRoomName(PlaceTracker.currentSpotId));
            // The room name is stored in the record's address field, and "no Room" is stored when
            // no spot is tracked.
            data.setAddress(RoomCache.getRoomName(PlaceTracker.currentSpotId));
        }
        else
            data.setAddress("no Room");
        // Only codes 0, 1, 2 and 4 change the label. Any other cached status leaves its previous
        // text in place.
        if ( GeolocStatus.cachedStatus == 0 ){
            refreshTypeText.setText("Geoloc request Type : fast speed");
        }
        else
            if ( GeolocStatus.cachedStatus == 1 ){
                refreshTypeText.setText("Geoloc request Type : medium speed");
            }
            else
                if ( GeolocStatus.cachedStatus == 2 ){
                    refreshTypeText.setText("Geoloc request Type : slow speed");
                }
                else
                    if ( GeolocStatus.cachedStatus == 4 ){
                        refreshTypeText.setText("Geoloc request Type : frozen");
                    }
        if (GeolocStatus.isStatusOk())
        {
            // Coordinates are shown and recorded only when the status check passes. Otherwise the
            // label keeps its old text and the record keeps its defaults.
            gpsText.setText("GPS : "+GeolocStatus.getLastLat()+", "+ GeolocStatus.getLastLon());
            data.setLatitude(GeolocStatus.getLastLat());
            data.setLongitude(GeolocStatus.getLastLon());
        }
        if (StabilityDetector.stable)
        {
            stableText.setText("Stable on latitude : "+ StabilityDetector.centerLat+", longitude : "+ StabilityDetector.centerLon);
            // Stability is kept as text in the record's placeId field and later exported under the
            // "stable" column.
            data.setPlaceId("stable");
        }
        else {
            stableText.setText("Geoloc stable type : not stable");
            data.setPlaceId("not stable");
        }
        if (GeolocStatus.getStatus() == 1)
            geolocOffText.setText("Geoloc OFF");
        else
            geolocOffText.setText("Geoloc ON");
        int status = GeolocStatus.getStatus();
        // Maps status codes 0 to 7 to names, for example 6 shows "OK". Any other value shows a
        // single space.
        statusText.setText("status : " + (status == 0?"tracking off":(status == 1?"geoloc off":(status == 2 ?"waiting data":(status == 3 ?"off indeterminate":(status == 4 ?"inaccurate":(status == 5 ?"old":(status == 6 ?"OK":(status == 7?"KO":" ")))))) ) ));
        nextCalcText.setText("next Calc : +"  + (a_2.lastPlaceCalculation + a_2.placeCalculationInterval)/1000 + "sec");
        records.add(data);
    }

    @Override
    public void onClick(View view) {
        File counterFile;
        FileOutputStream f=null;
        BufferedWriter osw=null;
        String pathname=null;
        try {
            // The separator comes from preference 47 and goes between every column of the header
            // and the data rows.
            String separator = AppPreferences.getString(47);
            pathname=Environment.getExternalStorageDirectory() + "/Download/geolocItemReport.csv";
            counterFile=new File(pathname);
            // createNewFile runs only when the file is missing. FileOutputStream without append
            // mode replaces any existing contents, so each export overwrites the previous report.
            if (!counterFile.exists()) {
                counterFile.createNewFile();
            }

            f = new FileOutputStream(counterFile);
            osw =new BufferedWriter( new OutputStreamWriter(f,Charset.forName("UTF-8").newEncoder()));
            // The header has nine columns, in the same order as the cells written for each record
            // below.
            osw.append("place");
            osw.append(separator);
            osw.append("room");
            osw.append(separator);
            osw.append("prevState");
            osw.append(separator);
            osw.append("currentRoomState");
            osw.append(separator);
            osw.append("refreshSpeed");
            osw.append(separator);
            osw.append("latitude");
            osw.append(separator);
            osw.append("longitude");
            osw.append(separator);
            osw.append("stable");
            osw.append(separator);
            osw.append("status");

            osw.newLine();
            for (LocationData r:records)
            {
                String placeName = r.getName();
                String roomName = r.getAddress();
                // These four columns have no counterpart in LocationData, so each cell is appended
                // from null, which Writer.append writes as the text "null".
                String currentState =null;
                String roomCurrentState =null;
                String refreshType =null;
                // Latitude and longitude go through String.valueOf, so they appear as Java's
                // default text form of the stored values.
                String latitude = String.valueOf(r.getLatitude());
                String longitude =String.valueOf(r.getLongitude());
                String stable =(r.getPlaceId());
                String status =null;
                osw.append(placeName);
                osw.append(separator);
                osw.append(roomName);
                osw.append(separator);
                osw.append(currentState);
                osw.append(separator);
                osw.append(roomCurrentState);
                osw.append(separator);
                osw.append(refreshType);
                osw.append(separator);
                osw.append(latitude);
                osw.append(separator);
                osw.append(longitude);
                osw.append(separator);
                osw.append(stable);
                osw.append(separator);
                osw.append(status);
                osw.newLine();
            }

            // Closing flushes the BufferedWriter. Only after that is the path passed to
            // StorageUtils.scanMedia.
            osw.close();
            StorageUtils.scanMedia(pathname);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
