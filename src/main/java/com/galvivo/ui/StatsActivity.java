package com.galvivo.ui;

import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.galvivo.R;

public class StatsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a_2.analyticsEvents.a("APP_NAV", "StatsActivity");
        setContentView(R.layout.stats_activity);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Statistics");
        }
        if (savedInstanceState != null) {
            return;
        }
        StatsFragment statsFragment = new StatsFragment();
        statsFragment.setArguments(getIntent().getExtras());
        statsFragment.setRetainInstance(true);
        // The fragment is added inside a fresh transaction on the first create only; on recreation
        // after a configuration change the fragment manager restores it.
        this.getSupportFragmentManager().beginTransaction().add(R.id.stats_fragment_layout, statsFragment, statsFragment.getTag()).commit();
    }
}
