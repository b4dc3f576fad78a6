/*
 * Shows a debug table of the stored wifi scans for one place, scoring each scan against every room
 * found among them. The place comes from a "place" name in the launch extras, else from the
 * currently tracked place, and the edit menu can switch it later. refreshTable rebuilds the table
 * from scratch: a label row, a "Current scan" row scoring the live scan, then one row per stored
 * scan whose room has a name. Tapping a scan row offers to remove that single scan. The delete
 * menu item removes all scans of the place.
 */
package com.galvivo.ui.debug;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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

public class LocationRoomCheckActivity extends AppCompatActivity {
    private TableLayout roomsTable;
    /**
     * The place whose scans are shown, where 0 means none chosen. refreshTable draws nothing
     * unless it is positive, and the edit menu, the delete dialog and row removal all read it.
     */
    long placeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_wifi_room);

        roomsTable = (TableLayout) findViewById(R.id.tableRooms);

        // A place named in the "place" extra selects the place. A missing or empty name leaves
        // placeId at 0, as does a lookup that returns 0, and either way the tracked current place
        // is used instead.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String placeName = bundle.getString("place");
            if (placeName != null && !placeName.isEmpty())
                placeId = PlaceStore.getPlaceId(placeName);
        }
        if (placeId == 0L)
            placeId = PlaceTracker.currentPlaceId;
        refreshTable();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();
            window.setNavigationBarColor(this.getResources().getColor(R.color.galvivo_purple_dark));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume shows scans changed elsewhere. refreshTable removes all views
        // first, so this second call right after onCreate does not duplicate rows.
        refreshTable();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.check_room, menu);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title is built once, when the menu is created, so a later place choice has to
            // rewrite it itself.
            actionBar.setTitle(PlaceStore.getPlaceName(placeId) + " room proximity");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.item_edit) {
            final PlaceDialog placeDialog = new PlaceDialog(this);
            // The picker opens with the current place preselected through placeDialog.placeId, and
            // choosing a place retargets the whole screen.
            placeDialog.setSortByDistance();
            placeDialog.setIncludeAll();
            placeDialog.placeId = placeId;
            placeDialog.setSelectionListener(new PlaceSelectListener() {
                @Override
                public void onPlaceSelected(Place place, boolean fromList) {
                    PlacePredictor.onPlaceAdded(place);
                    placeId = place.id;
                    // Changing placeId does not touch the title set in onCreateOptionsMenu, so the
                    // title is rewritten here before the table is rebuilt for the new place.
                    ActionBar actionBar = getSupportActionBar();
                    if (actionBar!=null) {
                        actionBar.setTitle(place.name+" room proximity");
                    }
                    refreshTable();
                }
            });
            placeDialog.createDialog();
            return true;
        }

        if (id == R.id.item_delete) {
            // the place to delete is fixed when the dialog opens
            final long deletedPlaceId = placeId;
            // With no place chosen the item still returns true, so the click is consumed without
            // showing a dialog.
            if (deletedPlaceId != 0) {
                AlertDialog.Builder ab = new AlertDialog.Builder(this);
                ab.setTitle("Delete place");
                ab.setMessage("This will erase geolocation data only.");
                ab.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes every scan stored for the place captured when the dialog opened,
                        // then redraws the table.
                        WifiScanManager.deleteAllScans(deletedPlaceId);
                        refreshTable();
                    }
                });
                ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //ignore
                    }
                });
                ab.create().show();
            }
            return true;
        }

        return false;
    }

    final void refreshTable() {
        // Returns before clearing, so with no place set, or outside a debug build, the table keeps
        // whatever it showed before.
        if (placeId <= 0 || !DatabaseDebugHelper.isDebugBuild)
            return;

        roomsTable.removeAllViews();

        ArrayList<WifiScan> scans = WifiScanManager.getScans(placeId);
        // Collects the distinct nonzero room ids in the order they first appear. For example,
        // scans with group ids 5, 0, 7, 5 give the rooms [5, 7].
        ArrayList<Long> rooms = new ArrayList<Long>(64);
        for (WifiScan scan : scans) {
            if (!rooms.contains(scan.groupId) && scan.groupId != 0) {
                rooms.add(scan.groupId);
            }
        }

        final TableRow options = new TableRow(this);
        // Builds the label row with rooms.size() + 2 cells plus Date and Type. Column 0 is a
        // corner label and column 1 ("Curr") holds proximity to the live scan. Columns from 2
        // follow the rooms list, so cell i shows rooms.get(i - 2); rooms [5, 7] give six columns.
        for (int i=0; i<rooms.size()+2; ++i) {
            TextView tv = new TextView(this);
            if (i==0) tv.setText("     \\ "); else if (i==1) tv.setText("Curr "); else tv.setText(" "+RoomCache.getRoomName(rooms.get(i-2))+" ");
            options.addView(tv);
        }
        TextView date = new TextView(this);
        date.setText(" Date ");
        options.addView(date);
        TextView type = new TextView(this);
        type.setText(" Type ");
        options.addView(type);

        roomsTable.addView(options);

        // The title and an empty cell fill columns 0 and 1, so the live scan's room scores line up
        // under the room names.
        TableRow header = new TableRow(this);
        TextView title = new TextView(this);
        title.setText("Current scan");
        title.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        header.addView(title);

        TextView empty = new TextView(this);
        empty.setText("");
        empty.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        header.addView(empty);

        // The "Current scan" row scores the live scan in DeviceState2.wifiScan against every room
        // column.
        RoomHistory cache = WifiScanManager.getLocationCache(placeId);
        for (long refrId : rooms) {
            int sim = cache.proximityInRoom(refrId, DeviceState2.wifiScan);
            TextView tv = new TextView(this);
            tv.setText(" "+sim+" ");
            header.addView(tv);
        }

        roomsTable.addView(header);

        for (WifiScan scan : scans) {

            // These values are captured as finals so the row's click handler removes exactly this
            // scan, identified by its room id and scan time.
            final long roomId = scan.groupId;
            final String roomName = RoomCache.getRoomName(scan.groupId);
            final long scanTime = scan.scanTime;
            // A scan whose room name is empty gets no row, although a nonzero group id still gave
            // it a room column above.
            if (roomName.isEmpty()) {
                continue;
            }

            TableRow row = new TableRow(this);
            row.setBackgroundResource(R.drawable.background_tab_transp);

            TextView textName = new TextView(this);
            textName.setText(" " + roomName);
            row.addView(textName);

            TextView textDistance = new TextView(this);
            // The "Curr" column shows how close the live scan is to this stored scan.
            textDistance.setText(" " + DeviceState2.wifiScan.proximityTo(scan));
            row.addView(textDistance);

            for (long refrId : rooms) {
                int sim = cache.proximityInRoom(refrId, scan);
                TextView tv = new TextView(this);
                tv.setText(" "+sim+" ");
                // Underlines the cell where the scan is scored against its own room. For example,
                // a scan in room 7 is underlined in room 7's column.
                if (refrId == roomId)
                    tv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                row.addView(tv);
            }

            TextView dateTextName = new TextView(this);
            dateTextName.setText(new Date(scan.scanTime).toString());
            row.addView(dateTextName);


            TextView actionTextName = new TextView(this);
            actionTextName.setText(WifiScan.inputTypeName(scan.inputType));
            row.addView(actionTextName);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder ab = new AlertDialog.Builder(LocationRoomCheckActivity.this);
                    ab.setTitle("Remove room scan");
                    ab.setMessage("Are you sure you want to remove this scan for " + roomName + " ?");
                    ab.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the scan from the place held by placeId when the button is
                            // pressed, then redraws so the row disappears.
                            WifiScanManager.removeScanFromLocation(placeId, roomId, scanTime, true, "manual");
                            refreshTable();
                        }
                    });
                    ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //ignore
                        }
                    });
                    ab.create().show();
                }
            });

            roomsTable.addView(row);
        }
    }
}
