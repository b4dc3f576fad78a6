/*
 * Shows a screen of instructions, grouped by phone brand, for keeping the app running, with each
 * brand in a collapsible section. onCreate sets the layout, binds the fixed section's views
 * through ButterKnife, then calls addBrandSection once per brand. addBrandSection inflates a
 * template, fills its steps text, and wires its header to toggle the steps and its button to
 * openSettings. headerSamsungClick toggles the fixed section (llSamsung with arrow ivSamsung) the
 * same way, and the other click handlers open feedback or settings screens.
 */
package com.galvivo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.b.a_2;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvivo.R;
import com.galvivo.apptracking.AndroidDevice;

import java.util.ArrayList;

public class WhitelistingSTActivity extends AppCompatActivity {

  static {
    // Runs once, when the class is loaded, and passes the simple class name to
    // a_2.crashLogger.log.
    a_2.crashLogger.log(WhitelistingSTActivity.class.getSimpleName());
  }

  @BindView
  LinearLayout llSamsung;
  @BindView
  LinearLayout headerSamsung;
  @BindView
  ImageView ivSamsung;
  @BindView
  Button feedback;
  @BindView
  Button buttonSettings;
  @BindView
  Button buttonSettingsSamsung;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.whitelisting_st);
    ButterKnife.bind(this);
    setTitle("Keeping the app alive");

    // The arrow's rotation follows the section's initial visibility from the layout: 0 degrees
    // when expanded and 180 when collapsed. The toggle handlers keep the same mapping.
    if (llSamsung.getVisibility() == View.VISIBLE)
      this.ivSamsung.setRotation(0.0f);
    else
      this.ivSamsung.setRotation(180.0f);

    // Each list becomes one section appended to the container, so sections appear in the order
    // they are added here.
    ArrayList<String> htcTips = new ArrayList<>();
    htcTips.add("See if you have any Power Management or Memory Saver installed by your phone maker");
    htcTips.add("Make sure Smarter Time is not in power saving mode");
    htcTips.add("Check that there is no other memory saver/task manager app that can force Smarter Time to stop");
    htcTips.add("You should be all set :)");
    addBrandSection("HTC", htcTips);

    ArrayList<String> xiaomiTips = new ArrayList<>();
    xiaomiTips.add("Deactivate battery saver mode and give rights to the application by doing");
    xiaomiTips.add("Settings > Battery & performance > Manage apps' battery usage > Off");
    xiaomiTips.add("Settings > Battery & performance > Power > Battery saver > Battery saver toggle off");
    xiaomiTips.add("Settings > Notifications & status bar > App notifications > select apps that can show floating notifications and notifications on lockscreen");
    xiaomiTips.add("Security > Permissions > Auto start > select apps that should get notifications after reboot");
    xiaomiTips.add("Security > Settings icon > Cleaner settings > Clean automatically > turn off");
    addBrandSection("Xiaomi/MIUI", xiaomiTips);

    ArrayList<String> huaweiTips = new ArrayList<>();
    huaweiTips.add("Add Smarter Time to the list of \"Protected app\" with the following");
    huaweiTips.add("Go to Settings > Scroll down and tap on Advanced settings > Battery Manager");
    huaweiTips.add("Find Protected apps and select it");
    huaweiTips.add("You can either Protect all apps or individually toggle Smarter Time");
    addBrandSection("Huawei/Honor", huaweiTips);

    ArrayList<String> asusTips = new ArrayList<>();
    asusTips.add("Go to Settings > Power Management > Power Saver > Select Modes");
    asusTips.add("Click the gear on Ultra-Saving Mode, then \"Apps that can wake up the system\"");
    asusTips.add("Find Smarter Time and make sure it is selected. You are all set :)");
    addBrandSection("Asus", asusTips);

  }

  /**
   * Requires the content view to be set already, because it looks up whitelisting_st_brands_ll in
   * it. Each call appends one new section.
   */
  private void addBrandSection(String phoneBrand, ArrayList<String> tips) {
    LinearLayout ll = (LinearLayout) findViewById(R.id.whitelisting_st_brands_ll);
    LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The template is inflated with a null parent and then added, so the layout parameters on its
    // root element are not applied and defaults from the container are used instead.
    LinearLayout newLl = (LinearLayout) layoutInflater.inflate(R.layout.whitelist_st_brand, null);
    ll.addView(newLl);

    final LinearLayout header = (LinearLayout) newLl.findViewById(R.id.whitelisting_phonebrand_header);
    final TextView headerText = (TextView) newLl.findViewById(R.id.whitelisting_phonebrand_header_tv);
    final LinearLayout stepsLayout = (LinearLayout) newLl.findViewById(R.id.whitelisting_phonebrand_ll);
    final TextView steps = (TextView) newLl.findViewById(R.id.whitelisting_phonebrand_steps_tv);
    final ImageView arrowView = (ImageView) newLl.findViewById(R.id.whitelisting_phonebrand_arrow_up);
    final Button settingsButton = (Button) newLl.findViewById(R.id.whitelisting_phonebrand_settings);
    // Joins the tips into one string, each prefixed by "- " and followed by a blank line. For
    // example, tips [a, b] give "- a\n\n- b\n\n", and an empty list leaves the steps text empty.
    String text = "";
    for (String st : tips) {
      text = text.concat("- " + st + "\n\n");
    }
    steps.setText(text);

    if (stepsLayout.getVisibility() == View.VISIBLE)
      arrowView.setRotation(0.0f);
    else
      arrowView.setRotation(180.0f);

    headerText.setText(phoneBrand);

    // Toggles only this section's steps. The final locals captured here tie each section's handler
    // to its own views.
    header.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (stepsLayout.getVisibility() == View.VISIBLE) {
          stepsLayout.setVisibility(View.GONE);
          arrowView.setRotation(180.0f);
        } else {
          stepsLayout.setVisibility(View.VISIBLE);
          arrowView.setRotation(0.0f);
        }
      }
    });

    // Every section's button opens the same general settings screen.
    settingsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openSettings();
      }
    });
  }

  /**
   * The same toggle as the header handler in addBrandSection, applied to the fixed section bound
   * from the layout.
   */
  @OnClick
  public void headerSamsungClick() {
    if (llSamsung.getVisibility() == View.VISIBLE) {
      llSamsung.setVisibility(View.GONE);
      ivSamsung.setRotation(180.0f);
    } else {
      llSamsung.setVisibility(View.VISIBLE);
      ivSamsung.setRotation(0.0f);
    }
  }

  @OnClick
  public void feedbackClick() {
    // Started from a_2.appContext rather than this activity, so NEW_TASK is set.
    Intent whitelistingFeedbackIntent = new Intent(a_2.appContext, FeedbackActivity.class);
    // Passes feedback type 3 under FeedbackActivity.EXTRA_FEEDBACK_TYPE.
    whitelistingFeedbackIntent.putExtra(FeedbackActivity.EXTRA_FEEDBACK_TYPE, 3);
    whitelistingFeedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    a_2.appContext.startActivity(whitelistingFeedbackIntent);
  }

  @OnClick
  public void onSettingsClicked() {
    openSettings();
  }

  /**
   * Passes this activity to AndroidDevice.openBatterySettings, unlike the other settings buttons,
   * which open the general settings screen.
   */
  @OnClick
  public void onSamsungSettingsClicked() {
    AndroidDevice.openBatterySettings(this);
  }

  /**
   * Opens the system Settings screen with request code 0.
   */
  final void openSettings() {
    Intent intent = new Intent(Settings.ACTION_SETTINGS);
    startActivityForResult(intent, 0);
  }
}
