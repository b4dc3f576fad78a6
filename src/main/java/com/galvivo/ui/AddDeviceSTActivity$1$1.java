package com.galvivo.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import android.support.design.b.a_2;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.api.models.VerificationCode;
import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.data.AppPreferences;
import com.galvivo.model.Goal;

/**
 * Continuation of the device-code fetch; it writes "error" or the code into the activity's text
 * view.
 */
public class AddDeviceSTActivity$1$1 implements bolts.Continuation {
    private AddDeviceSTActivity$1 parent;

    AddDeviceSTActivity$1$1(AddDeviceSTActivity$1 parent) {
        this.parent = parent;
    }

    @Override
    public final Object then(bolts.Task TResult) throws Exception {
        String text;
        // When the task failed, the exception is read but not shown; only "error" is displayed.
        if (TResult.isFaulted()) {
            TResult.getError().toString();
            text = "error";
        } else {
            text = ((VerificationCode) TResult.getResult()).toString();
        }
        this.parent.activity.tvDeviceCode.setText(text);
        return null;
    }

    public static void openGoalEdit(Activity activity) {
        // The flag prevents a second editor from being opened while one is already in progress.
        if (!GoalEditActivity.getEditInProgress()) {
            GoalEditActivity.setEditInProgress(true);
            ActivityRegistry.dataModel = new Goal(2);
            Intent intent = new Intent(activity, GoalEditActivity.class);
            intent.putExtra("goal_edit", true);
            intent.putExtra("goal_id", -1L);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(268435456);
            activity.startActivity(intent);
        }
    }

    public static void showPlusPopup(Activity activity, AssistantViewModel viewModel) {
        android.support.v7.app.o builder = new android.support.v7.app.o(activity);
        View parent = a_2.y.inflate(R.layout.assistant_popup_plusversion, null);
        builder.b(parent);
        ((TextView) parent.findViewById(R.id.assistant_popup_plusversion_title)).setText("Daywise Plus Version");
        ((TextView) parent.findViewById(R.id.assistant_popup_plusversion_description)).setText("You have reached your maximum amount of assistant items.\nYou can upgrade to Daywise Plus, or delete some items to make room for new ones!");
        builder.a(new PlusDismissListener(viewModel));
        builder.b("Not now", new PlusNegativeListener(viewModel));
        builder.a("Upgrade to Plus version", new PlusPositiveListener(viewModel, activity));
        android.support.v7.app.n popup = builder.c();
        Window window = popup.getWindow();
        if (window != null) {
            // Full screen width is used; -2 is WRAP_CONTENT for the height.
            window.setLayout(ActivityIconManager.getScreenWidth(activity), -2);
        }
        popup.show();
        viewModel.trackEvent(null, "popup_plus_opened");
        viewModel.trackEvent(null, "popup_plus_display");
    }

    public static void updateLockScreenService() {
        boolean showLockScreen = AppPreferences.getBoolean(335);
        try {
            if (showLockScreen) {
                a_2.t_2.startService(new Intent(a_2.t_2, LockScreenOverlayService.class));
            } else {
                a_2.t_2.stopService(new Intent(a_2.t_2, LockScreenOverlayService.class));
            }
        } catch (IllegalStateException e) {
            com.crashlytics.android.a_2.d();
            com.crashlytics.android.a_2.a(e);
            a_2.b.postDelayed(new LockScreenToggle(showLockScreen), 1000L);
        }
    }
}
