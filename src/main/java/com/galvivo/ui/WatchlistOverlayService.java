/*
 * Runs a floating overlay above other apps that shows how long the foreground app has been used,
 * and lets the user drag it or tap it. onCreate picks a usage tracker from the AssistantViewModel
 * items, inflates the compact and expanded views and runs refreshTask once. It then adds a hidden
 * drop circle (progressView) at the bottom centre and the compact overlay near the top, with both
 * windows sharing one LayoutParams object. refreshTask re-reads the foreground app every 5000 ms,
 * updates the time text, and through updateVisibility shows the overlay only while that app is in
 * the watched list. The touch listener moves the overlay and grows the circle as the finger nears
 * it; on release the service stops if the overlay was dropped on the circle, and a short tap opens
 * the expanded view.
 */
package com.galvivo.ui;

import android.app.Service;
import android.arch.lifecycle.t;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.support.design.b.a_2;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivo.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.assistant.UsageTracker;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.TimeFormat;

import java.util.ArrayList;

public class WatchlistOverlayService extends Service {

    WindowManager windowManager;
    /**
     * Floating view showing the time spent in the current app.
     */
    View overlayView;
    /**
     * View shown on tap, telling the time spent in the current app.
     */
    View expandedView;
    /**
     * Drop target shown at the bottom of the screen while the overlay is dragged.
     */
    CircleOverlayView progressView;

    /**
     * True while the finger is inside the drop zone near the bottom centre. While it is set, drag
     * moves are ignored and the overlay stays pinned at the snap position.
     */
    boolean snappedToCorner = false;

    /**
     * Display size in pixels, filled in onCreate. It is used for the start position, the drop zone
     * and the snap position.
     */
    Point screenSize = new Point();
    /**
     * Horizontal plus vertical distance from the touch-down point to progressView's on-screen
     * location, measured at ACTION_DOWN. It serves as the 100 percent scale for the circle's
     * growth during the drag.
     */
    int touchDistance;
    private UsageTracker timeRecord;

