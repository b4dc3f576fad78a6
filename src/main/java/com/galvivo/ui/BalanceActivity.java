/*
 * Runs the work/life balance screen: a location-permission prompt, two hour totals, a line about
 * the current place and a list of candidate new places. onCreate binds the views and wires the
 * permission button. onResume refreshes every section each time the screen comes back, reading
 * shared state from TimeslotHistory, PlaceStore and ActivityCache. displayNewPlaces rebuilds the
 * candidate list and passes itself to the adapter as the refresh callback, so the list is rebuilt
 * again when the adapter asks.
 */
package com.galvivo.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.R;
import com.galvivo.adapters.PlaceAdapter;
import com.galvivo.apptracking.PermissionUtils;
import com.galvivo.assistant.BalanceItem;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.location.PlaceFilter;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.Place;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;

@SuppressWarnings("NullableProblems")
public class BalanceActivity extends AppCompatActivity {
    @BindView(R.id.toolbarLayout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.settings)
    ImageView settings;
    @BindView(R.id.textViewPersonal)
    TextView textPersonal;
    @BindView(R.id.textViewWork)
    TextView textWork;
    @BindView(R.id.layoutGoal)
    RelativeLayout layoutGoal;
    @BindView(R.id.layoutCurrentPlace)
    RelativeLayout layoutCurrentPlace;
    @BindView(R.id.placeText)
    TextView placeText;
    @BindView(R.id.placeImageEdit)
    ImageView placeImageEdit;
    @BindView(R.id.layoutNewPlaces)
    LinearLayout layoutNewPlaces;
    @BindView(R.id.listViewNewPlaces)
    ListView listViewNewPlaces;
    @BindView(R.id.imageHistory)
    ImageView imageHistory;
    @BindView(R.id.barChartHistory)
    BarChart barChartHistory;
    @BindView(R.id.layoutPermission)
    LinearLayout layoutPermission;
    @BindView(R.id.buttonPermission)
    Button buttonPermission;
    private BalanceItem balanceSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "BalanceActivity");
        setContentView(R.layout.balance);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Work / life balance");
        }
        // Created once here. onResume only reads its usage values, which it formats as hours.
        balanceSettings = new BalanceItem(false);
        buttonPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.support.design.b.a_2.analyticsEvents.a(Tutorial.getEventCategory(), "CHECK_PERMISSION");
                int accessLevel = PermissionUtils.locationPermissionState(BalanceActivity.this);
                android.support.design.b.a_2.defaultMarker(System.currentTimeMillis());
                // A permission state of 2 sends the user to the app's settings page, and any other
                // state asks for location permission directly.
                if (accessLevel == 2) {
                    PermissionUtils.openAppSettings(BalanceActivity.this);
                } else {
                    PermissionUtils.requestLocation(BalanceActivity.this);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_balance, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The remove item is handed to AssistantFragment.confirmRemoveCard and reported as
        // handled. Every other item returns false.
        if (id == R.id.item_menu_assistant_item_remove) {
            AssistantFragment.confirmRemoveCard(this, 15);
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission panel is hidden only for state 1. Any other state shows it and logs a
        // NO_RIGHTS navigation event.
        if (PermissionUtils.locationPermissionState(this) == 1) {
            layoutPermission.setVisibility(View.GONE);
        } else {
            android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "NO_RIGHTS");
            layoutPermission.setVisibility(View.VISIBLE);
        }
        if (balanceSettings != null) {
            textPersonal.setText(TimeFormat.formatHours(balanceSettings.workUsage, false));
            textWork.setText(TimeFormat.formatHours(balanceSettings.goalUsage, false));
        }
        // The goal section is hidden on every resume, whatever the settings hold.
        layoutGoal.setVisibility(View.GONE);
        // With no current slot, placeText keeps whatever text it had before.
        if (TimeslotHistory.current != null) {
            Place place = PlaceStore.getPlace(TimeslotHistory.current.appId);
            // A known place with a nonzero creationTime shows its cached key. A known place
            // without one asks for a tag, and an unknown id asks the user to save the place.
            if (place != null && place.creationTime != 0) {
                placeText.setText("Currently at " + place.name + ": " + ActivityCache.getKey(place.creationTime));
            } else if (place != null) {
                placeText.setText("Currently at " + place.name + ", edit to tag");
            } else {
                placeText.setText("No known place, edit to save");
            }
        }
        displayNewPlaces();
    }

    /**
     * Called again through the adapter's refresh listener, so each rebuild creates a fresh filter
     * and adapter from the current history.
     */
    final void displayNewPlaces() {
        TimeSlot firstSlot = TimeslotHistory.first;
        TimeSlot lastSlot = TimeslotHistory.current;

        // Candidates are drawn from the slot range between the first and the current slot. An
        // empty result hides the whole section.
        PlaceFilter placeFilter = new PlaceFilter(firstSlot, lastSlot, true);
        if (!placeFilter.candidates.isEmpty()) {
            layoutNewPlaces.setVisibility(View.VISIBLE);
            PlaceAdapter placeAdapter = new PlaceAdapter(placeFilter, this);
            placeAdapter.setRefreshListener(new Runnable() {
                @Override
                public void run() {
                    displayNewPlaces();
                }
            });
            listViewNewPlaces.setDividerHeight(1);
            listViewNewPlaces.setAdapter(placeAdapter);
            new StringBuilder("displayNewPlaces : ").append(placeFilter.candidates.size());
            // The list is sized through AnimationHelper.fitListViewHeight, given the screen width
            // minus dp16 as the width to measure against.
            AnimationHelper.fitListViewHeight(listViewNewPlaces, ActivityIconManager.getScreenWidth((this)) - ActivityIconManager.dp16);
        } else {
            layoutNewPlaces.setVisibility(View.GONE);
        }
    }
}
