/*
 * Shows a debug screen as a list of text entries. The debug flag in AppPreferences, the
 * isDebugBuild flag and Subscription.isSyncing decide which entries appear. rebuildList stores
 * each entry's list position in an int field, and one click listener compares the tapped position
 * against those fields to open a screen or run an action. The options menu has a locked item and
 * an unlocked item; entering the matching password sets the debug flag, after which
 * updateMenuVisibility and rebuildList run again so the menu and the list match the new state.
 * Rates shown in the labels are computed from static counters at build time and refresh on each
 * onResume.
 */
package com.galvivo.ui.debug;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.apptracking.FitnessLocationHistory;
import com.galvivo.apptracking.PermissionUtils;
import com.galvivo.apptracking.StorageUtils;
import com.galvivo.billingclient.BillingActivity;
import com.galvivo.calib.NeuralNetManager;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.ServiceKeys;
import com.galvivo.history.PlaceGuesser;
import com.galvivo.history.RoomTracker;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.service.GalviVoService;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.LoginActivity;
import com.galvivo.ui.SecondaryActivity;
import com.galvivo.ui.WhitelistingSTActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * rebuildList rewrites the position fields, and the click listener reads them. The two menu items
 * stay null until onCreateOptionsMenu runs, so code that touches them checks for null first.
 */
public class DebugActivity extends AppCompatActivity {
    private MenuItem lockedMenuItem;
    private MenuItem unlockedMenuItem;

