/*
 * Runs the app's main screen: a tab pager, a left navigation drawer, a toolbar with tracking and
 * location-quality menu items, and a bottom message bar. onCreate first sends the user to a
 * tutorial or to SecondaryActivity, depending on onboarding state and a feature flag, and then
 * wires the views and listeners. handleIntent picks the starting tab from intent extras and stored
 * preferences. Each onResumeFragments refreshes the menu items, drawer header, error banners, tab
 * badges and bottom message. Static references held in ActivityRegistry are set on resume and
 * cleared on pause, stop, destroy and memory trimming, so other code must expect them to be null.
 */
package com.galvivo.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.b.a_2;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import background.BackgroundTasks;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.maps.MapsInitializer;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galvivo.ActivityRegistry;
import com.galvivo.AppInitializer;
import com.galvivo.R;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.aws.ProfileHelper;
import com.galvivo.billingclient.BillingManager2;
import com.galvivo.apptracking.AndroidDevice;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.Quotes;
import com.galvivo.engagement.EngagementManager;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.localization.ResourceStrings;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Quote;
import com.galvivo.model.TimeSlot;
import com.galvivo.apptracking.PermissionUtils;
import com.galvivo.service.GalviVoService;
import com.galvivo.location.CalendarStatus;
import com.galvivo.location.DeviceState;
import com.galvivo.location.DeviceState2;
import com.galvivo.location.FeatureFlags;
import com.galvivo.location.GeolocStatus;
import com.galvivo.location.PlaceTracker;
import com.galvivo.location.Subscription;
import com.galvivo.display.GroupDisplay;
import com.galvivo.display.TimeslotSave;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;
import com.galvivo.ui.debug.DebugOptions;
import com.galvivo.ui.debug.InviteHelper;
import com.galvivo.ui.debug.LocationPlaceActivity;
import com.galvivo.ui.pager.CustomTabLayout;
import com.galvivo.ui.pager.MainViewPager;
import com.galvivo.ui.pager.TabFragmentRefresher;
import com.galvivo.ui.pager.TabPagerAdapter;
import com.galvivo.ui.pager.TabSelectionListener;
import com.galvivo.ui.tutorial.TutorialActivity;
import com.galvivo.ui.tutorial.TutorialActivityShort;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.MinuteBatch;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.logging2.Tutorial;
import com.galvivo.util.UpdateChecker;

import java.util.Date;

/**
 * Implements the permission-result callback so that runtime requests made with codes 301, 302, 306
 * and 307 are handled in onRequestPermissionsResult.
 */