    @Override
    public void onCreate() {
        super.onCreate();
        // The loop scans every item without breaking, so when several items have type 14 the last
        // one is kept, and timeRecord stays null if none match.
        for (AssistantItem item : AssistantViewModel.getInstance().getItems()) {
            if (item.getType() == 14)
                timeRecord = (UsageTracker) item;
        }
        overlayView = LayoutInflater.from(this).inflate(R.layout.watchlist_overlay_layout, null);
        expandedView = LayoutInflater.from(this).inflate(R.layout.watchlist_overlay_expanded, null);
        TextView button = (TextView) expandedView.findViewById(R.id.textViewOKButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayView.setVisibility(View.VISIBLE);
                if (expandedView != null)
                    windowManager.removeView(expandedView);
            }
        });

        // Called directly once so the time text is filled before the windows are added. Each run
        // then schedules the next one itself.
        refreshTask.run();

        // This single params instance is reused for both windows, for expandedView and for every
        // drag update, so its gravity, x and y always hold the last value written.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // TYPE_APPLICATION_OVERLAY
            params.type = 2038;
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // If reading the display size or adding a window throws, the exception is caught and
        // onCreate still goes on to register the touch listener.
        try {
            windowManager.getDefaultDisplay().getSize(screenSize);
            // The constructor is given 90, the same base value the drag code sets radius back to.
            progressView = new CircleOverlayView(this, a_2.appContext, 90);
            progressView.setVisibility(View.INVISIBLE);
            // Gravity is bottom centre while the circle is added, then switched to top left for
            // the overlay, whose x and y are offsets from the top-left corner. For example, on a
            // 1080 px wide screen the overlay starts at x = 810, y = 100.
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            windowManager.addView(progressView, params);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = (int) (screenSize.x * 0.75);
            params.y = 100;
            windowManager.addView(overlayView, params);

        } catch (Exception e){
            e.toString();
        }

        overlayView.setOnTouchListener(new View.OnTouchListener() {
            // The window position and raw touch position at ACTION_DOWN. Moves are applied as
            // offsets from these, so the overlay follows the finger without jumping.
            private int initialX;
            private int initialY;
            private float touchStartX;
            private float touchStartY;
            // Time of ACTION_DOWN, compared on release to tell a tap (under 200 ms) from a drag.
            private long touchDownTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        int[] location = new int[2];
                        progressView.getLocationOnScreen(location);
                        int circleCenterX = location[0];
                        int circleCenterY = location[1];
                        // getLocationOnScreen returns the view's top-left corner, so this is the
                        // distance to that corner rather than to the circle's middle.
                        touchDistance = (int)(Math.abs(event.getRawX() - circleCenterX) + Math.abs(event.getRawY() - circleCenterY));

                        initialX = params.x;
                        initialY = params.y;
                        touchStartX = event.getRawX();
                        touchStartY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        progressView.setVisibility(View.VISIBLE);

                        // Distance from the finger to the bottom-centre point of the screen. The
                        // ratio is how much of touchDistance the finger has closed, in percent.
                        // For example, touchDistance 1000 and a current distance of 400 give (1 -
                        // 0.4) * 100 = 60, so radius becomes 150. Being farther away than at the
                        // start gives a negative ratio and keeps the radius at 90.
                        int distanceTouchToCircleCenter = (int) Math.abs(screenSize.x/2 - event.getRawX()) + (int) Math.abs(screenSize.y-event.getRawY());
                        int circleAnimationRatio = (int)((1 - (float) distanceTouchToCircleCenter/touchDistance)*100);
                        if (circleAnimationRatio >= 0) {
                            progressView.radius = circleAnimationRatio + 90;
                            progressView.invalidate();
                        } else {
                            progressView.radius = 90;
                            progressView.invalidate();
                        }

                        // The drop zone is 600 px wide, centred horizontally. Vertically the
                        // finger only has to be within 300 px of the bottom edge.
                        boolean insideX = (screenSize.x/2 - 300) <= event.getRawX() && event.getRawX() <= (screenSize.x/2 + 300);
                        boolean insideY = (screenSize.y - 300) <= event.getRawY() && event.getRawY() <= (screenSize.y + 300);

                        // Inside the zone the overlay is pinned at 42% of the width and 85% of the
                        // height and made half transparent. That alpha is what ACTION_UP checks to
                        // tell that a drop happened.
                        if (insideX && insideY) {
                            snappedToCorner = true;
                            params.x = (int) (0.42f * screenSize.x);
                            params.y = (int) (0.85f * screenSize.y);
                            windowManager.updateViewLayout(overlayView, params);
                            overlayView.setAlpha(0.5f);
                        } else {
                            snappedToCorner = false;
                            overlayView.setAlpha(1f);
                        }

                        // Skips the follow-the-finger move so the pinned position is kept.
                        if (snappedToCorner) return true;

                        params.x = initialX + (int) (event.getRawX() - touchStartX);
                        params.y = initialY + (int) (event.getRawY() - touchStartY);
                        windowManager.updateViewLayout(overlayView, params);
                        return true;

                    case MotionEvent.ACTION_UP:
                        progressView.setVisibility(View.INVISIBLE);
                        // Alpha 0.5 is set only by the snap branch, so this means the finger was
                        // released over the drop zone. The current time is stored under key 341
                        // and the service stops itself. There is no return here, so a release
                        // within 200 ms still goes on to the tap branch below.
                        if (overlayView.getAlpha() == 0.5f){
                            // remember when the watchlist was suspended
                            AppPreferences.setLong(341, System.currentTimeMillis());
                            Toast.makeText(a_2.appContext, "Watchlist disabled for 2 hours", Toast.LENGTH_LONG).show();
                            stopSelf();
                        }
                        if (System.currentTimeMillis() - touchDownTime < 200) {
                            try {
                                // The message text is replaced only when the looked-up id is not
                                // 0; otherwise expandedView keeps its previous text.
                                long appNumber = ActivityCache.findIdByNumber(a_2.deviceProvider.getForegroundPackage());
                                long timeSpent = UsageTracker.getUsageForApp(appNumber);
                                if(appNumber != 0){
                                    TextView infotext = (TextView) expandedView.findViewById(R.id.textViewImageViewTop);
                                    String info = "You have spent " + TimeFormat.formatDuration(timeSpent) + " on " + ActivityCache.getName(appNumber);
                                    infotext.setText(info);
                                }
                                // params.x is scaled to a tenth for the expanded window and then
                                // restored, because the same params keeps driving the compact
                                // overlay. For example, x = 810 places the expanded view at 81.
                                int backupX = params.x;
                                params.x *= 0.1;
                                windowManager.addView(expandedView, params);
                                params.x = backupX;
                            } catch (Exception e) {
                                // the overlay keeps running on errors
                            }
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Each run ends by scheduling itself again through a_2.deviceProvider.postDelayed with a 5000
     * ms delay.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                long appNumber = ActivityCache.findIdByNumber(a_2.deviceProvider.getForegroundPackage());
                long timeSpent = UsageTracker.getUsageForApp(appNumber);
                if (overlayView != null){
                    TextView textView = (TextView) overlayView.findViewById(R.id.textViewTimeSpent);
                    // Zero usage shows "0m" and leaves the visibility as it is. A non-zero value
                    // also makes the text view visible.
                    if (timeSpent == 0){
                        textView.setText("0m");
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(TimeFormat.formatDuration(timeSpent));
                    }
                }
            } catch (Exception e){
                // the overlay keeps running on errors
            }
            // Runs outside the try, so visibility is still updated and the next run is still
            // scheduled even when the usage lookup throws.
            updateVisibility();
            a_2.deviceProvider.postDelayed(this, 5000);
        }
    };

    /**
     * Shows the overlay only while the foreground app's id is in the list from t.loadIdList(), and
     * sets it to GONE otherwise. If anything throws, the current visibility stays unchanged.
     */
    public final void updateVisibility(){
        try {
            long app = ActivityCache.findIdByNumber(a_2.deviceProvider.getForegroundPackage());
            ArrayList<Long> watchedApps = t.loadIdList();
            if (overlayView != null){
                if (watchedApps.contains(app)){
                    overlayView.setVisibility(View.VISIBLE);
                } else
                    overlayView.setVisibility(View.GONE);
            }
        } catch(Exception e){
            // the overlay keeps running on errors
        }
    }


    @Override
    public void onDestroy() {
        // The refresh was posted through a_2.deviceProvider but is removed through a_2.mainHandler.
        a_2.mainHandler.removeCallbacks(refreshTask);
        try {
            // Both removals share one try, so if removing overlayView throws, progressView is not
            // removed.
            if (overlayView != null) windowManager.removeView(overlayView);
            if (progressView != null) windowManager.removeView(progressView);
        } catch (Exception ex) {
            // the views may already be detached
        }
        super.onDestroy();
    }

    static String getTag() {
        return WatchlistOverlayService.class.getSimpleName();
    }

    /**
     * Returns null, so the service can be started but not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
