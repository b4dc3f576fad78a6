package com.galvivo.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.galvivo.R;
import com.galvivo.ui.settings.SettingsPagerAdapter;

/**
 * Settings screen opened from the drawer: a tab bar over the four pages of SettingsPagerAdapter.
 * Each page writes its preferences itself.
 */
public class SettingsActivity extends android.support.v7.app.AppCompatActivity {
   private ViewPager pager;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_settings);
      android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "settings_activity");
      TabLayout tabLayout = (TabLayout)this.findViewById(R.id.tab_layout_settings);
      this.pager = (ViewPager)this.findViewById(R.id.pager_settings);
      this.pager.setAdapter(new SettingsPagerAdapter(this, this.getSupportFragmentManager()));
      // All four pages stay alive, so a page's onStop (where Advanced writes the tab choices)
      // runs when the screen closes rather than when the page scrolls out of reach.
      this.pager.setOffscreenPageLimit(3);
      tabLayout.setupWithViewPager(this.pager);
      android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
      if(actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setTitle("Settings");
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if(item.getItemId() == android.R.id.home) {
         this.finish();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }
}
