/*
 * Shows the user's linked devices in a list and lets them add or delete devices, with a header
 * card that reports loading, errors and next steps. Every resume calls loadDevices, which fetches
 * the list on a Bolts background task and then updates the adapter and header on the UI thread.
 * Views bound in onCreate are cleared in onDestroy, so loadDevices checks devicesHeaderInfo before
 * touching anything. Between onStart and onStop the activity listens to ActivityModel and reloads
 * when one particular property event arrives. Deletion runs through DeleteDeviceListener,
 * DeleteRequest and DeleteResult, which reach back into the activity's adapter and header fields.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v7.widget.CardView;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.models.DeviceUser;
import com.galvivo.billingclient.BillingActivity;
import com.galvivo.location.Subscription;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model2.ActivityModel;
import com.galvivo.ui.tutorial.DeviceCodeDialogFragment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.content.DialogInterface;
import com.galvivo.service2.ComputerUsage;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.place.event.DeviceOffEvent;
import com.galvivo.ui.debug.DatabaseDebugHelper;

/**
 * Acts as the callback for the action mode it starts on itself in onCreate, and as the listener
 * for ActivityModel property events.
 */
public class MyDevicesActivity extends android.support.v7.app.AppCompatActivity implements ActionMode.Callback, PropertyChangeListener {
    /**
     * Event names sent under the APP_NAV category; deleteEvent is also read by the nested
     * DeleteDeviceListener.
     */
    private static String startEvent = "devices_activity_start";
    private static String addEvent = "devices_activity_add";
    static String loginEvent = "devices_activity_login";
    static String deleteEvent = "devices_activity_delete";
    static String upgradeEvent = "devices_activity_upgrade";
    /**
     * Kept so propertyChange can dismiss the dialog opened from the add action; the dialog opened
     * from the empty-list header is not stored here.
     */
    DeviceCodeDialogFragment dialogFragment;
    /**
     * Backs devicesListView; DeleteResult also reads it to remove deleted devices and to check
     * whether the list became empty.
     */
    DevicesAdapter adapter;
    static ErrorLogger LOG = a_2.crashLogger.a(MyDevicesActivity.class.getSimpleName());
    /**
     * Set by MyDevicesActivity_ViewBinding when ButterKnife.bind runs in onCreate, and set back to
     * null by unbind in onDestroy.
     */
    @BindView
    CardView devicesHeader;
    @BindView
    TextView devicesHeaderInfo;
    @BindView
    ListView devicesListView;
    @BindView
    TextView empty_view_devices;
    /**
     * Returned by ButterKnife.bind; unbind may only run once, since a second call throws.
     */
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the shared Tutorial.active flag each time this screen is created.
        Tutorial.active = false;
        setContentView(R.layout.activity_my_devices);
        unbinder = ButterKnife.bind(this);
        // Starts the action mode that carries the title and the add menu; because
        // onDestroyActionMode calls finish, ending that mode closes the activity.
        startActionMode(this);
        a_2.analyticsEvents.a("APP_NAV", startEvent);
        // While the adapter has no items, the list shows empty_view_devices in its place.
        devicesListView.setEmptyView(empty_view_devices);
        ArrayList<DeviceUser> devicesList = new ArrayList<>();
        // The adapter starts with an empty list; loadDevices fills it through replaceDevices once
        // a fetch succeeds.
        adapter = new DevicesAdapter(this, this, devicesList);
        devicesListView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with removeListener in onStop, so propertyChange only receives events while the
        // activity is started.
        ActivityModel.getInstance().addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Publishes this instance while it is in the foreground; onPause clears it before the
        // activity leaves the foreground.
        ActivityRegistry.myDevicesActivity = this;
        // Reloads on every resume, so coming back from LoginActivity or BillingActivity shows
        // fresh data.
        loadDevices();
    }

    @Override
    protected void onPause() {
        ActivityRegistry.myDevicesActivity = null;
        super.onPause();
    }

    @Override
    protected void onStop() {
        ActivityModel.getInstance().removeListener(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Guards against unbinding when bind was never reached.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * Redraws rows from the adapter's current data without fetching again; the null check covers
     * calls made before onCreate has built the adapter.
     */
    public final void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The header ends in one of five states: login prompt, retry on error, add prompt for an empty
     * list, hidden for premium users, or upgrade prompt otherwise. For example, a logged-in
     * non-premium user with two devices gets two rows and the raised green upgrade text.
     */
    final void loadDevices() {
        // Skips all work once the views are unbound, so a retry click or model event after
        // onDestroy does nothing.
        if (devicesHeaderInfo != null) {
            devicesHeaderInfo.setText("Loading devices...");
            devicesHeader.setVisibility(View.VISIBLE);
            // When logged out, no request is sent: the header becomes a red link to LoginActivity
            // and the method returns.
            if (!Subscription.isLoggedIn()) {
                devicesHeaderInfo.setText("Log in to manage your devices");
                devicesHeaderInfo.setTextColor(ActivityIconManager.redColor);
                devicesHeaderInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        a_2.analyticsEvents.a("APP_NAV", loginEvent);
                        Intent intent = new Intent(MyDevicesActivity.this, LoginActivity.class);
                        intent.putExtra("INTENT_POSITION_KEY", true);
                        MyDevicesActivity.this.startActivity(intent);
                    }
                });
                return;
            }
            // Resets the color that an earlier logged-out call may have set to red.
            devicesHeaderInfo.setTextColor(ActivityIconManager.fontDefaultColor);
            devicesHeader.setCardElevation(0.0f);
            // getDevices returns a retrofit2 Response synchronously, so it runs on a background
            // thread; the continuation is given Task.UI_THREAD_EXECUTOR because it touches views
            // and the adapter.
            Task.callInBackground(new Callable<List<DeviceUser>>() {
                @Override
                public final List<DeviceUser> call() throws Exception {
                    retrofit2.Response<List<DeviceUser>> response = GalviVoApiClient.getInstance().getDevices();
                    // A response failing isSuccessful() returns no list; the thrown exception carries message() as
                    // its message.
                    if (!response.isSuccessful()) {
                        String.format("%s%n%s%n%s", response.code(), response.errorBody().string(), response.message());
                        throw new RuntimeException(response.message());
                    }
                    return response.body();
                }
            }).continueWith(new Continuation() {
                @Override
                public final Object then(Task task) throws Exception {
                    // An exception thrown by getDevices, or the RuntimeException above, arrives
                    // here as the task error; the card is raised to elevation 4 to stand out.
                    if (task.isFaulted()) {
                        new StringBuilder(" ").append(task.getError());
                        LogCategories.devicesLog.log("get fail: " + task.getError() + " with stack \n" + task.getError().getMessage());
                        devicesHeader.setCardElevation(4.0f);
                        devicesHeaderInfo.setText("Error loading devices, click to retry");
                        // Clicking the error header repeats the whole load, starting again from
                        // the loading text.
                        devicesHeaderInfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                MyDevicesActivity.this.loadDevices();
                            }
                        });
                        Toast.makeText(MyDevicesActivity.this, "Error: check your connection and try again", Toast.LENGTH_LONG).show();
                    } else {
                        devicesHeaderInfo.setText("List of my devices");
                        List<DeviceUser> devices = (List) task.getResult();
                        adapter.replaceDevices(devices);
                        // An empty list is checked before premium status, so even premium users
                        // see the orange prompt whose click opens the device code dialog.
                        if (devices.isEmpty()) {
                            devicesHeaderInfo.setText("Click the + to link a new secondary device.");
                            devicesHeaderInfo.setTextColor(ActivityIconManager.orangeColor);
                            devicesHeader.setCardElevation(0.0f);
                            devicesHeaderInfo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    new DeviceCodeDialogFragment().show(MyDevicesActivity.this.getSupportFragmentManager(), "");
                                }
                            });
                        } else if (Subscription.isPremium()) {
                            // Premium users with at least one device get no header at all.
                            devicesHeader.setVisibility(View.GONE);
                        } else {
                            // Non-premium users with devices see a raised green prompt that opens
                            // BillingActivity.
                            devicesHeaderInfo.setText("Upgrade to the Plus version to get detailed computer activities.");
                            devicesHeaderInfo.setTextColor(ActivityIconManager.greenColor);
                            devicesHeader.setCardElevation(4.0f);
                            devicesHeaderInfo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    a_2.analyticsEvents.a("APP_NAV", upgradeEvent);
                                    MyDevicesActivity.this.startActivity(new Intent(MyDevicesActivity.this, BillingActivity.class));
                                }
                            });
                        }
                    }
                    // Nothing reads the continuation's result, so it returns null.
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR, null);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflates menu_devices into the mode's bar, which is where the device_add item comes
        // from.
        mode.getMenuInflater().inflate(R.menu.menu_devices, menu);
        mode.setTitle("My Devices");
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed, so the inflated items stay
        // as they are.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        new StringBuilder("onActionItemClicked ").append(item.getItemId()).append(" / 2131362269");
        // device_add opens the code dialog and keeps it in dialogFragment; the other handled id
        // finishes the activity; any other item returns false and is left unconsumed.
        int itemId = item.getItemId();
        if (itemId == R.id.device_add) {
            a_2.analyticsEvents.a("APP_NAV", addEvent);
            dialogFragment = new DeviceCodeDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), "");
            return true;
        } else if (itemId != 16908332) {
            return false;
        } else {
            finish();
            return true;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Any end of the action mode, including the user closing it, finishes the screen.
        finish();
    }

    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        // Handling touches the dialog and views, so it is passed to a_2.deviceProvider.a rather than run inside
        // the listener call itself.
        a_2.deviceProvider.a(new Runnable() {
            @Override
            public final void run() {
                String propertyName = event.getPropertyName();
                new StringBuilder("Property event ").append(propertyName);
                // Only this one property name triggers work; all other events are ignored.
                if ("1517495996799".equals(propertyName)) {
                    // Close the device code dialog if it is showing, then reload the list
                    if (dialogFragment != null && dialogFragment.isAdded()) {
                        try {
                            // An IllegalStateException from dismiss() is ignored so that loadDevices
                            // below still runs.
                            dialogFragment.dismiss();
                        } catch (IllegalStateException ignored) {
                        }
                    }
                    // Reloads whether or not a dialog was open.
                    loadDevices();
                }
            }
        }, 0L);
    }

    /**
     * Confirm handler for deleting one device. It sends a single-item delete request and hands the
     * result to DeleteResult.
     */
    static final class DeleteDeviceListener implements DialogInterface.OnClickListener {
        private MyDevicesActivity activity;
        private DeviceUser user;

        DeleteDeviceListener(MyDevicesActivity activity, DeviceUser user) {
            this.activity = activity;
            this.user = user;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            a_2.analyticsEvents.a("APP_NAV", MyDevicesActivity.deleteEvent);
            // The delete API takes a list, so the single device is wrapped in a one-element list.
            List<DeviceUser> devices = new ArrayList<>();
            devices.add(user);
            // The request runs in the background and DeleteResult handles the outcome on the UI
            // thread.
            Task.callInBackground(new DeleteRequest(activity, user, devices)).continueWith(new DeleteResult(activity, user), Task.UI_THREAD_EXECUTOR, null);
            // The dialog closes at once, without waiting for the delete to finish.
            dialog.dismiss();
        }
    }

    /**
     * Cancel handler for the delete confirmation; it ignores the activity it is given and only
     * closes the dialog.
     */
    static final class CancelDeleteListener implements DialogInterface.OnClickListener {
        CancelDeleteListener(MyDevicesActivity activity) {
        }

        @Override
        public final void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
        }
    }

    /**
     * Runs on the UI thread after DeleteRequest and updates the adapter and header of the activity
     * it was built with.
     */
    static final class DeleteResult implements Continuation {
        private MyDevicesActivity activity;
        private DeviceUser user;

        DeleteResult(MyDevicesActivity activity, DeviceUser user) {
            this.activity = activity;
            this.user = user;
        }

        @Override
        public final Object then(Task task) throws Exception {
            if (task.isFaulted()) {
                new StringBuilder(" ").append(task.getError());
                // On failure the list is left unchanged and only a toast is shown.
                Toast.makeText(activity, "Failed to delete", Toast.LENGTH_LONG).show();
            } else {
                // The rows removed come from the list the server returned, not from the user held
                // here.
                activity.adapter.removeDevicesById((List) task.getResult());
                // Same as user.id != null && user.id.equals(ComputerUsage.getLastMessage()): an id
                // of "d1" with a last message of "d1" records a DeviceOffEvent, and a null id
                // never does.
                if (!(user.id == null || !user.id.equals(ComputerUsage.getLastMessage()))) {
                    TimeslotHistory.addEvent(new DeviceOffEvent("Deleted last active device"), true);
                }
                Toast.makeText(activity, "Successfully deleted", Toast.LENGTH_LONG).show();
                // After the last row is removed, the header is shown again with the link prompt,
                // matching the empty case in loadDevices.
                if (activity.adapter.isEmpty()) {
                    activity.devicesHeader.setVisibility(View.VISIBLE);
                    activity.devicesHeaderInfo.setText("Click the + to link a new secondary device.");
                    activity.devicesHeader.setCardElevation(0.0f);
                }
            }
            return null;
        }
    }

    /**
     * Request body for a delete. It returns whatever list body() gives on the response.
     */
    static final class DeleteRequest implements Callable {
        /**
         * Only the list is kept; the activity and user passed to the constructor are not stored.
         */
        private List users;

        DeleteRequest(MyDevicesActivity activity, DeviceUser user, List devices) {
            this.users = devices;
        }

        @Override
        public final Object call() throws Exception {
            boolean isDebugBuild = DatabaseDebugHelper.isDebugBuild;
            // The task faults only if deleteDevices throws; otherwise whatever body() returns
            // becomes the result that DeleteResult passes to removeDevicesById.
            return GalviVoApiClient.getInstance().deleteDevices(users).body();
        }
    }
}
