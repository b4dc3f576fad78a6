/*
 * Debug table that compares the stored Wi-Fi room scans of one place with each other and with the
 * device's current scan. The place comes from the "place" extra, looked up by name, or else from
 * PlaceTracker.currentPlaceId. refreshRooms rebuilds the whole table from WifiScanManager; it runs
 * on create, on resume and after every change. The menu lets the user switch place through
 * PlaceDialog or delete every scan of the place, and tapping a row offers to remove that one scan.
 */
package com.galvivo.ui.debug;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.adapters.PlaceSelectListener;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.data.WifiScanManager;
import com.galvivo.history.RoomHistory;
import com.galvivo.history.WifiScan;
import com.galvivo.location.DeviceState2;
import com.galvivo.location.PlaceTracker;
import com.galvivo.model.Place;
import com.galvivo.model.util.PlacePredictor;
import com.galvivo.ui.activitypicker.PlaceDialog;

import java.util.ArrayList;
import java.util.Date;

public class LocationCalculationActivity extends AppCompatActivity {

    /**
     * Zero means no place; refreshRooms draws nothing while the value is zero or negative.
     */
    long placeId;
    private TableLayout roomTable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_wifi_room);

        roomTable = findViewById(R.id.tableRooms);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            String placeName = extras.getString("place");
            // A missing or empty name leaves placeId at 0, which triggers the fallback below.
            if(placeName!=null && !placeName.isEmpty()) {
                placeId = PlaceStore.getPlaceId(placeName);
            }
        }

        // This also applies when the name lookup returned 0, in which case the currently tracked
        // place is used.
        if(placeId == 0) {
            placeId = PlaceTracker.currentPlaceId;
        }

        refreshRooms();

        // setNavigationBarColor exists only from API 21 onward, hence the version check.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreate, so the table is built twice on start; refreshRooms empties
        // the table first, so rows are not duplicated.
        refreshRooms();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.check_room, menu);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(PlaceStore.getPlaceName(placeId) + " room proximity");
        }
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {

            case R.id.item_edit:
            {
                PlaceDialog placeDialog = new PlaceDialog(this);
                placeDialog.setSortByDistance();
                placeDialog.setIncludeAll();
                placeDialog.placeId = placeId;
                placeDialog.setSelectionListener(new PlaceSelectListener() {
                    @Override
                    public void onPlaceSelected(Place selected, boolean longClick) {
                        PlacePredictor.onPlaceAdded(selected);
                        // placeId is updated before refreshRooms runs, so the table, later deletes
                        // and row removals all use the newly chosen place.
                        placeId = selected.id;

                        if(getSupportActionBar() != null) {
                            getSupportActionBar().setTitle(selected.name + " room proximity");
                        }
                        refreshRooms();
                    }
                });
                placeDialog.createDialog();
            }
            return true;

            case R.id.item_delete:
            {
                // The value is copied now, so Remove deletes the scans of the place shown when the
                // dialog opened, even if placeId changes before the tap.
                long selected = placeId;
                if(selected != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Delete place");
                    builder.setMessage("This will erase geolocation data only.");
                    builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            WifiScanManager.deleteAllScans(selected);
                            refreshRooms();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    builder.create().show();
                }
            }
            return true;
        }

        // Items not handled here return false, so the default menu handling can still run.
        return false;
    }

    final void refreshRooms() {

        // Outside debug builds the table is never filled and is not cleared either.
        if(placeId <= 0 || !DatabaseDebugHelper.isDebugBuild) return;

        roomTable.removeAllViews();
        ArrayList<WifiScan> roomMeasurements = WifiScanManager.getScans(placeId);

        // Find the distinct room columns
        ArrayList<Long> columnIndex = new ArrayList<>(64);
        // Keeps each distinct non-zero groupId in the order it first appears; scans with groups 5,
        // 9, 5, 0 give the columns [5, 9].
        for(WifiScan m : roomMeasurements) {
            if(!columnIndex.contains(m.groupId) && m.groupId != 0) {
                columnIndex.add(m.groupId);
            }
        }

        // Construct the header row

        final TableRow headerRow = new TableRow(this);
        // Two leading cells (the corner and Curr) plus one per room. With columns [5, 9] the loop
        // makes 4 cells, and Date and Type bring the header to 6.
        for(int i=0;i < columnIndex.size()+2;i++) {
            TextView txt = new TextView(this);
            if(i == 0) {
                txt.setText("     \\ ");
            }
            else
            if(i == 1) {
                txt.setText("Curr ");
            }
            else {
                txt.setText(" " + RoomCache.getRoomName(columnIndex.get(i-2)) + " ");
            }
            headerRow.addView(txt);
        }

        TextView txt = new TextView(this);
        txt.setText(" Date ");
        headerRow.addView(txt);

        txt = new TextView(this);
        txt.setText(" Type ");
        headerRow.addView(txt);

        roomTable.addView(headerRow);

        // Construct current row

        final TableRow currentRow = new TableRow(this);

        // The current row holds a label and an empty cell under Curr, then one proximity per room
        // column, with no Date or Type cells.
        txt = new TextView(this);
        txt.setText("Current scan");
        txt.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        currentRow.addView(txt);

        txt = new TextView(this);
        txt.setText("");
        txt.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        currentRow.addView(txt);

        // Construct matching cells

        RoomHistory locCache = WifiScanManager.getLocationCache(placeId);
        for (Long selectRoomCol : columnIndex) {

            // Current-row proximities use DeviceState2.wifiScan, and cell i+2 lines up with header
            // room i.
            int proximity = locCache.proximityInRoom(selectRoomCol, DeviceState2.wifiScan);

            txt = new TextView(this);
            txt.setText(" " + proximity + " ");

            currentRow.addView(txt);
        }

        // Construct other rows

        roomTable.addView(currentRow);
        for(final WifiScan scan : roomMeasurements) {

            final long groupId = scan.groupId;
            final String roomName = RoomCache.getRoomName(scan.groupId);
            final long scanTime = scan.scanTime;
            // A scan whose room name is empty gets no row, but its groupId can still appear as a
            // column if it is non-zero.
            if(roomName.isEmpty()) {
                continue;
            }

            final TableRow row = new TableRow(this);
            row.setBackgroundResource(R.drawable.background_tab_transp);

            txt = new TextView(this);
            txt.setText(" " + roomName);
            row.addView(txt);

            // next column is the proximity to me

            txt = new TextView(this);
            // Fills the Curr column with how close the device's current scan is to this stored
            // scan.
            txt.setText(" " + DeviceState2.wifiScan.proximityTo(scan));
            row.addView(txt);

            // then cells for all the rooms

            for(Long selectRoomCol : columnIndex) {

                final long roomId = selectRoomCol;

                // Proximity of this stored scan to each room column, in the same column order as
                // the header.
                int proximity = locCache.proximityInRoom(roomId, scan);

                txt = new TextView(this);
                txt.setText(" " + proximity + " ");

                if(roomId == groupId) {

                    // underline the cell of the scan's own room

                    txt.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                }

                row.addView(txt);
            }

            // then time and type of scan

            txt = new TextView(this);
            // Date reads scanTime as epoch milliseconds, and toString shows it in the device's
            // default time zone.
            txt.setText(new Date(scan.scanTime).toString());
            row.addView(txt);

            txt = new TextView(this);
            txt.setText(WifiScan.inputTypeName(scan.inputType));
            row.addView(txt);

            // clicking row would pop up a delete confirmation

            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(LocationCalculationActivity.this);
                    builder.setTitle("Remove room scan");
                    builder.setMessage("Are you sure you want to remove this scan for " + roomName + " ?");

                    builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Removes only the scan that matches this row's group and time, under
                            // the current placeId, then rebuilds the table so the row disappears.
                            WifiScanManager.removeScanFromLocation(placeId, groupId, scanTime, true, "manual");
                            refreshRooms();
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

                    builder.create().show();
                }
            });

            roomTable.addView(row);
        }
    }
}
