/*
 * Tabbed screen over the pages of MyDataPagerAdapter, with a tab bar linked to the pager, thin
 * dividers between the tabs and an optional start on the second page. Back steps one page to the
 * left before leaving the screen. On the first page, back is first offered to a registered editing
 * sheet.
 */
package com.galvivo.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.LinearLayout;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;

public class MyDataActivity extends android.support.v7.app.AppCompatActivity {
   private ViewPager pager;
   boolean openOnClassifications;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_my_data);
      TabLayout tabLayout = (TabLayout)this.findViewById(R.id.tab_layout_my_data_activity);
      // The code treats the first child of TabLayout as the LinearLayout that holds the tab views,
      // so dividers set on it appear between the tabs.
      LinearLayout tabStrip = (LinearLayout)tabLayout.getChildAt(0);
      tabStrip.setShowDividers(2);
      GradientDrawable divider = new GradientDrawable();
      divider.setColor(-7829368);
      // A 1 by 1 drawable gives a one-pixel divider, and the padding insets it 10 pixels from the
      // top and bottom.
      divider.setSize(1, 1);
      tabStrip.setDividerPadding(10);
      tabStrip.setDividerDrawable(divider);
      this.pager = (ViewPager)this.findViewById(R.id.pager_my_data_activity);
      MyDataPagerAdapter adapter = new MyDataPagerAdapter(this, this.getSupportFragmentManager());
      this.pager.setAdapter(adapter);
      // Linked after the adapter is set, so the tabs are built from the adapter's pages.
      tabLayout.setupWithViewPager(this.pager);
      android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
      if(actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setTitle("My Data");
      }

      Bundle extras = this.getIntent().getExtras();
      if(extras != null) {
         this.openOnClassifications = extras.getBoolean("INTENT_CLASSIFICATIONS", false);
         StringBuilder message = (new StringBuilder("openOnClassifications = ")).append(this.openOnClassifications);
      }

      // setNavigationBarColor exists only from API 21, so older devices keep the default bar
      // colour.
      if(Build.VERSION.SDK_INT >= 21) {
         Window window = this.getWindow();
         Context context = android.support.design.b.a_2.appContext;
         int colorRes = R.color.galvivo_purple_dark;
         window.setNavigationBarColor(android.support.v4.content.ContextCompat.getColor(context, colorRes));
      }

      // Any PAGE_NUMBER other than 1, including the -1 used when the extra is missing, leaves the
      // pager on page 0.
      if(this.getIntent().getIntExtra("PAGE_NUMBER", -1) == 1) {
         this.pager.setCurrentItem(1);
      }

   }

   @Override
   public void onBackPressed() {
      if(this.pager.getCurrentItem() == 0) {
         if(ActivityRegistry.sheetView != null) {
            if(!ActivityRegistry.sheetView.adapter.cancelEditing()) {
               super.onBackPressed();
            }
         } else {
            super.onBackPressed();
         }
      } else {
         ViewPager currentPager = this.pager;
         int currentItem = this.pager.getCurrentItem();
         currentPager.setCurrentItem(currentItem - 1);
      }

   }
}
