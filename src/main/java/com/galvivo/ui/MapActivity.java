/*
 * Screen holding a map fragment, which gets the period start and end passed in by the intent that
 * opened the activity.
 */
package com.galvivo.ui;

import android.os.Bundle;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;

public class MapActivity extends android.support.v7.app.AppCompatActivity {
   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      android.support.design.b.a_2.analyticsEvents.trackEvent("APP_NAV", "MapActivity");
      this.setContentView(R.layout.map_activity);
      android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
      if(actionBar != null) {
         actionBar.setTitle("Map");
      }

      // The map fragment is created and placed only while ActivityRegistry.bannerView is null;
      // otherwise the layout is shown without it. The fragment is retained across configuration
      // changes.
      if(ActivityRegistry.bannerView == null) {
         MapFragment2 mapFragment = new MapFragment2();
         bundle = new Bundle();
         // Both period extras default to -1 when the intent lacks them and are copied unchanged
         // into the fragment's arguments.
         int periodStart = this.getIntent().getIntExtra("INTENT_PERIOD_START", -1);
         int periodEnd = this.getIntent().getIntExtra("INTENT_PERIOD_END", -1);
         bundle.putInt("INTENT_PERIOD_START", periodStart);
         bundle.putInt("INTENT_PERIOD_END", periodEnd);
         mapFragment.setArguments(bundle);
         mapFragment.setRetainInstance(true);
         this.getSupportFragmentManager().beginTransaction().replace(R.id.map_fragment_layout, mapFragment).commit();
      }

   }
}
