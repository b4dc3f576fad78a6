/*
 * Shows a screen whose button requests a device verification code from the GalviVo API and writes
 * either the code or the text error into a text view. A click starts DeviceCodeRequest on a
 * background thread and hands the outcome to DeviceCodeResult, which reaches the text view through
 * the listener's activity reference. The class also holds static helpers that open the goal
 * editor, show the Plus upgrade dialog, and start or stop the lock screen overlay service.
 */
package com.galvivo.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import android.support.design.b.a_2;

import com.galvivo.R;
import com.galvivo.logging2.ErrorLogger;

import android.view.View;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.models.VerificationCode;
import java.util.concurrent.Callable;
import android.app.Activity;
import android.content.Intent;
import android.view.Window;
import com.galvivo.ActivityRegistry;
import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.data.AppPreferences;
import com.galvivo.model.Goal;

public class AddDeviceSTActivity extends android.support.v7.app.AppCompatActivity {
    @BindView
    Button buttonDeviceCode;
    static ErrorLogger logger = a_2.crashLogger.withTag(MyDevicesActivity.class.getSimpleName());
    @BindView
    TextView tvDeviceCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_st);
        // Binding must follow setContentView and come before the listener is set. It fills
        // buttonDeviceCode through AddDeviceSTActivity_ViewBinding; without it, the next line
        // would throw NullPointerException.
        ButterKnife.bind(this);
        this.buttonDeviceCode.setOnClickListener(new DeviceCodeButtonListener(this));
    }

    static final class DeviceCodeButtonListener implements View.OnClickListener {
        final AddDeviceSTActivity activity;

        DeviceCodeButtonListener(AddDeviceSTActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // The code is fetched on a background Callable, and the continuation runs on executor
            // bolts.Task.UI_THREAD_EXECUTOR.
            bolts.Task.callInBackground(new DeviceCodeRequest(activity)).continueWith(new DeviceCodeResult(this), bolts.Task.UI_THREAD_EXECUTOR, null);
        }
    }

    /**
     * A successful response returns its VerificationCode body. Any other status throws with the
     * response message, so the task becomes faulted and DeviceCodeResult shows error.
     */
    static final class DeviceCodeRequest implements Callable {
        DeviceCodeRequest(AddDeviceSTActivity activity) {
        }

        @Override
        public final Object call() throws Exception {
            retrofit2.Response<VerificationCode> response = GalviVoApiClient.getInstance().getDeviceCode();
            if (response.isSuccessful()) {
                return response.body();
            }
            String.format("%s%n%s%n%s", new Object[]{Integer.valueOf(response.code()), response.errorBody().string(), response.message()});
            throw new RuntimeException(response.message());
        }
    }

    public static class DeviceCodeResult implements bolts.Continuation {
        private DeviceCodeButtonListener parent;

        DeviceCodeResult(DeviceCodeButtonListener parent) {
            this.parent = parent;
        }

        @Override
        public final Object then(bolts.Task TResult) throws Exception {
            String text;
            if (TResult.isFaulted()) {
                TResult.getError().toString();
                text = "error";
            } else {
                text = ((VerificationCode) TResult.getResult()).toString();
            }
            this.parent.activity.tvDeviceCode.setText(text);
            return null;
        }
    }

    /**
     * The in-progress flag is set before the launch, so further calls return without opening a
     * second editor. A new Goal(2) is placed in ActivityRegistry.dataModel for the editor, and
     * goal_id -1 is passed along with goal_edit true.
     */
    public static void openGoalEdit(Activity activity) {
        if (!GoalEditActivity.getEditInProgress()) {
            GoalEditActivity.setEditInProgress(true);
            ActivityRegistry.dataModel = new Goal(2);
            Intent intent = new Intent(activity, GoalEditActivity.class);
            intent.putExtra("goal_edit", true);
            intent.putExtra("goal_id", -1L);
            intent.addFlags(268435456);
            activity.startActivity(intent);
        }
    }

    /**
     * The dismissal and both buttons get listeners that hold the view model. After the dialog is
     * shown, its window is widened to the screen width, guarded because getWindow can return null,
     * and then two tracking events are sent.
     */
    public static void showPlusPopup(Activity activity, AssistantViewModel viewModel) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        View parent = a_2.layoutInflater.inflate(R.layout.assistant_popup_plusversion, null);
        builder.setView(parent);
        ((TextView) parent.findViewById(R.id.assistant_popup_plusversion_title)).setText("Daywise Plus Version");
        ((TextView) parent.findViewById(R.id.assistant_popup_plusversion_description)).setText("You have reached your maximum amount of assistant items.\nYou can upgrade to Daywise Plus, or delete some items to make room for new ones!");
        builder.setOnDismissListener(new PlusDismissListener(viewModel));
        builder.setNegativeButton("Not now", new PlusNegativeListener(viewModel));
        builder.setPositiveButton("Upgrade to Plus version", new PlusPositiveListener(viewModel, activity));
        android.support.v7.app.AlertDialog popup = builder.show();
        Window window = popup.getWindow();
        if (window != null) {
            window.setLayout(ActivityIconManager.getScreenWidth(activity), -2);
        }
        popup.show();
        viewModel.trackEvent(null, "popup_plus_opened");
        viewModel.trackEvent(null, "popup_plus_display");
    }

    /**
     * Preference 335 decides whether the overlay service is started or stopped. If that call
     * throws IllegalStateException, the exception is handed to the crashlytics calls and a
     * LockScreenToggle holding the same value is posted to run after 1000 ms.
     */
    public static void updateLockScreenService() {
        boolean showLockScreen = AppPreferences.getBoolean(335);
        try {
            if (showLockScreen) {
                a_2.appContext.startService(new Intent(a_2.appContext, LockScreenOverlayService.class));
            } else {
                a_2.appContext.stopService(new Intent(a_2.appContext, LockScreenOverlayService.class));
            }
        } catch (IllegalStateException e) {
            com.crashlytics.android.a_2.d();
            com.crashlytics.android.a_2.a(e);
            a_2.deviceProvider.postDelayed(new LockScreenToggle(showLockScreen), 1000L);
        }
    }
}
