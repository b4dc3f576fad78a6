/*
 * Hosts the tutorial as a ViewPager driven by TutorialPagerAdapter, with a circle indicator and a
 * page listener, and handles results of permission and invite requests. The static startAtLastPage
 * flag, set through setFinished, decides whether onCreate opens at page index 4, the index
 * isLastPageShown treats as the last page. While resumed the activity publishes itself in
 * ActivityRegistry.tutorialActivity and clears it on pause. Permission results for codes 301, 302
 * and 306 log analytics, may restart location tracking, and on API 23 may show a dialog suggesting
 * the user disable screen-overlay apps. For 306 on the last page, the page's checkboxes are
 * refreshed.
 */
package com.galvivo.ui.tutorial;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.display.GroupDisplay;
import com.galvivo.location.DeviceState2;
import com.galvivo.logging2.Tutorial;
import com.galvivo.service.GalviVoService;
import com.galvivo.ui.debug.InviteHelper;
import com.galvivo.apptracking.PermissionUtils;

import me.relex.circleindicator.CircleIndicator;

public class TutorialActivity extends AppCompatActivity {
    /**
     * Static, so the value outlives any one activity instance and applies to the next onCreate in
     * the same process.
     */
    static boolean startAtLastPage;
    static {
        //noinspection ResultOfMethodCallIgnored
        TutorialActivity.class.getSimpleName();
    }
    private ViewPager viewPager;
    private CircleIndicator indicator;
    TutorialPagerAdapter pagerAdapter;