public class MainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	ProgressDialog progressDialog;
	/**
	 * Stays null until onCreateOptionsMenu runs, so the menu update methods look their items up
	 * lazily and return early while no menu exists.
	 */
	private Menu optionsMenu = null;
	private ActionBar actionBar;
	TextView crashMessageText;
	TextView generalMessageText;
	ScrollView leftDrawerScroll;
	
	private Toolbar toolbar;
	private RelativeLayout toolbarLayout;
	private View titleSeparator, tabSeparator;
	
	public TabPagerAdapter pagerAdapter;
	public MainViewPager viewPager;
	public CustomTabLayout tabLayout;
	private RelativeLayout drawerLoginLayout;
	private RoundedImageView loginIconPersonal;
	private TextView loginText;
	private RelativeLayout subscriptionLayout;
	private ImageView subscriptionIcon;
	private TextView subscriptionText;
	private RelativeLayout computerLayout;
	private TextView computerText;
	private RelativeLayout settingsLayout;
	private RelativeLayout helpLayout;
	private RelativeLayout inviteLayout;
	private TextView inviteText;
	private RelativeLayout feedbackLayout;
	private LinearLayout debugContainer;
	private RelativeLayout debugLayout;
	private RelativeLayout myDataLayout;
	private RelativeLayout devicesLayout;
	private TextView devicesText;
	private TextView versionText;
	
	DrawerLayout drawerLayout;
	private ImageView loginIconUnknown;
	ImageView inviteIcon;
	ImageView feedbackIcon;

	/**
	 * Wall-clock time in milliseconds until which bottomMessage stays on screen. It is static, so
	 * a message set by one instance still shows after the activity is recreated in the same
	 * process.
	 */
	private static long bottomMessageExpiry;
	private RelativeLayout bottomMessageLayout;
	private TextView bottomText;
	private TextView bottomButton;
	
	private static String bottomMessage;
	/**
	 * Per-instance flag that the undo-style bottom message is on screen, so its button and
	 * listener are set up only once; onBackPressed also reads it to decide whether back opens the
	 * undo dialog.
	 */
	private boolean bottomMessageShown;
	private static long secondaryMessageExpiry;
	private static String secondaryMessage;
	private boolean secondaryMessageShown;
	/**
	 * Set in onResumeFragments and read in onPause to measure how long the screen was visible;
	 * reset to 0 so a second pause does not count the same period twice.
	 */
	private static long lastVisibleTime;
	
	/**
	 * restartAfterDelay sets this back to 1 before relaunching through StartActivity.
	 */
	public static int initialTab = 1;
	public static String navigationTag = "Navigation";

	
	/**
	 * Copied from Subscription.isSyncing once, when the instance is built, and never refreshed; it
	 * gates the logo click that toggles the debug row.
	 */
	private boolean debugEnabled = Subscription.isSyncing;
	private boolean dialogShown = false;
	private boolean reloadPending = false;
	boolean restartPending;
	private boolean menuInflated = false;
	private boolean startupDone = false;
	private ActionBarDrawerToggle drawerToggle;
	private ErrorLogger logger;
	private MenuItem trackingMenuItem, locationQualityMenuItem;
	
	/**
	 * Caches the last state applied to the location-quality item: -1 unknown, 0 hidden while
	 * tracking is off, 1 hidden, 2 visible with icon. updateLocationMenuItem touches the menu only
	 * when the state changes, and onResumeFragments resets the cache to -1 to force one refresh.
	 */
	private static int locationQualityState = -1;
	
	View crashSeparator;
	View generalSeparator;
	boolean resumeHandled = false, stopHandled = false;
	/**
	 * While true, updateErrorMessages can show the off-periods hint, and only when no
	 * higher-priority general message applies; tapping the hint clears it.
	 */
	boolean offPeriodsHintShown = false;
	
	/**
	 * Makes the tutorial slide-down in onResumeFragments run at most once per instance.
	 */
	private boolean slideAnimationDone = false;
	/**
	 * Set when restorePagerPosition catches an IllegalStateException and cleared when it succeeds;
	 * onResumeFragments retries the restore while it is set.
	 */
	private boolean restartRequested;
	
	/**
	 * Creation order matters: the onboarding redirects run first, then the layout, the pager and
	 * tabs, the initial tab, the drawer, the toolbar and the message views, in that order.
	 * handleIntent needs the pager and adapter to exist, and later calls such as
	 * updateErrorMessages need the message views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		// t1 stays 0 unless profiling is on; the elapsed time is recorded only under the profiling
		// flag near the end of the method.
		long t1 = 0;
		boolean trace = AppPreferences.profilePerformance;
		if(trace)
			t1 = System.nanoTime(); 

		// The logger is obtained before super.onCreate, so it is ready even if fragment
		// restoration inside super logs through it.
		logger = a_2.crashLogger.getLogger(MainActivity.class.getSimpleName());
		// Vector drawables from resources are enabled before setContentView so the layout inflated
		// below can use them on older platforms.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		super.onCreate(savedInstanceState);

		// finish() only schedules the close; the rest of onCreate keeps running, so every view
		// below is still built before the activity goes away.
		if(!a_2.isDataAvailable()) {
			finish();
		}
		
		// Each creation adds one to the long stored under key 134 and stamps key 161 with the
		// current time. This also happens when one of the redirects below finishes the activity.
		AppPreferences.setLong(134, AppPreferences.getLong(134) + 1L);
		AppPreferences.setLong(161, System.currentTimeMillis());
		
		// Onboarding
		if(!Tutorial.isStatusOver()) {
			// While onboarding is not over, one of two tutorial activities is started depending on
			// the variant, and this activity finishes.
			if(Tutorial.isVariantOne())
				startActivity(new Intent(this, TutorialActivityShort.class));
			else 
				startActivity(new Intent(this, TutorialActivity.class));
			finish();
		} 
		else if (FeatureFlags.isFlag277() == false) {
			// With flag 277 off, SecondaryActivity replaces this screen. Only when neither
			// redirect applies is the logout extra below looked at.
			startActivity(new Intent(this, SecondaryActivity.class));
			finish();
		}
		else {
			Intent intent = getIntent();
			if (intent != null) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					Object object = extras.get("logout");
					// Logout runs only when the "logout" extra is present and is Boolean true; a
					// missing extra or a false value leaves the session alone.
					if (object != null && ((Boolean) object).booleanValue()) {
						LoginActivity.logout();
					}
				}
			}
		}

		
		// Registered before the layout is inflated, so code that reaches the activity through
		// ActivityRegistry during the setup below already finds it.
		ActivityRegistry.mainActivity = this;

		// Publishes the system layout inflater through the static a_2.layoutInflater field.
		a_2.layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.main);
		// Prepares the Maps API classes before any map page in the pager is created.
		MapsInitializer.initialize(a_2.appContext);

		toolbarLayout = (RelativeLayout) findViewById(R.id.toolbarLayout);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		
		findViewById(R.id.logo);
		
		titleSeparator = findViewById(R.id.separatorTitle);
		tabSeparator = findViewById(R.id.tabSeparator);
		
		
		// Page selector
		
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		
		// The pager is found after the adapter is built; getVisibleTabs on that adapter then
		// decides how many neighbouring pages stay alive.
		viewPager = (MainViewPager) findViewById(R.id.pager);
		
		

		// With three or more visible tabs, two pages on each side of the current one stay in
		// memory. For example, with 4 tabs and tab 1 selected, tabs 0 to 3 are all kept; with 2
		// tabs only one neighbour is kept.
		if(pagerAdapter.getVisibleTabs() >= 3)
			viewPager.setOffscreenPageLimit(2);
		else
			viewPager.setOffscreenPageLimit(1);
		
		// The pager does not save or restore its own view state, so its position always comes from
		// handleIntent or restorePagerPosition.
		viewPager.setSaveEnabled(false);
		viewPager.setAdapter(pagerAdapter);
		
		tabLayout = (CustomTabLayout) findViewById(R.id.tabs_layout);
		// Relies on the tab layout's first child being the LinearLayout strip that holds the tabs;
		// the dividers between tabs are switched off there.
		LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
		tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		tabLayout.setupTabs(viewPager, pagerAdapter);

		// Keeps pager and tabs in sync both ways: page swipes reach pageListener and tab taps
		// reach tabListener. Both listeners share the same pager, adapter and tab layout.
		TabFragmentRefresher pageListener = new TabFragmentRefresher(viewPager, pagerAdapter, tabLayout);
		TabSelectionListener tabListener = new TabSelectionListener(viewPager, pagerAdapter, tabLayout);
		
		viewPager.addOnPageChangeListener(pageListener);
		tabLayout.addOnTabSelectedListener(tabListener);		
		
		
		// Five or more visible tabs scroll sideways; up to four share the width in fixed mode.
		if(pagerAdapter.getVisibleTabs() > 4)
			tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		else
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
		
		// This is done before refresh on resume, but after the above initializations
		handleIntent(getIntent());
		
		
		// Left panel
		leftDrawerScroll = (ScrollView) findViewById(R.id.left_drawer);
		drawerLoginLayout = (RelativeLayout) findViewById(R.id.drawerLogin);
		loginIconUnknown = (ImageView) findViewById(R.id.drawerLoginIconUnknown);
		loginIconPersonal = (RoundedImageView) findViewById(R.id.drawerLoginIconPerso);
		loginText = (TextView) findViewById(R.id.drawerLoginText);

		subscriptionLayout = (RelativeLayout) findViewById(R.id.drawerSubscription);
		// The subscription row opens the billing pop-over, whether the user is premium or not.
		subscriptionLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				BillingManager2.showPopOver();
			}
		});
		subscriptionIcon = (ImageView) findViewById(R.id.drawerSubscriptionIcon);
		subscriptionText = (TextView) findViewById(R.id.drawerSubscriptionText);
		
		computerLayout = (RelativeLayout) findViewById(R.id.drawerComputer);
		findViewById(R.id.drawerComputerIcon);
		computerText = (TextView) findViewById(R.id.drawerComputerText);

		settingsLayout = (RelativeLayout) findViewById(R.id.drawerSettings);
		helpLayout = (RelativeLayout) findViewById(R.id.drawerHelp);

		inviteLayout = (RelativeLayout) findViewById(R.id.drawerInvite);
		inviteText = (TextView) findViewById(R.id.drawerInviteText);
		inviteIcon = (ImageView) findViewById(R.id.drawerInviteIcon);
		
		feedbackLayout = (RelativeLayout) findViewById(R.id.drawerFeedback);
		feedbackIcon = (ImageView) findViewById(R.id.drawerFeedbackIcon);
		
		debugContainer = (LinearLayout) findViewById(R.id.drawerDebugLayout);
		debugLayout = (RelativeLayout) findViewById(R.id.drawerDebug);
		findViewById(R.id.drawerVersion);
		versionText = (TextView) findViewById(R.id.drawerVersionText);
		
		myDataLayout = (RelativeLayout) findViewById(R.id.drawerMydata);
		devicesLayout = (RelativeLayout) findViewById(R.id.drawerDevices);
		devicesText = (TextView) findViewById(R.id.drawerDevicesText);
		
		myDataLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, MyDataActivity.class));
			}
		});
		
		// The logo toggles the debug row between GONE and VISIBLE, but only when debugEnabled was
		// true at construction.
		View logoIcon = findViewById(R.id.logo);
		logoIcon.setClickable(true);
		logoIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!debugEnabled)
					return;
				if(debugLayout.getVisibility() == View.GONE)
					debugLayout.setVisibility(View.VISIBLE);
				else
					debugLayout.setVisibility(View.GONE);

			}
		});

		drawerLoginLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LoginActivity.showLoginPopOver(MainActivity.this, Subscription.isLoggedIn());
			}
		});

		// The computer row starts hidden. Its click listener below only matters if other code
		// makes the row visible.
		computerLayout.setVisibility(View.GONE);

		computerLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ComputerService.showComputerPopOver(MainActivity.this);
			}
		});
		
		settingsLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SettingsActivity.class));
			}
		});
		
		helpLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				StartupUnit.showHelp(MainActivity.this);
			}
		});

		// The invite label is read from the localized string table by key rather than from an
		// Android resource.
		String s = ResourceStrings.getString("INVITE_FRIENDS");
		inviteText.setText(s);
		inviteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InviteHelper.sendInvite(MainActivity.this);
			}
		});

		feedbackLayout.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View view) {
				startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
			}});

		devicesLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, MyDevicesActivity.class));
			}
		});
		
		// Flips the in-memory debug flag and restarts through StartActivity, so the whole UI is
		// rebuilt under the new mode.
		debugLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AppPreferences.debug = !AppPreferences.debug;
				startActivity(new Intent(MainActivity.this, StartActivity.class));
				finish();
			}
		});
		
		// A listener is installed so taps that land between the drawer rows do not fall through to
		// the views behind the drawer.
		leftDrawerScroll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Consumes clicks on the drawer background
			}
		});

		// A shadow is drawn on the start edge of the drawer, which is the side the drawer slides
		// in from.
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		
		// The toggle ties the toolbar's navigation icon to the drawer. Overriding onDrawerOpened
		// refreshes the login and subscription header each time the drawer has fully opened, so
		// changes made while it was closed appear.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				toolbar, R.string.drawer_open, R.string.drawer_close) {
	 
			/** Called when a drawer has settled in a completely open state */
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				updateLoginHeader();
			}
		};
		// The toggle must listen to the drawer for its icon to follow the drawer state;
		// onPostCreate and onConfigurationChanged keep it in step afterwards.
		drawerLayout.addDrawerListener(drawerToggle);
		drawerLayout.setStatusBarBackground(R.color.galvivo_purple_dark);

		
		// Error messages
		crashMessageText = (TextView) findViewById(R.id.errorMessageCrash);
		crashSeparator = findViewById(R.id.errorMessageCrashSeparator);
		generalMessageText = (TextView) findViewById(R.id.errorMessageGeneral);
		generalSeparator = findViewById(R.id.errorMessageGeneralSeparator);
		bottomMessageLayout = (RelativeLayout) findViewById(R.id.messageBottom);
		bottomText = (TextView) findViewById(R.id.textBottom);
		bottomButton = (TextView) findViewById(R.id.buttonBottom);
		

		// getSupportActionBar returns the toolbar-backed bar only after setSupportActionBar; its
		// title text is then switched off.
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		
		// Navigation bar colouring exists only from API 21 on, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
		}



		// Records the nanoseconds spent in onCreate since t1 as a timed event named after this
		// method.
		if(AppPreferences.profilePerformance) {
			long t2 = System.nanoTime();
			EventQueue.recordTimedEvent("MainActivity.onCreate", t2 - t1);
		}
		
		// Done in the background, it is a little slow
		BackgroundTasks.run(new Runnable() { public void run() {
			ResourceStrings.forceValidateInitializer();
			TimeslotHistory.trySave();
		}});
		
		
		// A one-time report of whether the app may draw overlays, labelled with the SDK level. Key
		// 328 is set before the event is sent, so it fires at most once for as long as that
		// preference is kept.
		boolean overlayReport = AppPreferences.getBoolean(328);
		if(!overlayReport) {
			AppPreferences.setBoolean(328, true);
			a_2.analyticsEvents.trackEventWithLabel("APP_PERMISSIONS", "overlay_" + PermissionUtils.canDrawOverlays(), Integer.toString(Build.VERSION.SDK_INT));
		}
	}

	/**
	 * Runs for an already-running instance; the new intent is passed to the same tab routing that
	 * onCreate uses.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// super runs first, then handleIntent reads the extras of the intent passed in.
		super.onNewIntent(intent);
		
		// Called when intent is called with "SINGLE_TOP" flag
		handleIntent(intent);
	}
	
	/**
	 * Picks the pager page. Explicit extras win, checked in this order: edit_current, goto_map,
	 * goto_current, goto_review, goto_coach. Without them, tutorial state and assistant mode
	 * decide, then the stored tab type, then the feature preferences. Every choice goes through
	 * pagerAdapter.getTabByType, which turns a tab type into a pager position. For example, with
	 * no extras, no tutorial in progress, key 362 at 0, coach off and assistant on, the page for
	 * type 2 is selected.
	 */
	private void handleIntent(Intent intent) {
		if(intent == null)
			return;
		
		// Coach, map and assistant switches are read once here and reused by every branch below.
		boolean coachEnabled = AppPreferences.getBoolean(296);
		boolean mapEnabled = AppPreferences.getBoolean(305);
		boolean assistantEnabled = AppPreferences.getBoolean(291);

		if(intent.hasExtra("edit_current")) {
			goToEditPage();
		} else if(intent.hasExtra("goto_map")) {
			viewPager.setCurrentItem(pagerAdapter.getTabByType(6));
		} else if(intent.hasExtra("goto_current")) {
			viewPager.setCurrentItem(pagerAdapter.getTabByType(1));
		} else if(intent.hasExtra("goto_review")) {
			viewPager.setCurrentItem(pagerAdapter.getTabByType(1));
			// The review extra selects the type-1 page and also marks the daily review as done.
			a_2.markDailyReviewDone();
		} else if(intent.hasExtra("goto_coach")) {
			if(coachEnabled)
				viewPager.setCurrentItem(pagerAdapter.getTabByType(8));
			else 
				viewPager.setCurrentItem(pagerAdapter.getTabByType(2));
		} else {
			if(Tutorial.isCurrentNotEnded() || Tutorial.finished) {
				// Assistant modes 1, 2 and 3 lead to type 7 when coach is on, or type 2 otherwise;
				// any other mode value leads to type 1.
				int assistantMode = AppPreferences.getInt(307);
				if(assistantMode == 1 || assistantMode == 2 || assistantMode == 3) {
					if(coachEnabled)
						viewPager.setCurrentItem(pagerAdapter.getTabByType(7));
					else
						viewPager.setCurrentItem(pagerAdapter.getTabByType(2));
				} else {
					viewPager.setCurrentItem(pagerAdapter.getTabByType(1));
				}
			} else {
				// A positive stored tab type is reused directly; zero or a negative value falls
				// through to the feature-based defaults.
				int pagerCurrent = AppPreferences.getInt(362);
				if(pagerCurrent > 0) {
					viewPager.setCurrentItem(pagerAdapter.getTabByType(pagerCurrent));
				} else if(!coachEnabled && assistantEnabled) {
					viewPager.setCurrentItem(pagerAdapter.getTabByType(2));
				} else if(mapEnabled && assistantEnabled) {
					viewPager.setCurrentItem(pagerAdapter.getTabByType(9));
				} else {
					viewPager.setCurrentItem(pagerAdapter.getTabByType(1));
				}
			}
		}
	}

	/**
	 * Sets badge counts on the tabs for types 1 and 2. getTabAt returns null for a position
	 * outside the tab range, hence the null checks. For type 1: 0 when four or more tabs are
	 * visible, 1 while the tutorial is current, otherwise the number of unsynced slots found by
	 * walking back from TimeslotHistory.current. The walk stops at the first synced slot or at
	 * null, and pending=true forces the count to 0. Example: current and previous unsynced, the
	 * slot before them synced, gives a count of 2.
	 */
	public final void updateTabBadges(boolean pending) {
		android.support.design.widget.TabLayout.Tab tab = tabLayout.getTabAt(pagerAdapter.getPositionByType(1));
		int tabCount = pagerAdapter.getVisibleTabs();
		if(tab != null) {
			if(tabCount >= 4) {
				CustomTabLayout.updateTab(tab, null, 0);	
			} else if(Tutorial.isCurrentNotEnded()) {
				CustomTabLayout.updateTab(tab, null, 1);
			} else {
				// Counts the slots not yet validated, going back from the current one
				int count = 0;
				if(!pending) {
					TimeSlot slot = TimeslotHistory.current;
					while(slot != null && !slot.synced) {
						count++;
						slot = slot.previous;
					}
				}
				CustomTabLayout.updateTab(tab, null, count);
			}
		}
		
		tab = tabLayout.getTabAt(pagerAdapter.getPositionByType(2));
		if(tab != null) {
			if(tabCount >= 4) {
				CustomTabLayout.updateTab(tab, null, 0);				
			} else {
				CustomTabLayout.updateTab(tab, null, 0);				
			}
		}
	}

	/**
	 * syncState runs after state restoration, so the toggle icon matches whether the drawer came
	 * back open or closed.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	/**
	 * Caches the menu and both items so the update methods can reach them later. Icons are mutated
	 * before tinting so the white filter does not spread to other users of the same drawable.
	 * Returning true makes the menu visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
        this.optionsMenu = menu;
        trackingMenuItem = optionsMenu.findItem(R.id.menuTracking);
        locationQualityMenuItem = optionsMenu.findItem(R.id.menuLocationQuality);
        trackingMenuItem.getIcon().mutate().setColorFilter(ActivityIconManager.whiteColor, PorterDuff.Mode.SRC_IN);
        locationQualityMenuItem.getIcon().mutate().setColorFilter(ActivityIconManager.whiteColor, PorterDuff.Mode.SRC_IN);
		updateErrorMessages();
        updateTrackingMenuItem();
        updateLocationMenuItem();
        updateComputerStatus();
        return true;
	}

	/**
	 * Hides both banners, then shows at most one crash message and at most one general message.
	 * Crash counter 39 above 2 turns tracking off; above 0 shows a short notice. Either crash
	 * message appears once per process through ActivityRegistry.crashMessageShown and never in
	 * debug mode. A tap resets the counter to 0 and re-runs this method. Example: counter 3 gives
	 * the long message, counter 1 the short one.
	 */
	public final void updateErrorMessages() {
        crashMessageText.setVisibility(View.GONE);
        crashSeparator.setVisibility(View.GONE);
        generalMessageText.setVisibility(View.GONE);
        generalSeparator.setVisibility(View.GONE);

        // Crash message
        if(AppPreferences.getInt(39) > 2 && !ActivityRegistry.crashMessageShown && !AppPreferences.debug) {
			// The crash banner and its separator are shown together, so the layout never shows one
			// without the other.
			crashMessageText.setVisibility(View.VISIBLE);
			crashSeparator.setVisibility(View.VISIBLE);
        	// Tracking is turned off both in memory and in key 5, so it stays off after a restart,
        	// and the history notification is updated to match.
        	AppPreferences.trackMode = 0;
        	AppPreferences.setInt(5, AppPreferences.trackMode);
        	a_2.activityRegistry.updateHistoryNotification(false);

 			crashMessageText.setText("Oops ! It seems Daybook crashed several times. " 
				+ "We received a crash report and will be working on it as soon as we can.\nIn the meantime, we disabled automatic tracking to avoid more crashes. Click here to reactivate !");
			crashMessageText.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View view) { 
					AppPreferences.setInt(39, 0);
					updateErrorMessages();
				}});
			ActivityRegistry.crashMessageShown = true;
        } else if(AppPreferences.getInt(39) > 0 && !ActivityRegistry.crashMessageShown && !AppPreferences.debug) {
			crashMessageText.setVisibility(View.VISIBLE);
			crashSeparator.setVisibility(View.VISIBLE);
			crashMessageText.setText("Oops ! It seems Daybook crashed. " 
				+ "We received a crash report and will be working on it as soon as we can.");
			crashMessageText.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View view) { 
					AppPreferences.setInt(39, 0);
					updateErrorMessages();
				}});
			ActivityRegistry.crashMessageShown = true;
		} else {
			AppPreferences.getInt(39);
		}
		
        // General message
        if(AppPreferences.trackMode == 0) {
			// General messages follow a fixed priority: tracking off, GalviVoApiClient.credsValid,
			// pending purchase, wrong account, place issues, off-periods hint. Only the first
			// branch that matches is shown.
			generalMessageText.setVisibility(View.VISIBLE);
			generalSeparator.setVisibility(View.VISIBLE);
			generalMessageText.setText("Automatic tracking disabled. Click here to reactivate !");
			generalMessageText.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View view) { 
					a_2.setTrackingOn();
				}});
        } else if(GalviVoApiClient.credsValid) {
			generalMessageText.setVisibility(View.VISIBLE);
			generalSeparator.setVisibility(View.VISIBLE);
			generalMessageText.setText("There was an issue with the login server, Please log back in !");
			generalMessageText.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View view) { 
					LoginActivity.showLoginPopOver(MainActivity.this, true);
				}});
        } else if(BillingManager2.isPurchasePending()) {
			generalMessageText.setVisibility(View.VISIBLE);
			generalSeparator.setVisibility(View.VISIBLE);
			generalMessageText.setText("Please complete your subscription");
			generalMessageText.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View view) { 
					BillingManager2.showPopOver();
				}});
        } else if(BillingManager2.isWrongAccount()) {
			generalMessageText.setVisibility(View.VISIBLE);
			generalSeparator.setVisibility(View.VISIBLE);
			generalMessageText.setText("For your subscription to be effective, you need to be logged in with the same account you used to subscribe.");
			generalMessageText.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View view) { 
					LoginActivity.showLoginPopOver(MainActivity.this, true);
				}});
		} else if(PlaceTracker.currentPlaceId != 0L && PlaceStore.hasFrequentVisits(PlaceTracker.currentPlaceId)
				&& AppPreferences.getBoolean(19)) {
			// Needs a non-zero current place id, frequent visits recorded for that place, and key
			// 19 set. A tap opens PlaceActivity with the place id as the "placeId" extra.
			generalMessageText.setVisibility(View.VISIBLE);
			generalSeparator.setVisibility(View.VISIBLE);
			generalMessageText.setText("There have been some location issues in your place " 
				+ PlaceStore.getPlaceName(PlaceTracker.currentPlaceId)
				+ ", do you want to visit it again ?");
			generalMessageText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, PlaceActivity.class);
					intent.putExtra("placeId", PlaceTracker.currentPlaceId);
					startActivity(intent);
				}
			});
		} else if(offPeriodsHintShown) {
			generalMessageText.setVisibility(View.VISIBLE);
			generalSeparator.setVisibility(View.VISIBLE);
			generalMessageText.setText("Having \"off\" periods in your timeline ? We may have a solution. ");
			// Key 180 is stamped with the current time on every call while the hint is displayed,
			// not only the first time.
			AppPreferences.setLong(180, System.currentTimeMillis());
			generalMessageText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					offPeriodsHintShown = false;
					Intent intent = new Intent(MainActivity.this, LocationPlaceActivity.class);
					startActivity(intent);
				}
			});
		
		}
		
		// The popup panel is refreshed after the banners, so its cards and visibility reflect the
		// new state.
		if(ActivityRegistry.popupPanel != null) {
			ActivityRegistry.popupPanel.updateAskCards();
			ActivityRegistry.popupPanel.updateVisibility();
		}
	}
	
	/**
	 * Can run before the menu exists; the item is then found lazily once optionsMenu is set.
	 */
	public final void updateTrackingMenuItem() {
        if(trackingMenuItem == null && optionsMenu != null)
        	trackingMenuItem = optionsMenu.findItem(R.id.menuTracking);
        
    	// Returns quietly when there is still no menu item.
    	if(trackingMenuItem == null)
    		return;
    	
		// Updates can come before first menu inflated
		if(AppPreferences.trackMode == 2 || AppPreferences.trackMode == 3) {
			// Track modes 1, 2 and 3 all hide and disable the item.
			trackingMenuItem.setVisible(false);
			trackingMenuItem.setEnabled(false);
			
		} else if(AppPreferences.trackMode == 1) {
				trackingMenuItem.setVisible(false);
				trackingMenuItem.setEnabled(false);
		} else {
			// Any other mode, for example 0, shows and enables the item and sets its drawable.
			trackingMenuItem.setVisible(true);
			trackingMenuItem.setEnabled(true);
			trackingMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_pause_circle_outline_white_24dp));
		} 
	}
	
	/**
	 * Tracking off always hides the item. With tracking on, the item is shown with its icon when
	 * geolocation is active or wifi is connected, and hidden otherwise. Example: tracking mode 1,
	 * no geolocation, no wifi, cache at -1: the item is hidden and the cache becomes 1, and later
	 * calls under the same conditions skip the menu calls.
	 */
	public final void updateLocationMenuItem() {
        if(locationQualityMenuItem == null && optionsMenu != null) {
        	locationQualityMenuItem = optionsMenu.findItem(R.id.menuLocationQuality);
        }
        
		if(locationQualityMenuItem != null) {
			if(AppPreferences.trackMode == 0) {
				// In that status, the icon is hidden
				if(locationQualityState != 0) {
					locationQualityMenuItem.setVisible(false);
					locationQualityMenuItem.setEnabled(false);
					locationQualityState = 0;
				}
			}
			else {
				if(GeolocStatus.isGeolocActive() || DeviceState2.isWifiConnected()) {
					if(locationQualityState != 2) {
						locationQualityMenuItem.setVisible(true);
						locationQualityMenuItem.setEnabled(true);
						locationQualityMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_location_disabled_white_24dp));
						locationQualityState = 2;
					}
				} else {
					// On the path without geolocation or wifi, DeviceState2 is asked to refresh,
					// tagged "refresh", each time this runs, even when the cached state does not
					// change.
					GeolocStatus.isMocked();
					DeviceState2.refreshIfNotWifi("refresh");
					if(locationQualityState != 1) {
						locationQualityMenuItem.setVisible(false);
						locationQualityMenuItem.setEnabled(false);
						locationQualityState = 1;
					}
				}
			}
		}
		
        // The popup panel's visibility is updated even when no menu item exists yet.
        if(ActivityRegistry.popupPanel != null) {
			ActivityRegistry.popupPanel.updateVisibility();
        }
        
	}


	/**
	 * Only ever sets the disabled label; with key 12 true the text is left as it is.
	 */
	private void updateComputerStatus() {
		if(!AppPreferences.getBoolean(12) && computerText != null)
			computerText.setText("Computer disabled");
	}


	// Every event that manipulates pager position should go here
	// Also pager adapter notification of labels
	public final void restorePagerPosition() {
		// Saves the current position, lets the adapter rebuild its tab set, then puts the pager
		// back. Positions strictly between 1 and the type-1 page move one to the left: with the
		// type-1 page at 5, position 3 becomes 2, while 1 and 0 stay. An IllegalStateException
		// from the pager marks restartRequested and schedules a recreation.
		try {
			if(viewPager != null && pagerAdapter != null) {
				// Let's save the old position
				int position = viewPager.getCurrentItem();
				
				// Pager adapter switches
				pagerAdapter.notifyDataSetChanged();
				
				// Pager position restoration
				if(position < pagerAdapter.getTabByType(1) && position > 1)
					viewPager.setCurrentItem(position - 1);
				else if(position == pagerAdapter.getTabByType(1)) {
					// Staying on the type-1 page also resets ActivityRegistry.currentDate to a
					// copy of a_2.today.
					viewPager.setCurrentItem(position);
						
					if(ActivityRegistry.currentDate != null && a_2.today != null)
						ActivityRegistry.currentDate = new CalendarDate(a_2.today);
					else {
						// If either date is null, a fresh today is created first and currentDate
						// copies it.
						a_2.today = new CalendarDate();
						ActivityRegistry.currentDate = new CalendarDate(a_2.today);
					}
				}
				else {
					viewPager.setCurrentItem(position);
				}

				// Points the popup panel adapter's secondary id at a_2.todayKey after every
				// restore that does not throw.
				if(ActivityRegistry.popupPanel != null && ActivityRegistry.popupPanel.adapter != null) {
					ActivityRegistry.popupPanel.adapter.adapterIdSecondary = a_2.todayKey;
				}
				// Cleared only on success, so onResumeFragments stops retrying.
				restartRequested = false;
			}
		} catch(IllegalStateException exc) {
			// Setting the flag before scheduling means that if a resume comes first, it tries the
			// restore again.
			restartRequested = true;
			restartAfterDelay(3);
		}
	}
    
    // Used only if pager unusable
	public final void restartAfterDelay(final int relaunch) {
		// Runs 500 ms later on a_2.deviceProvider. A positive relaunch recreates this activity:
		// recreate() from API 11 on, otherwise a fresh MainActivity is started and this one
		// finishes. Zero or a negative value resets initialTab and restarts through StartActivity
		// with "collapsePanel" set. Only the sign of relaunch matters; restorePagerPosition passes
		// 3.
		a_2.deviceProvider.postDelayed(new Runnable() { @Override public void run() { 
			if(relaunch > 0) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					recreate();
				} else {
					Intent intent = new Intent(MainActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				initialTab = 1;
				Intent intent = new Intent(MainActivity.this, StartActivity.class);
				intent.putExtra("collapsePanel", true);
				startActivity(intent);
				finish();
			}
		}}, 500L);
	}

	/**
	 * The drawer toggle gets the first chance at each item, so the navigation icon opens and
	 * closes the drawer. Returning false for the remaining ids lets the normal menu handling carry
	 * on, including handlers in the fragments.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		
		// Handle item selection
		int id = item.getItemId();
		// The location-quality icon opens LocationPlaceActivity.
		if (id == R.id.menuLocationQuality) {
			startActivity(new Intent(MainActivity.this, LocationPlaceActivity.class));
			return true;
		} else if(id == R.id.menuTrackingOn) {
			// After tracking is switched, both menu items are refreshed so their visibility
			// matches the new track mode.
			a_2.setTrackingOn();
			updateTrackingMenuItem();
	        updateLocationMenuItem();
	        updateTrackingMenuItem();
			return true;
		} else if(id == R.id.menuTrackingOff) {
			a_2.setTrackingOff();
			updateTrackingMenuItem();
	        updateLocationMenuItem();
	        updateTrackingMenuItem();
			return true;
		} else if (id == R.id.menuToday) {
			return false;
		} else if (id == R.id.menuStats) {
			return false;
		} else if (id == R.id.menuHistory) {
			return false;
		} else if (id == R.id.menuMap) {
			return false;
		}


		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}


	/**
	 * Necessary for ActionBarDrawerToggle
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle has to learn about configuration changes, such as rotation, to keep its icon
		// state correct.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Runs after onResume, once the fragments have resumed. It starts timing visibility, refreshes
	 * every status view, and handles pending messages, the update dialog and the reload dialog.
	 */
	@Override
	public final void onResumeFragments() {
		super.onResumeFragments();
		// Pairs with onPause, which turns this time into a visible duration.
		lastVisibleTime = System.currentTimeMillis();
		ActivityRegistry.mainActivity = this;
		
		// Restartability during resume
		if(restartRequested)
			restorePagerPosition();
		
		// Forcing the cache to unknown makes updateLocationMenuItem apply the state again, since
		// the menu item may not match what the static cache remembers.
		locationQualityState = -1;
		updateTrackingMenuItem();
		updateLocationMenuItem();

		updateComputerStatus();
		updateLoginHeader();
		updateErrorMessages();
		updateTabBadges(false);
	
		// While onboarding is running, the toolbar, separators, tabs and pager are moved by the
		// negated sum of ActivityIconManager.dp56 and dp48, with no delay, and the pager gets a
		// bottom margin of that same value. This happens once per instance.
		if(!Tutorial.isStatusOver() && !slideAnimationDone) {
			slideAnimationDone = true;
			int topTop = -ActivityIconManager.dp56 - ActivityIconManager.dp48;
			AnimationHelper.addBottomMargin(viewPager, topTop);
			AnimationHelper.slideDownBy(toolbarLayout, topTop, 0L);
			AnimationHelper.slideDownBy(titleSeparator, topTop, 0L);
			AnimationHelper.slideDownBy(tabLayout, topTop, 0L);
			AnimationHelper.slideDownBy(tabSeparator, topTop, 0L);
			AnimationHelper.slideDownBy(viewPager, topTop, 0L);
		}
		
		// A daily quote becomes the secondary bottom message when the tutorial is not current and
		// key 299 is false.
		if(!Tutorial.isCurrentNotEnded() && !AppPreferences.getBoolean(299)) {
			Quote quote = Quotes.takeDailyQuote();
			if(quote != null) {
				secondaryMessage = quote.getText();
				// Display time is 2000 ms plus 80 ms per character; a 50-character quote stays for
				// 2000 + 4000 = 6000 ms.
				secondaryMessageExpiry = System.currentTimeMillis() + 2000L + secondaryMessage.length()*80;
				updateBottomMessage();
			}
		}
		
		// Registered again here, after onResume has already set ActivityRegistry.mainActivity.
		ActivityRegistry.registerActivity(this);
		
		a_2.activityRegistry.stopTimer();
		
		// Runs even when no quote was taken, so a pending undo message from showBottomMessage is
		// picked up on return.
		updateBottomMessage();
		if(UpdateChecker.isUpdateAvailable())
			showVersionDialog();
		
		// Lets SaveDialogController check its save timeout each time the screen comes back.
		SaveDialogController.checkSaveTimeout();
		
		// A display change waiting in ActivityRegistry triggers the reload dialog, which then
		// restarts the app.
		if(ActivityRegistry.displayReloadPending)
			showReloadDialog(2000L);
		
	}
	
	
	/**
	 * Clears the pending flag first, so the dialog appears only once. It shows a spinner that
	 * cannot be cancelled and posts a task two seconds later that dismisses it and restarts
	 * through StartActivity.
	 */
	public final void showReloadDialog(final long delay) {
		ActivityRegistry.displayReloadPending = false;
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("Daybook will reload to apply the new display settings");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	pd.setCancelable(false);
    	pd.show();
    	
    	a_2.deviceProvider.postDelayed(new Runnable() { public void run() {
    			pd.dismiss();
				Intent intent = new Intent(MainActivity.this, StartActivity.class);
				startActivity(intent);
				finish();
		}}, 2000L);
	}

	/**
	 * At TRIM_MEMORY_UI_HIDDEN the UI is no longer visible, so the static references to this
	 * activity and its panels are dropped and can be collected.
	 */
	@Override
	public void onTrimMemory(int level) {
		if(level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
			ActivityRegistry.mainActivity = null;
			ActivityRegistry.popupPanel = null;
			ActivityRegistry.assistantFragment = null;
		}
	}

	/**
	 * Records how long the screen was visible, then clears every static fragment and activity
	 * reference in ActivityRegistry before super.onPause.
	 */
	@Override
	public void onPause() {
		// Example: resumed at 10,000 ms and paused at 70,000 ms passes 60,000 with a_2.todayKey to
		// t.addEventValue.
		if(lastVisibleTime != 0)
			android.arch.lifecycle.t.addEventValue(a_2.todayKey, System.currentTimeMillis() - lastVisibleTime);
		// Resetting to 0 makes a later pause without a resume record nothing.
		lastVisibleTime = 0;
		
		ActivityRegistry.popupPanel = null;
		ActivityRegistry.todayFragment = null;
		ActivityRegistry.assistantFragment = null;
		ActivityRegistry.analyticsFragment = null;
		ActivityRegistry.coachFragment = null;
		ActivityRegistry.bannerView = null;
		ActivityRegistry.mainActivity = null;
		ActivityRegistry.mainActivityVisible = false;
		super.onPause();
	}
    
	/**
	 * Runs before onResumeFragments. It marks the activity visible, restarts tracking when the
	 * screen is on, shows the debug info, and closes any lock-screen activity.
	 */
	@Override
	protected void onResume() {
    	super.onResume();
    	// MinuteBatch runs its work here only when it is due; t.recordEvent then receives
    	// a_2.todayKey.
    	MinuteBatch.runIfDue();	
		android.arch.lifecycle.t.recordEvent(a_2.todayKey);
		
		// Tracking is started only when it is not already running and the screen is on, tagged
		// with this activity's name.
		if(!DeviceState.isTracking() && a_2.powerManager.isScreenOn()) {
			DeviceState.startTracking(false, "MainActivity");
		}
		
    	// Set here and cleared in onPause, onStop, onDestroy and onTrimMemory; other code must
    	// treat it as null whenever this screen is not in front.
    	ActivityRegistry.mainActivity = this;
    	ActivityRegistry.mainActivityVisible = true;
    	
    	ActivityRegistry.enableSwipe("MainActivity onResume");
    	EngagementManager.maybeRun(System.currentTimeMillis(), true);
    	
		// On legacy Android versions, a service marked as started has its flag cleared, and the
		// tracking service is started again through AppInitializer.
		if(AndroidDevice.isLegacyAndroid() && GalviVoService.wasStarted) {
			GalviVoService.wasStarted = false;
	    	AppInitializer.startTrackingService(a_2.appContext);
    	}
    	
    	// The debug area, showing the version name and the app start time, appears in debug mode
    	// or when key 114 is set.
    	if(AppPreferences.debug || AppPreferences.getBoolean(114)) {
        	debugContainer.setVisibility(View.VISIBLE);
        	versionText.setText(Subscription.versionName + " (app start " + TimeFormat.dateFormat.format(new Date(AppInitializer.startTime)) + ")");
    	} else
    		debugContainer.setVisibility(View.GONE);
    	
    	// When more than TimeFormat.WEEK has passed since the time stored in key 323, flag 309 is
    	// set.
    	if(System.currentTimeMillis() > AppPreferences.getLong(323) + TimeFormat.WEEK)
    		AppPreferences.setBoolean(309, true);
    	

    	// Any lock-screen activity still open is finished once this screen is in front.
    	if(ActivityRegistry.lockScreenActivity != null) {
    		ActivityRegistry.lockScreenActivity.finish();

    	}
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}

	/**
	 * Back first goes to the review page's category reset, or to GroupDisplay.allReady elsewhere.
	 * A true result consumes the press. Otherwise, while the undo message is showing, back opens
	 * the undo dialog; if not, the default back behaviour runs.
	 */
	@Override
	public void onBackPressed() {
		boolean ok = false;
		// The todayFragment path is used only when that fragment exists and the pager is on the
		// type-9 page.
		if(ActivityRegistry.todayFragment != null && isOnReviewPage()) {
			ok = ActivityRegistry.todayFragment.resetCategory();
			new StringBuilder(" onBackPressed from todayFragment : left ").append(ok);
		} else {
			ok = GroupDisplay.allReady();
			new StringBuilder(" onBackPressed from elsewhere : left ").append(ok);
		}
		if(!ok) {
			if(bottomMessageShown) {
				showUndoDialog(true);
			} else
				super.onBackPressed();
		}
	}

	/**
	 * Selects the pager position that the adapter maps for tab type 1; goToCoachPage and
	 * goToStatsPage do the same for types 8 and 7.
	 */
	public final void goToToday() {
		viewPager.setCurrentItem(pagerAdapter.getTabByType(1));
	}
	
	public final void goToCoachPage() {
		viewPager.setCurrentItem(pagerAdapter.getTabByType(8));
	}
	
	public final void goToStatsPage() {
		viewPager.setCurrentItem(pagerAdapter.getTabByType(7));
	}
	
	// Go to date in current month's group display
	public final void goToDate(CalendarDate date) {
		// The day difference is taken from a_2.today to the given date.
		long diffDays = CalendarDate.daysBetween(a_2.today, date);
		new StringBuilder("diffDays ").append(diffDays);

		// For a positive difference, the position is counted back from the last history page: with
		// lastHistoryPosition 10 and a difference of 3, page 10 + 1 - 3 = 8 is selected. Zero or a
		// negative difference goes to the type-1 page.
		if(diffDays > 0) {
			viewPager.setCurrentItem((int) (pagerAdapter.lastHistoryPosition + 1 - diffDays));
		}
		else {
			viewPager.setCurrentItem(pagerAdapter.getTabByType(1));
		}
	}
	
	/**
	 * Shows the undo message with its button before bottomMessageExpiry. Otherwise it shows the
	 * secondary message without a button before secondaryMessageExpiry. Otherwise it hides the
	 * bar. Each branch that shows something posts its own re-check for 1 ms after the expiry.
	 * Example: set at 1,000 with expiry at 31,000, the re-check runs after 30,001 ms and then
	 * falls through.
	 */
	final void updateBottomMessage() {
		long time = System.currentTimeMillis();
		// The undo message takes priority over the quote while both are still valid.
		if(time < bottomMessageExpiry && bottomMessage != null) {
			if(!bottomMessageShown) {
				bottomMessageShown = true;
				bottomMessageLayout.setVisibility(View.VISIBLE);
				bottomText.setText(bottomMessage);
				bottomButton.setVisibility(View.VISIBLE);
				bottomButton.setOnClickListener(new OnClickListener() { 
					@Override
					public void onClick(View view) { 
						showUndoDialog(false);
					}});

			} else {
				// When the bar is already showing, only the text changes, so a newer message
				// replaces the older one and the button stays as it is.
				bottomText.setText(bottomMessage);
			}
			a_2.deviceProvider.postDelayed(new Runnable() { public void run() { updateBottomMessage(); }}, bottomMessageExpiry - time + 1);
		} else if(time < secondaryMessageExpiry && secondaryMessage != null) {
			// The quote branch runs only when no valid undo message exists.
			if(!secondaryMessageShown) {
				secondaryMessageShown = true;
				bottomMessageLayout.setVisibility(View.VISIBLE);
				bottomText.setText(secondaryMessage);
				// The quote has no action, so the undo button is hidden.
				bottomButton.setVisibility(View.GONE);
			}
			a_2.deviceProvider.postDelayed(new Runnable() { public void run() { updateBottomMessage(); }}, secondaryMessageExpiry - time + 1);
		} else {
			// The bar is hidden and TimeslotSave.resetIfStale is called only on the change from
			// shown to hidden, not on every call.
			if(bottomMessageShown || secondaryMessageShown) {
				bottomMessageShown = false;
				secondaryMessageShown = false;
				bottomMessageLayout.setVisibility(View.GONE);
				TimeslotSave.resetIfStale(false);
			}
		}
	}
	
	/* The message will be shown for a fixed period of time, and if tapping back, 
	 * It will undo
	 */
	public final void showBottomMessage(String message) {
		// Stored in static fields, so the message and its timer survive a recreation of the
		// activity.
		bottomMessage = message;
		// A 30-second window: set at time T, the message shows until T + 30,000 ms.
		bottomMessageExpiry = System.currentTimeMillis() + 30 * 1000L;
		updateBottomMessage();
	}
	
	// Undoes directly, or offers multiple choices
	private void showUndoDialog(boolean back) {
		// From the button, with at most one operation to undo, the undo happens at once. Back
		// presses, and cases with more operations, get a dialog instead.
		if(TimeslotSave.undoCount <= 1 && !back) {
    		TimeslotSave.undo();
    	} else {
	    	// The dialog lists the undo choices through an ArrayAdapter using the menu_item
	    	// layout; only items 0 and 1 act, so the Cancel entry simply closes it.
	    	android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
			builder.setTitle("Undo operations");
			// With one operation or fewer there are two choices; otherwise three, and the first
			// shows the current undoCount.
			if(TimeslotSave.undoCount <= 1) {
		        String[] itemStrings = new String[]{"Undo last operation", "Cancel"};
				builder.setAdapter(new ArrayAdapter(this, R.layout.menu_item, itemStrings),
			        new DialogInterface.OnClickListener() {
			               @Override 
			               public void onClick(DialogInterface dialog, int item) { 
			            	   if(item == 0) {
			            		   TimeslotSave.undo();
			            	   }
			               }
		        });
			} else {
		        String[] itemStrings = new String[]{ "Undo all (" + TimeslotSave.undoCount + " operations)", "Undo last", "Cancel"};
				builder.setAdapter(new ArrayAdapter(this, R.layout.menu_item, itemStrings),
						new DialogInterface.OnClickListener() {
			               @Override 
			               public void onClick(DialogInterface dialog, int item) { 
			            	   if(item == 0) {
			            		   TimeslotSave.undo();
			            	   } else if(item == 1) {
			            		   TimeslotSave.redo();
			            	   }
			               }
		        });
			}
			builder.create().show();
	
    	}
		
		// In every path the undo message is expired right away, so the bar falls back to the quote
		// or hides.
		bottomMessageExpiry = 0;
		updateBottomMessage();
	}
	
	/**
	 * Handles the result of the invite flow started by InviteHelper, read through
	 * AppInviteInvitation when the result is OK. Every result still reaches super, so fragments
	 * get their own results.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		new StringBuilder("onActivityResult ").append(requestCode).append(" ").append(resultCode);
		// Results are told apart by requestCode; only InviteHelper.requestCode gets special
		// handling.
		if(requestCode == InviteHelper.requestCode) {
			if (resultCode == Activity.RESULT_OK) {
        			String [] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
        			new StringBuilder().append(InviteHelper.tag).append("AppInviteGalviVo onActivityResult: sent invitation ").append(requestCode).append(" RESULT_OK ");
        			for (String id : ids) {
        				new StringBuilder().append(InviteHelper.tag).append("AppInviteGalviVo onActivityResult: sent invitation ").append(id);
        			}
        		} else if (resultCode == Activity.RESULT_CANCELED) {
        			new StringBuilder().append(InviteHelper.tag).append("AppInviteGalviVo onActivityResult: sent invitation ").append(requestCode);
        		} else if (resultCode == 1) {
        			new StringBuilder().append(InviteHelper.tag).append("AppInviteGalviVo onActivityResult: sent invitation ").append(requestCode);
        		}
			} else if(requestCode != 100) {
        new StringBuilder("REQUEST_CODE  ").append(requestCode).append(" resultCode ").append(resultCode);
		}
        super.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * Shows the update alert only when an update is available and the activity is not finishing.
	 * OK opens the store listing for this package through a market: URI. The alert is marked as
	 * shown right after it is displayed, and again on Cancel.
	 */
	public final void showVersionDialog() {
		String.format("alert version = %s", UpdateChecker.getLatestVersion());
		if(UpdateChecker.isUpdateAvailable() && !isFinishing()) {
			// The builder uses ActivityRegistry.mainActivity as its context, which onResume sets
			// to this instance before onResumeFragments calls this method.
			android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(ActivityRegistry.mainActivity);
			alert.setTitle("Version out of date");
			alert.setMessage("A more recent version is available in the play store : " + UpdateChecker.getLatestVersion());
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			    	Intent startLink = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
			    	startActivity(startLink);
			    }});
			
			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					UpdateChecker.markShown();
				}});
			
			alert.create().show();
			UpdateChecker.markShown();
		}
	}
	
	/**
	 * Fills the drawer header from the subscription and login state: premium or trial text and
	 * icon, then a profile photo or a generic icon, the account name, and the devices label.
	 */
	public final void updateLoginHeader() {
		if(Subscription.isPremium()) {
			subscriptionText.setText("Plus version");
			subscriptionIcon.setImageResource(R.drawable.big_plus_version);
		} else {
			subscriptionText.setText("Try the Plus version");
			subscriptionIcon.setImageResource(R.drawable.big_lite_version);
		}
		drawerLoginLayout.setVisibility(View.VISIBLE);
		// A logged-in user whose profile photo is missing gets the generic account icon instead of
		// the rounded photo view.
		if(Subscription.isLoggedIn()) {
			Bitmap bmp = ProfileHelper.getProfilePhoto();
			if(bmp != null) {
				loginIconUnknown.setVisibility(View.GONE);
				loginIconPersonal.setVisibility(View.VISIBLE);
				loginIconPersonal.setImageBitmap(bmp);
			} else {
				loginIconUnknown.setVisibility(View.VISIBLE);
				loginIconUnknown.setImageResource(R.drawable.ic_account_circle_white_24dp);
				loginIconPersonal.setVisibility(View.GONE);
			}
			
			loginText.setText(Subscription.getName());
			devicesText.setText("My Devices");
		} else {
			
			loginIconUnknown.setVisibility(View.VISIBLE);
			loginIconUnknown.setImageResource(R.drawable.ic_account_circle_white_24dp);
			loginIconPersonal.setVisibility(View.GONE);
  
			// When logged out, the devices label depends only on whether the string under key 96
			// is non-empty.
			String odometerDeviceId = AppPreferences.getString(96);

			if(odometerDeviceId != null && !odometerDeviceId.isEmpty()) {
				loginText.setText("Not logged in");
				devicesText.setText("My Devices");
			} else {
				loginText.setText("Not logged in");
				devicesText.setText("My Devices, not connected");
			}
				
		}
	}
	
	/**
	 * Clears the static reference before super.onDestroy.
	 */
	@Override protected void onDestroy() {
		ActivityRegistry.mainActivity = null;
		super.onDestroy();
	}

	/**
	 * Cleared here as well, since onPause may be followed by a stop without a destroy.
	 */
	@Override
	protected void onStop() {		
		ActivityRegistry.mainActivity = null;
		super.onStop();
	}

	/**
	 * Routes permission results by request code: 307 contacts and phone, 301 location, 302
	 * calendar, 306 location and calendar together. Any other code goes to super. The location and
	 * calendar branches read the current permission state from PermissionUtils instead of using
	 * grantResults directly.
	 */
	@Override 
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// permissions[i] and grantResults[i] describe the same request, so one index walks both
		// arrays.
		if(requestCode == 307) {
			// Contacts and phone
			for(int i=0; i < permissions.length; i++) {
				// Entries other than contacts or phone state are skipped.
				if(!permissions[i].equals(Manifest.permission.READ_CONTACTS) && !permissions[i].equals(Manifest.permission.READ_PHONE_STATE))
					continue;
				
				// Each matching entry sets firstContactActivity to 3 and stores it under key 120,
				// whether it was granted or not.
				AppPreferences.firstContactActivity = 3;
				AppPreferences.setInt(120, AppPreferences.firstContactActivity);
				// A task is scheduled only when contacts was granted and the contacts debug option
				// is on.
				if(permissions[i].equals(Manifest.permission.READ_CONTACTS) && grantResults[i] == PackageManager.PERMISSION_GRANTED && DebugOptions.contactsDebug) {
					a_2.deviceProvider.scheduleTask();
				}
	
			}
		} else if(requestCode == 301) {
			// Location
			int state = PermissionUtils.locationPermissionState(this);
			new StringBuilder("onRequestPermissionsResult REQUEST_CODE_LOCATION : ").append(PermissionUtils.permissionStateName(state));
			// Analytics uses the tutorial's category while onboarding is running and
			// "APP_PERMISSIONS" otherwise.
			if(!Tutorial.isStatusOver())
				a_2.analyticsEvents.trackEvent(Tutorial.getEventCategory(), "LOCATION_" + PermissionUtils.permissionStateName(state));
			else
				a_2.analyticsEvents.trackEvent("APP_PERMISSIONS", "LOCATION_" + PermissionUtils.permissionStateName(state));
			// The device state is refreshed and the service's location is restarted after every
			// location result, whatever the outcome.
			DeviceState2.refreshIfNotWifi("location permission");		
			GalviVoService.restartLocation();
			// Location state 1 asks the navigation fragment, if present, to refresh its dialog.
			if(state == 1 && ActivityRegistry.navFragment != null)
				ActivityRegistry.navFragment.refreshDialog();
			// Only on API 23, and only during onboarding, does location state 2 show the
			// screen-overlay advice. Choosing "Later" completes the tutorial step.
			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M && !Tutorial.isStatusOver()) {
				if(state == 2) {
					a_2.analyticsEvents.trackEvent(Tutorial.getEventCategory(), "Overlay");
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
					builder.setTitle("Screen overlay detected ?");
					builder.setMessage("Try disabling apps such as\n - CleanMaster\n - Lux\n - Twilight\n - Facebook Messenger (floating heads)\n");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which)	{ }});
					builder.setNegativeButton("Later", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
							Tutorial.stepDone();							
					}});
					builder.show();
					// The pending tutorial status is incremented as soon as the dialog is shown,
					// before the user answers it.
					Tutorial.pendingStatus++;
				}
			}
			
	    } else if(requestCode == 302) {
			// Calendar
			int state = PermissionUtils.calendarPermissionState(this);
			new StringBuilder("onRequestPermissionsResult REQUEST_CODE_CALENDAR : ").append(PermissionUtils.permissionStateName(state));
			// Calendar results are always tracked under "APP_PERMISSIONS", even during onboarding.
			a_2.analyticsEvents.trackEvent("APP_PERMISSIONS", "CALENDAR_" + PermissionUtils.permissionStateName(state));

			// With state 1 and an open activity picker, calendar status for the current slot is
			// refreshed and the picker is reopened.
			if(state == 1 && ActivityRegistry.picker != null) {
				ActivityPickerDialog picker = ActivityRegistry.picker;
				CalendarStatus.refresh(TimeslotHistory.current, false, true, true, "activity dialog");
				picker.reopen();
			}
			// Calendar state 1 also loads the calendars, whether a picker is open or not.
			if(state == 1)
				CalendarStatus.loadCalendars();
			
		} else if(requestCode == 306) {
			// Location and calendar
			DeviceState2.refreshIfNotWifi("location permission");	
			// Both states are read after the refresh; the analytics label joins the two state
			// names with an underscore.
			int calendarState = PermissionUtils.calendarPermissionState(this);
			int locationState = PermissionUtils.locationPermissionState(this);
			if(!Tutorial.isStatusOver())
				a_2.analyticsEvents.trackEvent(Tutorial.getEventCategory(), "CALENDAR_LOCATION_" + PermissionUtils.permissionStateName(calendarState) + "_" 
						+ PermissionUtils.permissionStateName(locationState));
			else
				a_2.analyticsEvents.trackEvent("APP_PERMISSIONS", "CALENDAR_LOCATION_" + PermissionUtils.permissionStateName(calendarState) + "_" 
						+ PermissionUtils.permissionStateName(locationState));
			
			// The overlay advice appears if either permission is in state 2, under the same API 23
			// and onboarding conditions as the location branch.
			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M && !Tutorial.isStatusOver() && (calendarState == 2 || locationState == 2)) {
				a_2.analyticsEvents.trackEvent(Tutorial.getEventCategory(), "Overlay");
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
				builder.setTitle("Screen overlay detected ?");
				builder.setMessage("Try disabling apps such as\n - CleanMaster\n - Lux\n - Twilight\n - Facebook Messenger (floating heads)\n");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which)	{ }});
				builder.setNegativeButton("Later", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
						Tutorial.stepDone();							
				}});
				builder.show();
				Tutorial.pendingStatus++;
			}
			
			// Calendars load when the calendar state is 1, regardless of the location result.
			if(calendarState == 1)
				CalendarStatus.loadCalendars();

		} else {
			// Unknown request codes are passed on to the base class.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Selects the type-1 page and then posts reloadCurrentDay 100 ms later on a_2.deviceProvider.
	 * pagerAdapter.editFragment is read when the task runs, not when it is posted.
	 */
	public final void goToEditPage() {
		viewPager.setCurrentItem(pagerAdapter.getTabByType(1));
		a_2.deviceProvider.postDelayed(new Runnable() { public void run() {
			pagerAdapter.editFragment.reloadCurrentDay();
		}}, 100L);
	}
	
	/**
	 * Same page switch and 100 ms post as goToEditPage, but hands the given time to editPlace.
	 */
	public final void showPageDelayed(final long time) {
		viewPager.setCurrentItem(pagerAdapter.getTabByType(1));
		a_2.deviceProvider.postDelayed(new Runnable() { public void run() {
			pagerAdapter.editFragment.editPlace(time);
		}}, 100L);
	}

	/**
	 * Same pattern again, ending in reloadAll on the edit fragment.
	 */
	public final void goToTodayDelayed() {
		viewPager.setCurrentItem(pagerAdapter.getTabByType(1));
		a_2.deviceProvider.postDelayed(new Runnable() { public void run() {
			pagerAdapter.editFragment.reloadAll();
		}}, 100L);
	}
	
	// Slide-opens the left drawer
	public final void openDrawer() {
		// Opens the drawer attached to the left edge.
		drawerLayout.openDrawer(Gravity.LEFT);
	}

	/**
	 * Returns -1 until the pager adapter exists, otherwise the pager's current position.
	 */
	public final int getCurrentPage() {
		int pos = -1;
		if(pagerAdapter != null) {
			pos = viewPager.getCurrentItem();
		}
		return pos;
	}

	/**
	 * True only when the current position equals the adapter's position for tab type 9.
	 */
	public final boolean isOnReviewPage() {
		return getCurrentPage() == pagerAdapter.getTabByType(9);
	}
	
}
