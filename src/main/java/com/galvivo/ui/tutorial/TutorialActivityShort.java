/*
 * Hosts the short two-page tutorial in a ViewPager with a circle indicator, and handles the
 * results for permission request codes 301, 302 and 306. Creation wires up the adapter, the page
 * listener and the indicator, then posts one onPageSelected(0) by hand. On each result the
 * calendar and/or location permission state is read and logged as an analytics event. On API level
 * 23 only, a state of 2 opens a dialog about screen overlays, and its "Later" button sets
 * Tutorial.tutorialEnabled.
 */
package com.galvivo.ui.tutorial;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galvivo.R;
import com.galvivo.location.DeviceState2;
import com.galvivo.apptracking.PermissionUtils;
import com.galvivo.service.GalviVoService;
import com.galvivo.logging2.Tutorial;

import me.relex.circleindicator.CircleIndicator;

public class TutorialActivityShort extends AppCompatActivity {

    private static String TAG = TutorialActivityShort.class.getSimpleName();

    private ViewPager pager;
    /**
     * This field is package-private so the page listener can fetch fragments from the same
     * adapter.
     */
    ShortPagerAdapter pagerAdapter;
    private CircleIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial);

        // The adapter ignores the activity argument.
        pagerAdapter = new ShortPagerAdapter(this, getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.tutopager);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        final ShortPageListener pageListener = new ShortPageListener(this);
        pager.addOnPageChangeListener(pageListener);
        // ViewPager does not report the page shown at start to listeners added later, so the first
        // page's splash logic is started by hand. Posting runs it after onCreate returns, not
        // during setup.
        pager.post(new Runnable() {
            @Override
            public void run() {
                pageListener.onPageSelected(0);
            }
        });

        indicator = (CircleIndicator) findViewById(R.id.indicator);
        // The indicator needs the pager's adapter, so it has to be attached after setAdapter.
        indicator.setViewPager(pager);

        if (getSupportActionBar() != null) getSupportActionBar().hide();

        // setNavigationBarColor is available from API level 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void hideIndicator() {
        if (indicator != null) indicator.setVisibility(View.GONE);
    }

    /**
     * Used below to decide whether the timeline tutorial page is on screen and needs its
     * checkboxes refreshed.
     */
    public final boolean isOnSecondPage() {
        return pager.getCurrentItem() == 1;
    }

    /**
     * Dispatches on requestCode. Any other code goes to the superclass, which routes requests
     * started by support fragments back to those fragments.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 302)
        {
            // For 302 only the calendar state is read, and its name is appended to the event, for
            // example "CALENDAR_" followed by whatever permissionStateName returns.
            int calendarPermissionState = PermissionUtils.calendarPermissionState(this);
            a_2.analyticsEvents.sendEvent(Tutorial.getEventCategory(), "CALENDAR_" + PermissionUtils.permissionStateName(calendarPermissionState));
            // The dialog appears only on API level 23 exactly, and only for state 2. On other
            // levels the result is just logged.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M)
            {
                if (calendarPermissionState == 2)
                {
                    a_2.analyticsEvents.sendEvent(Tutorial.getEventCategory(), "OVERLAY");
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setTitle("Screen overlay detected ?");
                    dialogBuilder.setMessage("Try disabling apps such as\n - CleanMaster\n - Lux\n - Twilight\n - Facebook Messenger (floating heads)\n");
                    dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Only "Later" sets Tutorial.tutorialEnabled; "OK" just dismisses the
                            // dialog.
                            Tutorial.tutorialEnabled = true;
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.show();
                }
            }
        }
        else if (requestCode == 306)
        {
            DeviceState2.refreshIfNotWifi("location permission");
            int calendarPermissionState = PermissionUtils.calendarPermissionState(this);
            int locationPermissionState = PermissionUtils.locationPermissionState(this);
            DeviceState2.refreshIfNotWifi("location permission");
            // Location is restarted after this result whether the permission was granted or not.
            GalviVoService.restartLocation();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M)
            {
                // Unlike 301 and 302, this branch shows the dialog only while the tutorial status
                // is not over. It fires when either state is 2 and logs which button was pressed.
                if (!Tutorial.isStatusOver())
                {
                    if ((calendarPermissionState == 2) || (locationPermissionState == 2))
                    {
                        a_2.analyticsEvents.sendEvent(Tutorial.getEventCategory(), "OVERLAY");
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setTitle("Screen overlay detected ?");
                        dialogBuilder.setMessage("Try disabling apps such as\n - CleanMaster\n - Lux\n - Twilight\n - Facebook Messenger (floating heads)\n");
                        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                a_2.analyticsEvents.sendEvent(Tutorial.getEventCategory(), "OVERLAY_OK");
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                a_2.analyticsEvents.sendEvent(Tutorial.getEventCategory(), "OVERLAY_LATER");
                                Tutorial.tutorialEnabled = true;
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.show();
                        // pendingStatus goes up once for each dialog shown, no matter which button
                        // is pressed later.
                        Tutorial.pendingStatus++;
                    }
                }
            }

            // The checkboxes are refreshed 100 ms later, and only when the second page is on
            // screen. getItem(4) falls into ShortPagerAdapter's else branch, which returns the
            // TimelineTutorialFragment.
            if (isOnSecondPage())
            {
                a_2.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        ((TimelineTutorialFragment) pagerAdapter.getItem(4)).updateCheckBoxes();
                    }
                }, 100);
            }
        }
        else if (requestCode == 301)
        {
            int locationPermissionState = PermissionUtils.locationPermissionState(this);
            // For 301 the location state is logged, device state refreshed and location restarted
            // before the dialog decision.
            a_2.analyticsEvents.sendEvent(Tutorial.getEventCategory(), "LOCATION_" + PermissionUtils.permissionStateName(locationPermissionState));
            DeviceState2.refreshIfNotWifi("location permission");
            GalviVoService.restartLocation();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M)
            {
                if (locationPermissionState == 2)
                {
                    a_2.analyticsEvents.sendEvent(Tutorial.getEventCategory(), "OVERLAY");
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setTitle("Screen overlay detected ?");
                    dialogBuilder.setMessage("Try disabling apps such as\n - CleanMaster\n - Lux\n - Twilight\n - Facebook Messenger (floating heads)\n");
                    dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Tutorial.tutorialEnabled = true;
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.show();
                }
            }
        }
        else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