    // List positions of the debug entries, -1 while the entry is hidden
    int logsIndex = -1;
    int eventsIndex = -1;
    int locationPlaceIndex = -1;
    int locationRoomIndex = -1;
    int performanceIndex = -1;
    int saveDbIndex = -1;
    int clearDataIndex = -1;
    int loadDbIndex = -1;
    int debugIgnoredIndex = -1;
    int crashIndex = -1;
    int ndkIndex = -1;
    int activitiesMenuIndex = -1;
    int loginTestIndex = -1;
    int ignoredIndex = -1;
    int restoreIndex = -1;
    int compassIndex = -1;
    int contactsIndex = -1;
    int gpsMiningIndex = -1;
    int placeModelIndex = -1;
    int userStatusIndex = -1;
    int calendarIndex = -1;
    int appCategoriesIndex = -1;
    int billingIndex = -1;
    int appInviteIndex = -1;
    int googleFitIndex = -1;
    int voiceIndex = -1;
    int mvvmIndex = -1;
    int userEngagementIndex = -1;
    int leaveDebugIndex = -1;
    int sleepModelIndex = -1;
    int subOfferIndex = -1;
    int subInfoIndex = -1;
    int whitelistIndex = -1;
    int secondaryIndex = -1;
    int squidbIndex = -1;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Set by the Google Fit entry and read again in onActivityResult, so one connection attempt
     * can be resumed after a result comes back.
     */
    FitnessLocationHistory fitnessHistory;
    /**
     * Counts taps on the Crash entry for this activity instance; the listener throws only on even
     * counts.
     */
    int crashCount;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.debug);
        this.listView = (ListView) findViewById(R.id.listViewDebug);
        // The adapter starts empty and is bound before rebuildList runs, because rebuildList
        // clears and refills it on every call.
        this.adapter = new ArrayAdapter(this, 17367043, new ArrayList());
        this.listView.setAdapter(this.adapter);
        rebuildList();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Debug");
        }
        // setNavigationBarColor exists only from API 21, so older devices keep their default
        // navigation bar.
        if (VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
        }
    }

    /**
     * Keeps the two menu items for updateMenuVisibility, then applies the current debug flag right
     * away so that exactly one of them shows.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.debug, menu);
        this.lockedMenuItem = menu.findItem(R.id.menuDebugLocked);
        this.unlockedMenuItem = menu.findItem(R.id.menuDebugUnLocked);
        updateMenuVisibility();
        return true;
    }

    /**
     * The locked item opens a password prompt and the unlocked item opens an info dialog. Any
     * other id returns false, so the framework keeps handling the selection.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuDebugLocked) {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle("Unlock debug options");
            // Declared final so both button listeners can read its text and window token.
            final EditText pwd = new EditText(this);
            pwd.setTransformationMethod(new PasswordTransformationMethod());
            pwd.setHint("Password");
            pwd.setImeOptions(6);
            pwd.setHeight(ActivityIconManager.dp48);
            pwd.setWidth(ActivityIconManager.dp48 * 8);
            b.setView(pwd, ActivityIconManager.dp24, ActivityIconManager.dp16, ActivityIconManager.dp24, ActivityIconManager.dp16);
            b.setPositiveButton("OK", new OnClickListener() {
                public final void onClick(DialogInterface dialog, int index) {
                    String enteredPwd = pwd.getText().toString();
                    // On a match, the flag is set in memory and also through
                    // AppPreferences.setBoolean, and Subscription.loginCount is stored as a long.
                    // The menu and list are then rebuilt so the debug-only entries appear without
                    // leaving the screen.
                    if (enteredPwd != null && enteredPwd.equals(ServiceKeys.SECRET_SUFFIX)) {
                        AppPreferences.debug = true;
                        AppPreferences.setBoolean(59, true);
                        AppPreferences.setLong(61, (long) Subscription.loginCount);
                        DebugActivity.this.updateMenuVisibility();
                        DebugActivity.this.rebuildList();
                    }
                    // The keyboard is hidden whether or not the password matched. A wrong password
                    // just closes the dialog without any message.
                    android.support.design.b.a_2.inputMethodManager.hideSoftInputFromWindow(pwd.getWindowToken(), 0);
                    dialog.dismiss();
                }
            });
            b.setNegativeButton("Cancel", new OnClickListener() {
                public final void onClick(DialogInterface dialog, int index) {
                    android.support.design.b.a_2.inputMethodManager.hideSoftInputFromWindow(pwd.getWindowToken(), 0);
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = b.create();
            dialog.getWindow().setSoftInputMode(16);
            dialog.show();
            return true;
        } else if (id != R.id.menuDebugUnLocked) {
            return false;
        } else {
            // Here the flag is already set. Pressing OK still re-runs updateMenuVisibility and
            // rebuildList, so the screen catches up if the flag changed while the old state was on
            // display.
            AlertDialog.Builder b2 = new AlertDialog.Builder(this);
            b2.setTitle("Unlock debug options");
            b2.setMessage("Already unlocked !");
            b2.setPositiveButton("OK", new OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    DebugActivity.this.updateMenuVisibility();
                    DebugActivity.this.rebuildList();
                    dialog.dismiss();
                }
            });
            b2.create().show();
            return true;
        }
    }

    /**
     * Rebuilding here refreshes the rate labels, which are computed only when the list is built.
     * Storage permission is requested again whenever PermissionUtils.storagePermissionState
     * reports anything other than 1.
     */
    public void onResume() {
        super.onResume();
        updateMenuVisibility();
        rebuildList();
        if (PermissionUtils.storagePermissionState(this) != 1) {
            PermissionUtils.requestStorage(this);
        }
    }

    /**
     * Exactly one of the two items ends up visible, chosen by AppPreferences.debug. The null
     * checks matter because onResume can call this before the menu has been inflated.
     */
    public final void updateMenuVisibility() {
        if (AppPreferences.debug) {
            if (this.lockedMenuItem != null) {
                this.lockedMenuItem.setVisible(false);
            }
            if (this.unlockedMenuItem != null) {
                this.unlockedMenuItem.setVisible(true);
                return;
            }
            return;
        }
        if (this.lockedMenuItem != null) {
            this.lockedMenuItem.setVisible(true);
        }
        if (this.unlockedMenuItem != null) {
            this.unlockedMenuItem.setVisible(false);
        }
    }

    /**
     * Entries are added in a fixed order, and index counts the entries added so far, so every
     * stored position equals the adapter position of its entry. With debug off: Sensors 0, place
     * 1, room 2, Save 3, Clear 4, Load 5, Crash 6, Restarts 7. With debug on: Read logs 0, Sensors
     * 1, History events 2, place 3, room 4, Performance 5, Save 6, and so on.
     */
    public final void rebuildList() {
        int index = 0;
        this.adapter.clear();
        if (AppPreferences.debug) {
            this.adapter.add("Read logs");
            this.logsIndex = 0;
            index = 1;
        } else {
            this.logsIndex = -1;
        }
        // This position lives in a final local captured by the click listener, not in a field. A
        // new listener is installed on every rebuild, so the captured value always belongs to the
        // current list.
        final int sensorsIndex = index;
        long pingsPerMin = 0;
        // The total rate is (stepCount + otherCount) * 60000 / milliseconds since lastRateTime, in
        // long integer division. For example, 1200 events over 120000 ms give 600/m. The equality
        // check avoids dividing by zero when no time has passed.
        if (System.currentTimeMillis() != GalviVoService.lastRateTime) {
            pingsPerMin = ((GalviVoService.stepCount + GalviVoService.otherCount) * 60000L)
                    / (System.currentTimeMillis() - GalviVoService.lastRateTime);
        }
        // The recent rate is not computed here; it is the sum of the two rate counters kept by
        // GalviVoService.
        long pingsPerMinRecent = GalviVoService.eventRate + GalviVoService.otherRate;
        this.adapter.add("Sensors (total " + pingsPerMin + "/m, recent " + pingsPerMinRecent + "/m)");
        index++;
        if (AppPreferences.debug) {
            this.adapter.add("History events");
            this.eventsIndex = index;
            index++;
        } else {
            this.eventsIndex = -1;
        }
        pingsPerMin = 0;
        // Same per-minute formula, applied to PlaceGuesser.passCount since firstScanTime. For
        // example, 30 passes over 600000 ms give 3/min.
        if (System.currentTimeMillis() != PlaceGuesser.firstScanTime) {
            pingsPerMin = (PlaceGuesser.passCount * 60000L) / (System.currentTimeMillis() - PlaceGuesser.firstScanTime);
        }
        this.adapter.add("Location : place (" + PlaceGuesser.passCount + " calc, " + pingsPerMin + "/min)");
        this.locationPlaceIndex = index;
        index++;
        pingsPerMin = 0;
        // Same formula again, applied to RoomTracker.processCount since RoomTracker.firstScanTime.
        if (System.currentTimeMillis() != RoomTracker.firstScanTime) {
            pingsPerMin = (RoomTracker.processCount * 60000L) / (System.currentTimeMillis() - RoomTracker.firstScanTime);
        }
        this.adapter.add("Location : room (" + RoomTracker.processCount + " calc, " + pingsPerMin + "/min)");
        this.locationRoomIndex = index;
        index++;
        if (AppPreferences.debug) {
            this.adapter.add("Performance events");
            this.performanceIndex = index;
            index++;
        } else {
            this.performanceIndex = -1;
        }
        this.adapter.add("Save database");
        this.saveDbIndex = index;
        index++;
        this.adapter.add("Clear my data");
        this.clearDataIndex = index;
        index++;
        this.adapter.add("Load database");
        this.loadDbIndex = index;
        index++;
        this.adapter.add("Crash");
        this.crashIndex = index;
        index++;
        if (AppPreferences.debug) {
            this.adapter.add("NDK test");
            this.ndkIndex = index;
            index++;
            this.adapter.add("Activities menu");
            this.activitiesMenuIndex = index;
            index++;
            this.adapter.add("Login test");
            this.loginTestIndex = index;
            index++;
        } else {
            this.ndkIndex = -1;
            this.activitiesMenuIndex = -1;
            this.loginTestIndex = -1;
        }
        // This is a display-only label: no position field is stored for it, but index still
        // advances so the entries after it keep their positions lined up.
        this.adapter.add("Restarts today : " + AppPreferences.getInt(53));
        index++;
        if (AppPreferences.debug) {
            this.adapter.add("Restore");
            this.restoreIndex = index;
            index++;
        } else {
            this.restoreIndex = -1;
        }
        if (AppPreferences.debug) {
            this.adapter.add("Contacts Activity");
            this.contactsIndex = index;
            index++;
        } else {
            this.contactsIndex = -1;
        }
        if (AppPreferences.debug) {
            this.adapter.add("GPS Mining");
            this.gpsMiningIndex = index;
            index++;
        }
        if (AppPreferences.debug) {
            this.adapter.add("Place Model");
            this.placeModelIndex = index;
            index++;
        }
        if (AppPreferences.debug) {
            this.adapter.add("Sleep Model");
            this.sleepModelIndex = index;
            index++;
        }
        if (AppPreferences.debug) {
            this.adapter.add("Calendar categorisation");
            this.calendarIndex = index;
            index++;
        }
        if (AppPreferences.debug) {
            this.adapter.add("Apps categorisation");
            this.appCategoriesIndex = index;
            index++;
        }
        if (AppPreferences.debug) {
            this.adapter.add("User status");
            this.userStatusIndex = index;
            index++;
        }
        if (AppPreferences.debug) {
            this.adapter.add("App Invite");
            this.appInviteIndex = index;
            index++;
        }
        if (AppPreferences.debug) {
            this.adapter.add("Test google fit");
            this.googleFitIndex = index;
            index++;
        }
        // Depends on DatabaseDebugHelper.isDebugBuild, not on the unlock flag, so it can appear
        // while the screen is locked.
        if (DatabaseDebugHelper.isDebugBuild) {
            this.adapter.add("Test voice");
            index++;
        }
        // The MVVM and Billings entries depend on Subscription.isSyncing, not on the debug flag.
        if (Subscription.isSyncing) {
            this.adapter.add("Test MVVM");
            this.mvvmIndex = index;
            index++;
        }
        if (Subscription.isSyncing) {
            this.adapter.add("Billings");
            this.billingIndex = index;
            index++;
        }
        if (AppPreferences.debug) {
            this.adapter.add("Whitelist ST");
            this.whitelistIndex = index;
            index++;
        }
        if (AppPreferences.debug) {
            this.adapter.add("User engagement week test");
            this.userEngagementIndex = index;
            index++;
        }
        if (AppPreferences.debug) {
            this.adapter.add("LEAVE DEBUG");
            this.leaveDebugIndex = index;
            index++;
        }
        if (AppPreferences.debug) {
            this.adapter.add("Sub offer");
            this.subOfferIndex = index;
            index++;
        }
        if (AppPreferences.debug) {
            this.adapter.add("Sub info");
            this.subInfoIndex = index;
            index++;
        }
        if (AppPreferences.debug) {
            this.adapter.add("Secondary");
            this.secondaryIndex = index;
            index++;
        }
        // This is the last entry, so index is not advanced after it.
        if (AppPreferences.debug) {
            this.adapter.add("Squidb");
            this.squidbIndex = index;
        }
        this.adapter.notifyDataSetChanged();
        // The checks run in order and the first matching position wins. If two fields ever held
        // the same value, the earlier branch would handle the tap.
        this.listView.setOnItemClickListener(new OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == DebugActivity.this.logsIndex) {
                    DebugActivity.this.startActivity(new Intent(DebugActivity.this, LogsActivity.class));
                } else if (position == sensorsIndex) {
                    DebugActivity.this.startActivity(new Intent(DebugActivity.this, SensorActivity.class));
                } else if (position == DebugActivity.this.compassIndex) {
                    DebugActivity.this.startActivity(new Intent(DebugActivity.this, CompassActivity.class));
                } else if (position == DebugActivity.this.eventsIndex) {
                    DebugActivity.this.startActivity(new Intent(DebugActivity.this, EventActivity.class));
                } else if (position == DebugActivity.this.saveDbIndex) {
                    // Saves a copy of the database file named galvivo.sqlite through
                    // DatabaseDebugHelper; the third argument is null.
                    DatabaseDebugHelper.copyDatabaseFile(DebugActivity.this, "galvivo.sqlite", null);
                } else if (position == DebugActivity.this.clearDataIndex) {
                    // The reset happens only after confirmation. OK hands deviceProvider a
                    // Runnable, together with 200L, that logs out through the application context
                    // rather than this activity. The activity then finishes, and the main
                    // activity, if registered, restores its pager position.
                    AlertDialog.Builder b = new AlertDialog.Builder(DebugActivity.this);
                    b.setTitle("Clear database");
                    b.setMessage("This will reset all your personal data, including ALL BACKUPS, and restart the application in a fresh state.");
                    b.setPositiveButton("OK", new OnClickListener() {
                        public final void onClick(DialogInterface dialog, int index) {
                            android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                                public final void run() {
                                    DatabaseDebugHelper.logout(android.support.design.b.a_2.appContext);
                                }
                            }, 200L);
                            DebugActivity.this.finish();
                            if (ActivityRegistry.mainActivity != null) {
                                ActivityRegistry.mainActivity.restorePagerPosition();
                            }
                        }
                    });
                    b.setNegativeButton("Cancel", new OnClickListener() {
                        public final void onClick(DialogInterface dialog, int index) {
                            dialog.dismiss();
                        }
                    });
                    b.show();
                } else if (position == DebugActivity.this.loadDbIndex) {
                    // Collects candidate database files, each added only if it exists and is not
                    // already listed. The candidates are the cache copy, the cache path with the
                    // package segment swapped both ways, and the save-directory copy. For example,
                    // if the cache path contains "/com.galvivo.debug/", dir2 holds the
                    // "/com.galvivo/" form, and the swap back reproduces the first path, which the
                    // duplicate check skips.
                    final ArrayList<String> files = new ArrayList();
                    String dir = new StringBuilder().append(StorageUtils.getCacheDir()).append("/galvivo.sqlite").toString();
                    if (new File(dir).exists() && !files.contains(dir)) {
                        files.add(dir);
                    }
                    // If the path has no "/com.galvivo.debug/" segment, replace returns it
                    // unchanged and the duplicate check skips it.
                    String dir2 = dir.replace("/com.galvivo.debug/", "/com.galvivo/");
                    if (new File(dir2).exists() && !files.contains(dir2)) {
                        files.add(dir2);
                    }
                    dir = dir2.replace("/com.galvivo/", "/com.galvivo.debug/");
                    if (new File(dir).exists() && !files.contains(dir)) {
                        files.add(dir);
                    }
                    dir = new StringBuilder().append(StorageUtils.getSaveDir()).append("/galvivo.sqlite").toString();
                    if (new File(dir).exists() && !files.contains(dir)) {
                        files.add(dir);
                    }
                    new AlertDialog.Builder(DebugActivity.this).setTitle("Load database");
                    // With no file found, an explanatory dialog is shown and the click ends here.
                    if (files.isEmpty()) {
                        AlertDialog.Builder b2 = new AlertDialog.Builder(DebugActivity.this);
                        b2.setTitle("Load database");
                        b2.setMessage("Cannot find any database file to load. Try to save one first ! Saved databases are cleaned regularly.");
                        b2.setPositiveButton("OK", new OnClickListener() {
                            public final void onClick(DialogInterface dialog, int index) {
                                dialog.dismiss();
                            }
                        });
                        b2.show();
                        return;
                    }
                    AlertDialog.Builder b2 = new AlertDialog.Builder(DebugActivity.this);
                    b2.setTitle("Load database");
                    // The labels are built in the same order as files, so the picked index selects
                    // the matching path. Each label shows the path, the size in bytes and the
                    // last-modified time, formatted with the stored zone offset.
                    List arrayList = new ArrayList(files.size());
                    Iterator it = files.iterator();
                    while (it.hasNext()) {
                        File f = new File((String) it.next());
                        arrayList.add(f + " (" + f.length() + " bytes, last modified "
                                + TimeFormat.formatDate(f.lastModified(), android.support.design.b.a_2.zoneOffset, false) + ")");
                    }
                    b2.setAdapter(new ArrayAdapter<CharSequence>(DebugActivity.this, R.layout.menu_item, arrayList), new OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            // Neural net storage is cleaned and the login state cleared before the
                            // restore is attempted, so both happen even if restoreDatabase returns
                            // false. The app restarts only on true. An IOException is rethrown
                            // unchecked.
                            String file = (String) files.get(which);
                            try {
                                NeuralNetManager manager = new NeuralNetManager();
                                manager.cleanStorage(0L, manager.paths);
                                LoginActivity.clearLoginState();
                                if (DatabaseDebugHelper.restoreDatabase(DebugActivity.this, file)) {
                                    DatabaseDebugHelper.restartApp(DebugActivity.this, true);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                throw new RuntimeException(e);
                            }
                        }
                    });
                    b2.setNegativeButton("Cancel", new OnClickListener() {
                        public final void onClick(DialogInterface dialog, int index) {
                            dialog.dismiss();
                        }
                    });
                    b2.show();
                } else if (position != DebugActivity.this.ignoredIndex && (position != DebugActivity.this.debugIgnoredIndex || !AppPreferences.debug)) {
                    if (position == DebugActivity.this.performanceIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, BatteryActivity.class));
                    } else if (position == DebugActivity.this.crashIndex) {
                        // Taps alternate: the first tap sets the count to 1 and shows the toast,
                        // the second sets it to 2 and throws, the third shows the toast again, and
                        // so on.
                        DebugActivity debugActivity = DebugActivity.this;
                        debugActivity.crashCount = debugActivity.crashCount + 1;
                        if (DebugActivity.this.crashCount % 2 == 0) {
                            throw new RuntimeException("Test crash");
                        }
                        // A duration of 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(DebugActivity.this.getApplicationContext(), "Tap again to test crash", 0).show();
                    } else if (position == DebugActivity.this.ndkIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, TestNDKActivity.class));
                    } else if (position == DebugActivity.this.activitiesMenuIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, ActivityDebugMenu.class));
                    } else if (position == DebugActivity.this.loginTestIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, LoginActivity.class));
                    } else if (position == DebugActivity.this.locationPlaceIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, LocationPlaceActivity.class));
                    } else if (position == DebugActivity.this.locationRoomIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, LocationRoomActivity.class));
                    } else if (position == DebugActivity.this.restoreIndex) {
                        // The instance returned here is discarded; the restore itself is the
                        // static call on the next line.
                        GalviVoApiClient.getInstance();
                        GalviVoApiClient.restoreBackupFromFile();
                    } else if (position == DebugActivity.this.contactsIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, ContactsActivity.class));
                    } else if (position == DebugActivity.this.gpsMiningIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, GPSMiningActivity.class));
                    } else if (position == DebugActivity.this.placeModelIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, PlaceModelActivity.class));
                    } else if (position == DebugActivity.this.sleepModelIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, SleepModelActivity.class));
                    } else if (position == DebugActivity.this.calendarIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, CalendarCategorizationActivity.class));
                    } else if (position == DebugActivity.this.appCategoriesIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, AppClassificationActivity.class));
                    } else if (position == DebugActivity.this.userStatusIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, UserStatusActivity.class));
                    } else if (position == DebugActivity.this.billingIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, BillingActivity.class));
                    } else if (position == DebugActivity.this.appInviteIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, AppInvitActivity.class));
                    } else if (position == DebugActivity.this.googleFitIndex) {
                        // Every tap creates a new FitnessLocationHistory that replaces the
                        // previous one, then connects and checks the connection. onActivityResult
                        // checks again for request code 100.
                        DebugActivity.this.fitnessHistory = new FitnessLocationHistory();
                        DebugActivity.this.fitnessHistory.connect(DebugActivity.this);
                        DebugActivity.this.fitnessHistory.ensureConnected();
                    } else if (position == DebugActivity.this.voiceIndex) {
                        // Merges activity defaults with true, then restarts the app, passing
                        // false.
                        ActivityCache.mergeDefaults(true);
                        DatabaseDebugHelper.restartApp(DebugActivity.this, false);
                    } else if (position == DebugActivity.this.mvvmIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, DebugMVVMActivity.class));
                    } else if (position == DebugActivity.this.userEngagementIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, DebugUserEngagementActivity.class));
                    } else if (position == DebugActivity.this.subOfferIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, DebugOfferSubTimeActivity.class));
                    } else if (position == DebugActivity.this.subInfoIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, DebugGetUserInfoActivity.class));
                    } else if (position == DebugActivity.this.leaveDebugIndex) {
                        // Clears the flag both in storage and in memory. The list and menu are not
                        // rebuilt here, so the debug entries stay visible until rebuildList and
                        // updateMenuVisibility next run, for example in onResume.
                        AppPreferences.setBoolean(59, false);
                        AppPreferences.debug = false;
                    } else if (position == DebugActivity.this.whitelistIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, WhitelistingSTActivity.class));
                    } else if (position == DebugActivity.this.secondaryIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, SecondaryActivity.class));
                    } else if (position == DebugActivity.this.squidbIndex) {
                        DebugActivity.this.startActivity(new Intent(DebugActivity.this, TaskListActivity.class));
                    }
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder("onActivityResult ").append(requestCode).append(" ").append(resultCode);
        // Only request code 100 is handled. The null check skips results that arrive when the
        // Google Fit entry has not been tapped in this instance.
        if (requestCode == 100 && this.fitnessHistory != null) {
            this.fitnessHistory.ensureConnected();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