    /**
     * Once the last page has been reached, the tutorial reopens there (e.g. when a page brings it
     * back after a settings screen).
     */
    static void setFinished(boolean finished) {
        startAtLastPage = finished;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tutorial that has not started yet (fresh install or replay) gets its test variant.
        if (Tutorial.isStatusInit()) Tutorial.startTutorial();

        setContentView(R.layout.tutorial);

        pagerAdapter = new TutorialPagerAdapter(this, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.tutopager);
        viewPager.setAdapter(pagerAdapter);
        // Index 4 must match the adapter's last page and the checks in isLastPageShown and
        // onRequestPermissionsResult.
        if (startAtLastPage) viewPager.setCurrentItem(4);
            else viewPager.setCurrentItem(0);

        final TutorialPageListener pageListener = new TutorialPageListener(this);
        // The listener is added after setCurrentItem, so it gets no callback for the starting
        // page.
        viewPager.addOnPageChangeListener(pageListener);
        // report the current page to the listener once the pager is laid out
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // Calling onPageSelected by hand makes up for that missed callback; posting defers
                // it until the pager is attached and laid out.
                pageListener.onPageSelected(viewPager.getCurrentItem());
            }
        });

        indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.a(viewPager);

        // hide tool ActionBar
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        // navigation bar color
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Set here and cleared in onPause, so other code holding the registry sees this activity
        // only while it is in the foreground.
        ActivityRegistry.tutorialActivity = this;
    }

    @Override
    public void onPause() {
        ActivityRegistry.tutorialActivity = null;
        super.onPause();
    }

    public final void hideIndicator() {
        // indicator is assigned in onCreate, so the null check covers calls that come before it.
        if (indicator != null) indicator.setVisibility(View.GONE);
    }


    public final void showIndicator() {
        if (indicator != null) indicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // only go back while the groups are not all ready
        if (!GroupDisplay.allReady()) super.onBackPressed();
    }

    /*
    Processing App invitations
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the invite request is acted on.
        if (requestCode == InviteHelper.requestCode) {
            if (resultCode == RESULT_OK) {
                // reads the invitation IDs of all sent messages
                com.google.android.gms.appinvite.c_2.a(resultCode, data);
            } else if (resultCode == RESULT_CANCELED) {
                // Sending canceled
            } else if (resultCode == 1) {
            }
        } else if (requestCode == 309) {
        }
    }

    public final boolean isLastPageShown() {
        // viewPager is assigned in onCreate, so this must not be called before then.
        return viewPager.getCurrentItem() == 4;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Location permission result: the analytics action is "LOCATION_" plus the name returned
        // by permissionStateName.
        if (requestCode == 301) {
            final int state = PermissionUtils.locationPermissionState(this);
            a_2.analyticsEvents.a(Tutorial.getEventCategory(), "LOCATION_" + PermissionUtils.permissionStateName(state));

            // apply the new permission to location tracking right away
            DeviceState2.refreshIfNotWifi("location permission");
            // The location service is restarted after the device-state refresh so tracking picks
            // up the new permission state.
            GalviVoService.restartLocation();

            // The overlay check runs only when SDK_INT equals 23 exactly, not on later versions.
            if (Build.VERSION.SDK_INT == 23) {
                // check if problem could be due to some other overlay app
                if (state == 2) {
                    a_2.analyticsEvents.a(Tutorial.getEventCategory(), "OVERLAY");

                    final AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle("Screen overlay detected ?");
                    alert.setMessage("Try disabling apps such as\n - CleanMaster\n - Lux\n - Twilight\n - Facebook Messenger (floating heads)\n");

                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only "Later" sets tutorialEnabled; "OK" just closes the dialog.
                            Tutorial.tutorialEnabled = true;
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                }
            }
            // Handled codes return early, so super.onRequestPermissionsResult only sees codes this
            // method does not handle.
            return;
        }
        // Calendar permission result: same analytics and overlay dialog as 301, but no location
        // refresh or restart.
        if (requestCode == 302) {
            final int state = PermissionUtils.calendarPermissionState(this);
            a_2.analyticsEvents.a(Tutorial.getEventCategory(), "CALENDAR_" + PermissionUtils.permissionStateName(state));
            if (Build.VERSION.SDK_INT == 23) {
                // check if problem could be due to some other overlay app
                if (state == 2) {
                    a_2.analyticsEvents.a(Tutorial.getEventCategory(), "OVERLAY");

                    final AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle("Screen overlay detected ?");
                    alert.setMessage("Try disabling apps such as\n - CleanMaster\n - Lux\n - Twilight\n - Facebook Messenger (floating heads)\n");
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Tutorial.tutorialEnabled = true;
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                }
            }
            return;
        }
        // Combined request: both permission states are read, and the location service is restarted
        // whatever they are.
        if (requestCode == 306) {
            DeviceState2.refreshIfNotWifi("location permission");
            final int calState = PermissionUtils.calendarPermissionState(this);
            final int locState = PermissionUtils.locationPermissionState(this);
            DeviceState2.refreshIfNotWifi("location permission");
            GalviVoService.restartLocation();
            if (Build.VERSION.SDK_INT == 23) {
                // check if problem could be due to some other overlay app
                if (!Tutorial.isStatusOver()
                        && (calState == 2
                        || locState == 2)) {

                    a_2.analyticsEvents.a(Tutorial.getEventCategory(), "OVERLAY");

                    final AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle("Screen overlay detected ?");
                    alert.setMessage("Try disabling apps such as\n - CleanMaster\n - Lux\n - Twilight\n - Facebook Messenger (floating heads)\n");
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            a_2.analyticsEvents.a(Tutorial.getEventCategory(), "OVERLAY_OK");
                            dialog.dismiss();
                        }
                    });
                    alert.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            a_2.analyticsEvents.a(Tutorial.getEventCategory(), "OVERLAY_LATER");
                            Tutorial.tutorialEnabled = true;
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                    // Incremented when the dialog is shown, before and regardless of which button
                    // the user picks.
                    Tutorial.pendingStatus += 1;
                }
            }
            // Only when the last page is visible does it hand a Runnable and 100L to
            // a_2.deviceProvider.a; the Runnable casts getItem(4) to TimelineTutorialFragment, so
            // that adapter index must hold that type or a ClassCastException follows.
            if (isLastPageShown()) {
                a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public void run() {
                        ((TimelineTutorialFragment) pagerAdapter.getItem(4)).updateCheckBoxes();
                    }
                }, 100L);
            }
            return;
        }
        // Any other request code is passed to the superclass unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
