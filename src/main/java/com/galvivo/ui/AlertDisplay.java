/*
 * Shows a floating overlay window telling the user how long the phone has been used today, with an
 * OK button that closes it. onCreate builds the view and adds it to the window manager. Pressing
 * OK stores the current time in long preference 326 and stops the service, and onDestroy then
 * removes the view.
 */
package com.galvivo.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.assistant.UsageTracker;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.TimeFormat;

public class AlertDisplay extends Service {
    private View overlayView;
    private TextView messageView;
    private UsageTracker todayUsageItem;
    private WindowManager windowManager;

    @Override
    public void onCreate() {
        super.onCreate();
        overlayView = LayoutInflater.from(this).inflate(R.layout.debug_floating_view, null);
        messageView = (TextView) overlayView.findViewById(R.id.textViewImageViewTop);
        // When several items have type 14, the last one is kept; with none, the generic message is
        // shown. The item only selects which message appears, because the duration comes from the
        // static UsageTracker.getTodayUsage.
        for (AssistantItem item : AssistantViewModel.getInstance().getItems()) {
            if (item.getType() == 14) {
                todayUsageItem = (UsageTracker) item;
            }
        }
        if (todayUsageItem != null) {
            messageView.setText("You have spent " + TimeFormat.formatDuration(UsageTracker.getTodayUsage(), false) + " on your phone today!");
        }else {
            messageView.setText("You have spent too much time on your phone today!");
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 2002, 8, -3);
        if (Build.VERSION.SDK_INT >= 26) {
            params.type = 2038;
        }
        params.gravity = 17;
        this.windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
        // Without overlay permission addView throws; the exception is printed and the service
        // stops without a view to remove.
        try {
            this.windowManager.addView(this.overlayView, params);
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder().append(e);
            this.overlayView = null;
            stopSelf();
            return;
        }
        ((TextView) this.overlayView.findViewById(R.id.textViewOKButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AppPreferences.setLong(326, System.currentTimeMillis());
                // stopSelf leads to onDestroy, which removes the overlay from the window manager.
                AlertDisplay.this.stopSelf();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeView runs only when onCreate actually added the view, because the failure path
        // cleared overlayView.
        if (this.overlayView != null) {
            this.windowManager.removeView(this.overlayView);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
