/*
 * Shows the current timeline in a RecyclerView, with a stack of prompt cards above it for
 * permissions, home and work place confirmation, future-dated data and tutorials. onCreateView
 * binds every card and wires its listeners, builds the list around a TimelineAdapter kept across
 * view re-creation, and registers the fragment in ActivityRegistry.popupPanel; onPause clears that
 * registration and onResume sets it again. onResume calls refresh only while the host is alive and
 * showing the tab of type 1; refresh queues an adapter refresh, rebuilds the cards through
 * updateVisibility, and may show one-off dialogs and a two-step TapTargetView tutorial. Dismiss
 * icons write preference flags or rejected places and then re-run updateVisibility or
 * updateAskCards, so card state is rebuilt from stored values rather than held in fields.
 * reloadCurrentDay, editPlace and reloadAll share one guard: they do nothing while the adapter is
 * in edit or add mode, or when there is no current timeslot.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.SystemUtils;
import com.galvivo.adapters.TimelineAdapter;
import com.galvivo.apptracking.PermissionUtils;
import com.galvivo.apptracking.TaskGate;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.ReleaseNotes;
import com.galvivo.display.GroupDisplay;
import com.galvivo.location.DeviceState;
import com.galvivo.location.DeviceState2;
import com.galvivo.location.FeatureFlags;
import com.galvivo.location.GeolocStatus;
import com.galvivo.location.PlaceTracker;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;
import com.galvivo.place.event.AppScreenEvent;
import com.galvivo.model.util.PlacePredictor;
import com.galvivo.service2.ComputerUsage;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.customUI.RecyclerPool;
import com.galvivo.ui.customUI.ScrollingLinearLayoutManager;
import com.galvivo.ui.debug.DatabaseDebugHelper;

/**
 * Fragment showing the current timeline
 * 
 */
public class CurrentFragment extends android.support.v4.app.Fragment {

  /**
   * Static, so the flag is shared by every instance. refresh() calls reloadCurrentDay while it is
   * set, and reloadCurrentDay, editPlace and reloadAll clear it only once they get past their
   * guard.
   */
  public static boolean pendingRefresh;


  /**
   * Assigned in onCreateView. onPause and the posted refresh use it without a null check, so they
   * rely on the view having been created first.
   */
  ColorFadeRecyclerView recyclerView;

  /**
   * Built only when still null in onCreateView, so one adapter and its loaded days outlive
   * destroyed and re-created views of this fragment.
   */
  public TimelineAdapter adapter;

  public CurrentFragment(){
    // Logs the simple class name through crashLogger on a_2 each time an instance is built,
    // including when the platform re-creates the fragment.
    a_2.crashLogger.log(CurrentFragment.class.getSimpleName());
  }

  @Override
  public String toString() {
    return "CurrentFragment " + super.toString();
  }

  /**
   * Captured once in onCreate. The options popup and the day picker dialog use this reference,
   * while most other code asks getActivity() again each time.
   */
  Activity activity;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = getActivity();
    // Without this call the platform never invokes onCreateOptionsMenu or onOptionsItemSelected
    // for this fragment.
    setHasOptionsMenu(true);
  }

  /**
   * Reloaded from PlacePredictor's pending work and home on every updateVisibility call. The
   * reject icons and confirmWorkPlace/confirmHomePlace read these values, and 0 means nothing is
   * pending.
   */
  long workPlaceId;
  long homePlaceId;
  /**
   * Set only in the fallback branch of updateVisibility, from the confirmed work and home places.
   * A value of 0 there turns the second cards into "Click to set" prompts.
   */
  private long workFallbackId;
  private long homeFallbackId;
  RelativeLayout premiumLayout;
  RelativeLayout roomsTutorialLayout;
  RelativeLayout computerTutorialLayout;
  private TextView locationMessageText;
  private RelativeLayout locationMessageLayout;
  private RelativeLayout askAppLayout;
  private ImageView askAppKoIcon;
  private RelativeLayout askCalendarLayout;
  private ImageView askCalendarKoIcon;
  private RelativeLayout askCallsLayout;
  private ImageView askCallsKoIcon;
  private RelativeLayout askOverlayLayout;
  private ImageView askOverlayKoIcon;
  private RelativeLayout confirmHomeLayout;
  private TextView confirmHomeText;
  private ImageView confirmHomeKoIcon;
  private ImageView confirmHomeOkButton;
  private RelativeLayout confirmWorkLayout;
  private TextView confirmWorkText;
  private ImageView confirmWorkKoIcon;
  private ImageView confirmWorkOkButton;
  private RelativeLayout confirmHome2Layout;
  private TextView confirmHome2Text;
  private ImageView confirmHome2KoIcon;
  private ImageView confirmHome2OkButton;
  private RelativeLayout confirmWork2Layout;
  private TextView confirmWork2Text;
  private ImageView confirmWork2KoIcon;
  private ImageView confirmWork2OkButton;
  private RelativeLayout futureLayout;
  private ImageView futureKoIcon;
  private ImageView futureOkButton;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

    // Left at 0 when profiling is off, because the elapsed time is only recorded under the same
    // flag at the end of this method.
    final long timeBegin = AppPreferences.profilePerformance ? System.nanoTime() : 0L;

    // attachToRoot is false because the fragment manager attaches the returned view to the
    // container itself.
    View rootView = inflater.inflate(R.layout.main_current, container, false);

    rootView.findViewById(R.id.layoutMessageBattery);
    rootView.findViewById(R.id.textMessageBattery);

    locationMessageLayout = (RelativeLayout) rootView.findViewById(R.id.layoutMessageLocation);
    locationMessageText = (TextView) rootView.findViewById(R.id.textMessageLocation);

    askAppLayout = (RelativeLayout) rootView.findViewById(R.id.layoutAskApp);
    askAppKoIcon = (ImageView)rootView.findViewById(R.id.koAskApp);
    askCalendarLayout = (RelativeLayout) rootView.findViewById(R.id.layoutAskCalendar);
    askCalendarKoIcon = (ImageView)rootView.findViewById(R.id.koAskCalendar);
    askCallsLayout = (RelativeLayout) rootView.findViewById(R.id.layoutAskCalls);
    askCallsKoIcon = (ImageView)rootView.findViewById(R.id.koAskCalls);
    askOverlayLayout = (RelativeLayout) rootView.findViewById(R.id.layoutAskOverlay);
    askOverlayKoIcon = (ImageView)rootView.findViewById(R.id.koAskOverlay);
    confirmHomeLayout = (RelativeLayout) rootView.findViewById(R.id.layoutConfirmHome);
    confirmHomeText = (TextView)rootView.findViewById(R.id.textConfirmHome);
    confirmHomeKoIcon = (ImageView)rootView.findViewById(R.id.koConfirmHome);
    confirmHomeOkButton = (ImageView)rootView.findViewById(R.id.okConfirmHome);
    confirmWorkLayout = (RelativeLayout) rootView.findViewById(R.id.layoutConfirmWork);
    confirmWorkText = (TextView)rootView.findViewById(R.id.textConfirmWork);
    confirmWorkKoIcon = (ImageView)rootView.findViewById(R.id.koConfirmWork);
    confirmWorkOkButton = (ImageView)rootView.findViewById(R.id.okConfirmWork);
    confirmHome2Layout = (RelativeLayout) rootView.findViewById(R.id.layoutConfirmHome2);
    confirmHome2Text = (TextView)rootView.findViewById(R.id.textConfirmHome2);
    confirmHome2KoIcon = (ImageView)rootView.findViewById(R.id.koConfirmHome2);
    confirmHome2OkButton = (ImageView)rootView.findViewById(R.id.okConfirmHome2);
    confirmWork2Layout = (RelativeLayout) rootView.findViewById(R.id.layoutConfirmWork2);
    confirmWork2Text = (TextView)rootView.findViewById(R.id.textConfirmWork2);
    confirmWork2KoIcon = (ImageView)rootView.findViewById(R.id.koConfirmWork2);
    confirmWork2OkButton = (ImageView)rootView.findViewById(R.id.okConfirmWork2);
    premiumLayout = (RelativeLayout) rootView.findViewById(R.id.layoutTryPremium);

    futureLayout = (RelativeLayout) rootView.findViewById(R.id.layoutFuture);
    futureKoIcon = (ImageView)rootView.findViewById(R.id.koFuture);
    futureOkButton = (ImageView)rootView.findViewById(R.id.okFuture);

    roomsTutorialLayout = (RelativeLayout) rootView.findViewById(R.id.layoutTutorialRooms);
    computerTutorialLayout = (RelativeLayout) rootView.findViewById(R.id.layoutTutorialComputer);

    askAppLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FragmentManager fm = getFragmentManager();
        PermissionDialogFragment dialogFragment = new PermissionDialogFragment();
        // Opens the permission dialog fragment under a fixed tag, through this fragment's own
        // FragmentManager.
        dialogFragment.show(fm, "dialog_fragment_permission");
      }
    });
    askAppKoIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // updateAskCards only shows this card while flag 254 is true, so clearing it and
        // re-running updateAskCards hides the card for good. The other ask cards follow the same
        // pattern with keys 255, 256 and 329.
        AppPreferences.setBoolean(254, false);
        updateAskCards();
      }
    });
    askCalendarLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int permissionState = PermissionUtils.calendarPermissionState(getActivity());
        // A state of 3 sends the user to the app settings screen instead of a runtime request. Any
        // other value asks for the permission directly.
        boolean shouldMaskRequest = permissionState == 3;
        if(shouldMaskRequest){
          PermissionUtils.openAppSettings(getActivity());
        } else {
          PermissionUtils.requestCalendar(getActivity());
        }
      }
    });
    askCalendarKoIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppPreferences.setBoolean(255, false);
        updateAskCards();
      }
    });
    askCallsLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int phoneState = PermissionUtils.phoneStatePermissionState(getActivity());
        int contactsState = PermissionUtils.contactsPermissionState(getActivity());
        // If either permission reports state 3, the card opens the app settings screen. Otherwise
        // both permissions are requested together.
        boolean shouldMaskRequest = phoneState == 3 ||
            contactsState == 3;
        if(shouldMaskRequest){
          PermissionUtils.openAppSettings(getActivity());
        } else {
          PermissionUtils.requestContactsAndPhone(getActivity());
        }
      }
    });
    askCallsKoIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppPreferences.setBoolean(256, false);
        updateAskCards();
      }
    });
    askOverlayLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PermissionUtils.requestOverlayPermission(getActivity());
      }
    });
    askOverlayKoIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppPreferences.setBoolean(329, false);
        updateAskCards();
      }
    });
    // The card body and its OK button both lead to the confirmation screen. The second card set
    // below is wired the same way and shares homePlaceId and workPlaceId.
    confirmHomeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmHomePlace();
      }
    });
    confirmHomeKoIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The rejection is keyed by the id loaded on the last updateVisibility. updateVisibility
        // then reads the pending home again and rebuilds both card sets.
        PlacePredictor.addRejectedHome(homePlaceId);
        updateVisibility();
      }
    });
    confirmHomeOkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmHomePlace();
      }
    });
    confirmWorkLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmWorkPlace();
      }
    });
    confirmWorkKoIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PlacePredictor.addRejectedWork(workPlaceId);
        updateVisibility();
      }
    });

    confirmHome2Layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmHomePlace();
      }
    });
    confirmHome2KoIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PlacePredictor.addRejectedHome(homePlaceId);
        updateVisibility();
      }
    });
    confirmHome2OkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmHomePlace();
      }
    });

    confirmWork2Layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmWorkPlace();
      }
    });
    confirmWork2KoIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PlacePredictor.addRejectedWork(workPlaceId);
        updateVisibility();
      }
    });
    confirmWork2OkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmWorkPlace();
      }
    });

    // Opens the drawer only when the host is MainActivity. The card is hidden and H on a_2 is
    // cleared whatever the host is.
    premiumLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getActivity() instanceof MainActivity) {
          ((MainActivity) getActivity()).openDrawer();
        }
        a_2.H = false;
        premiumLayout.setVisibility(View.GONE);
      }
    });
    futureOkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The future card's OK counts the timeslots stored after today's day number. With 5 such
        // slots, confirming resets today, trims those days and restarts the app. With 0,
        // updateVisibility simply re-evaluates the card.
        final int dayNumber = new CalendarDate().toInt();
        int toDelete = TimeslotHistory.countAfterDay(dayNumber);
        new StringBuilder().append(toDelete).append(" timslots after ").append(dayNumber);
        if(toDelete > 0) {
          AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
          builder.setTitle("Delete future data");
          builder.setMessage(toDelete + " timeslots will be deleted, are you sure?\n\nThe app will restart after it");
          builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Order matters here: today is reset before the trim and the restart, so the app
              // comes back up with the corrected day.
              a_2.setToday(new CalendarDate(dayNumber));
              TimeslotHistory.trimDays(dayNumber);
              dialog.dismiss();
              DatabaseDebugHelper.restartApp(a_2.appContext, false);
            }
          });
          builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
          builder.show();
        } else {
          updateVisibility();
        }

      }
    });
    futureKoIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Stores today's day number under key 275. updateVisibility only shows the future card
        // while the current day is greater than that value, so a dismissal on day D keeps the card
        // hidden until the next day.
        AppPreferences.setInt(275, new CalendarDate().toInt());
        updateVisibility();
      }
    });

    recyclerView = (ColorFadeRecyclerView)rootView.findViewById(R.id.recyclerViewCurrent);
    // Vertical and not reversed, so the last adapter position is the bottom of the list;
    // scrollToCurrent depends on this.
    ScrollingLinearLayoutManager layoutManager = new ScrollingLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    // Detached children go back to the shared pool, which keeps view holders reusable when the
    // view is torn down and rebuilt.
    layoutManager.setRecycleChildrenOnDetach(true);

    RecyclerPool recycledViewPool = new RecyclerPool();
    recyclerView.setRecycledViewPool(recycledViewPool);

    recyclerView.setDrawingCacheBackgroundColor(0xffffffff);
    // Keeps up to 12 offscreen item views bound before they fall back to the pool.
    recyclerView.setItemViewCacheSize(12);
    // All four item animations run for 250 ms, so add, move, change and remove transitions stay in
    // step.
    recyclerView.getItemAnimator().setAddDuration(250);
    recyclerView.getItemAnimator().setMoveDuration(250);
    recyclerView.getItemAnimator().setChangeDuration(250);
    recyclerView.getItemAnimator().setRemoveDuration(250);
    if(adapter == null) {
      // The timeline starts three days before today and is keyed by todayKey. Type 0 is the value
      // enableShortcuts and disableShortcuts require before they touch the current holder.
      adapter = new TimelineAdapter(a_2.today.minusDays(3).toInt(),
          a_2.todayKey, "Current Adapter", 0, getActivity());
    }
    recyclerView.setAdapter(adapter);

    RecyclerView mRecyclerView = recyclerView;
    com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener mItemTouchListener = recyclerView.getHeaderTouchListener();
    // The sticky-header touch listener is removed, given the day-navigation click handler, then
    // added back. This leaves a single registration that carries the handler.
    if (mItemTouchListener != null && mRecyclerView != null) {
      mRecyclerView.removeOnItemTouchListener(mItemTouchListener);
      mItemTouchListener.setOnHeaderClickListener(dayNavigateListener);
      mRecyclerView.addOnItemTouchListener(mItemTouchListener);
    }

    roomsTutorialLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Hides the rooms tutorial card, then enters add mode through reloadAll. reloadAll does
        // nothing if the adapter is busy or no current timeslot exists.
        CurrentFragment.this.roomsTutorialLayout.setVisibility(View.GONE);
        CurrentFragment.this.reloadAll();
      }
    });
    computerTutorialLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getActivity() instanceof MainActivity) {
          CurrentFragment.this.computerTutorialLayout.setVisibility(View.GONE);
          ((MainActivity) getActivity()).openDrawer();
        }
      }
    });

    // Registered here and in onResume, and cleared in onPause. The group checkbox listener only
    // refreshes the adapter while this reference is set.
    ActivityRegistry.popupPanel = this;

    // Records the elapsed nanoseconds since timeBegin under this method's name.
    if(AppPreferences.profilePerformance) EventQueue.recordTimedEvent("CurrentFragment.onCreateView", System.nanoTime() - timeBegin);

    return rootView;
  }


  @Override
  public void onPause() {
    // Stops any fling and closes adapter overlays before the registry entry is cleared, so no
    // scroll or overlay outlives the paused screen.
    recyclerView.stopScroll();
    adapter.dismissOverlays();
    ActivityRegistry.popupPanel = null;
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    ActivityRegistry.popupPanel = this;

    TaskGate.runWhenReady(true, null);
    Activity activity = getActivity();
    // Starts true, so a live host that is not MainActivity still refreshes. It turns false for a
    // missing, destroyed or finishing activity, or when MainActivity shows a page other than the
    // tab of type 1.
    boolean isMainActivityPage = true;
    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
      if (activity instanceof MainActivity) {
        MainActivity mainActivity = (MainActivity) activity;
        if (mainActivity.getCurrentPage() != mainActivity.pagerAdapter.getTabByType(1)) {
          isMainActivityPage = false;
        }
      }
    } else {
      isMainActivityPage = false;
    }
    if(isMainActivityPage) {
      refresh();
    }
  }

  /**
   * Everything that touches views runs only when a view exists. The tutorial part further down
   * runs even without a view.
   */
  public void refresh(){
    if(this.getView() != null) {
      if(adapter != null) {
        adapter.activity = getActivity();
        // Posting with a 0 delay defers the adapter refresh until after the rest of refresh() has
        // run synchronously, including updateVisibility and the dialogs.
        a_2.deviceProvider.postDelayed(new Runnable() {
          @Override
          public void run() {
            // Read before onRefresh, so the value from before the refresh decides whether the list
            // jumps to its end.
            boolean pendingDataRefresh = adapter.pendingDataRefresh;
            adapter.onRefresh(false, null);
            if(pendingDataRefresh){
              if(adapter.showFooter) {
                recyclerView.scrollToEnd();
              }
            }
            if (getActivity() instanceof MainActivity) {
              ((MainActivity) getActivity()).updateTabBadges(true);
            }
          }
        }, 0L);
      }

      if(pendingRefresh){
        reloadCurrentDay();
      }

      updateVisibility();

      AlertDialog.Builder releaseNoteDialog;
      // Both buttons store Subscription.loginCount under key 84, whichever way the user closes the
      // notes.
      if(ReleaseNotes.hasUnseenReleaseNotes()){
        releaseNoteDialog = new AlertDialog.Builder(getActivity());
        releaseNoteDialog.setTitle("New version installed");
        releaseNoteDialog.setMessage(ReleaseNotes.getUnseenReleaseNotes());
        releaseNoteDialog.setPositiveButton("Great !", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            AppPreferences.setInt(84, Subscription.loginCount);
            dialog.dismiss();
          }
        });
        releaseNoteDialog.setNegativeButton("Contact us", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            AppPreferences.setInt(84, Subscription.loginCount);
            // ACTION_SENDTO with a bare "mailto:" URI narrows the chooser to mail apps. The
            // recipient comes from the support_mail string resource.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ a_2.resources.getString(R.string.support_mail) });
            intent.putExtra(Intent.EXTRA_SUBJECT, "Hello Smarter Time");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(intent, "Send mail..."));
            dialog.dismiss();
          }
        });
        releaseNoteDialog.show();
      }

      // Applies only when the current timeslot is a phone slot labelled with the activity id for
      // code 64. It then adds a screen event and refreshes the adapter, and below API 21 it also
      // clears the foreground app.
      if(TimeslotHistory.current != null && TimeslotHistory.current.isPhone
          && TimeslotHistory.current.labelId == ActivityCache.getIdByCode(64)) {
        TimeslotHistory.addEvent(new AppScreenEvent(), true);

        if (Build.VERSION.SDK_INT < 21) {
          a_2.setForegroundApp(null);
        }

        if(adapter != null){
          adapter.onRefresh(false, null);
        }
      } else if(FeatureFlags.isFlag25() && TaskGate.scheduled && adapter != null) {
        adapter.onRefresh(false, null);
      }

      if(!AppPreferences.getBoolean(276)) {
        // The flag is set before the dialog is shown, so this notice appears once however it is
        // closed.
        AppPreferences.setBoolean(276, true);
        releaseNoteDialog = new AlertDialog.Builder(getActivity());
        releaseNoteDialog.setTitle("New version installed");
        releaseNoteDialog.setMessage("Detailed activities have been enabled");
        releaseNoteDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        releaseNoteDialog.show();
      }

      // Appears once at least 2 URL reads have failed. Key 366 is written only by OK, so closing
      // the dialog any other way lets it come back on the next refresh.
      if(ComputerUsage.failedUrlCount >= 2 && !AppPreferences.getBoolean(366)){
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("No URL from Chrome");
        dialog.setMessage("Sometimes the shortcuts bar can keep the desktop client from reading the current URL, you can disable it with Ctrl + Shift + B");
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            AppPreferences.setBoolean(366, true);
            dialog.dismiss();
          }
        });
        dialog.show();
      }
    }

    // tutorialShownCount is static and is incremented even when flag 345 is false, so this block
    // runs at most once per process after the tutorial status is over.
    if(Tutorial.isStatusOver() && tutorialShownCount == 0) {

      if (AppPreferences.getBoolean(345)) {
        if (getActivity() != null) {
          // The cast assumes the host is MainActivity.
          MainActivity activity3 = ((MainActivity) getActivity());
          activity3.goToToday();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
          Point size = new Point();
          getActivity().getWindowManager().getDefaultDisplay().getSize(size);
          // The target covers the middle fifth of the width and the bottom tenth of the height. On
          // a 1080×1920 display this gives left 432, right 648, top 1728 and bottom 1920.
          int left = (int) (size.x * 0.4);
          int top = (int) (size.y * 0.9);
          int right = (int) (size.x * 0.6);
          int bottom = (int) (((double) size.y) * 1.0);
          Rect target = new Rect(left, top, right, bottom);

          // -1 is the ARGB int 0xFFFFFFFF, so the title and description are drawn in white. Step
          // one uses a 280 px target radius; step two uses 60.
          com.getkeepsafe.taptargetview.TapTarget mainTarget = com.getkeepsafe.taptargetview.TapTarget.forBounds(target, "", "Edit your timeline so the app can learn your locations and activities.")
              .outerCircleColor(R.color.galvivo_purple)
              .outerCircleAlpha(0.9f)
              .titleTextColorInt(-1)
              .titleTextSize(20)
              .descriptionTextSize(16)
              .descriptionTextColorInt(-1)
              .dimColor(R.color.darker_grey).drawShadow(false)
              .cancelable(true)
              .tintTarget(false)
              .transparentTarget(true)
              .targetRadius(280);

          // Outer-circle clicks and cancels both forward to onTargetClick, so every way of closing
          // step one leads into step two.
          com.getkeepsafe.taptargetview.TapTargetView.showFor(getActivity(), mainTarget, new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
            @Override
            public void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView view) {
              super.onTargetClick(view);
              if (getActivity() != null && !getActivity().isFinishing()) {
                // Go to analytics tab
                java.util.Map<Integer, TabLayout.Tab> galvivoTabs = ((MainActivity) getActivity()).tabLayout.getTabViews();
                // getTabViews returns a map, so 1 is a map key here rather than a list index.
                int currentTabIndex = 1;
                View currentTab = galvivoTabs.get(currentTabIndex).getCustomView();
                if (currentTab != null) {
                  com.getkeepsafe.taptargetview.TapTarget mainTarget2 = com.getkeepsafe.taptargetview.TapTarget.forView(currentTab, "", "Go to the analytics tab.")
                      .outerCircleColor(R.color.galvivo_purple)
                      .outerCircleAlpha(0.9f)
                      .titleTextColorInt(-1)
                      .titleTextSize(20)
                      .descriptionTextSize(16)
                      .descriptionTextColorInt(-1)
                      .dimColor(R.color.darker_grey).drawShadow(false)
                      .cancelable(true)
                      .tintTarget(false)
                      .transparentTarget(true)
                      .targetRadius(60);

                  com.getkeepsafe.taptargetview.TapTargetView.showFor(getActivity(), mainTarget2, new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView view2) {
                      super.onTargetClick(view2);
                      // The stats page opens only when the coach has not been shown. Flag 345 is
                      // cleared on every exit path, because clicks, outer clicks and cancels all
                      // end up here.
                      if (!CoachFragment.coachShown) {
                        // Show the graph
                        ((MainActivity) getActivity()).goToStatsPage();
                      }
                      AppPreferences.setBoolean(345, false);
                    }

                    @Override
                    public void onOuterCircleClick(com.getkeepsafe.taptargetview.TapTargetView view3) {
                      super.onOuterCircleClick(view3);
                      onTargetClick(view3);
                    }

                    @Override
                    public void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView view4) {
                      super.onTargetCancel(view4);
                      onTargetClick(view4);
                    }
                  });

                }
              }
            }

            @Override
            public void onOuterCircleClick(com.getkeepsafe.taptargetview.TapTargetView view) {
              super.onOuterCircleClick(view);
              onTargetClick(view);
            }

            @Override
            public void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView view) {
              super.onTargetCancel(view);
              onTargetClick(view);
            }
          });
        }
      }

      tutorialShownCount++;
    }
  }

  /**
   * For the location message, the first matching condition wins: airplane mode, then location
   * permission state other than 1, then geolocation or Wi-Fi. When none matches, or tracking mode
   * is 0, the card is hidden.
   */
  public void updateVisibility() {

    if(AppPreferences.trackMode != 0) {
      if(DeviceState.airplaneMode) {
        locationMessageLayout.setVisibility(View.VISIBLE);
        locationMessageText.setText("Location will not be guessed in airplane mode.");
      } else if(PermissionUtils.locationPermissionState(getActivity()) != 1) {
        locationMessageLayout.setVisibility(View.VISIBLE);
        locationMessageText.setText("Smarter Time needs the location permission to guess your locations and moves. Click to activate !");
        // A new click listener replaces the old one on each call, so a click runs the action that
        // matches the text shown.
        locationMessageLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            int permissionState = PermissionUtils.locationPermissionState(getActivity());
            boolean shouldMaskRequest = permissionState == 3;
            if(shouldMaskRequest){
              PermissionUtils.openAppSettings(getActivity());
            } else {
              PermissionUtils.requestLocation(getActivity());
            }
          }
        });
      } else if(GeolocStatus.isGeolocActive() || DeviceState2.isWifiConnected()) {
        locationMessageLayout.setVisibility(View.VISIBLE);
        if(GeolocStatus.isGeolocActive()) {
          // A current place id of exactly 1 selects the GPS-only wording; any other id gets the
          // activation prompt.
          if(DeviceState.currentPlaceId == 1) {
            locationMessageText.setText("Geolocation is in GPS only mode, which does not work indoor.");
          } else {
            locationMessageText.setText("Smarter Time needs your geolocation to measure your time. Click to activate !");
          }
          locationMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
          });
        } else {
          // Connectivity value 6 selects the hotspot wording instead of the Wi-Fi activation
          // prompt.
          if(DeviceState2.connectivity == 6){
            locationMessageText.setText("Wi-fi location not available in hotspot mode.");
          } else {
            locationMessageText.setText("Your location will be inaccurate with wi-fi disabled. Background wi-fi has a vey low battery usage. Click to activate !");
          }
          locationMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
          });
        }
      } else {
        locationMessageLayout.setVisibility(View.GONE);
      }
    } else {
      locationMessageLayout.setVisibility(View.GONE);
    }

    homePlaceId = PlacePredictor.getPendingHome();
    workPlaceId = PlacePredictor.getPendingWork();

    // Fallback cards need flag 332, a last position other than exactly (0.0, 0.0), and at least
    // 86,400,000 ms since timestamp 323. That product fits in an int. If 323 holds 10:00
    // yesterday, at 09:59 today only 86,340,000 ms have passed, so the ordinary cards are used.
    if(AppPreferences.getBoolean(332)
        && (GeolocStatus.getLastLat() != 0.0 || GeolocStatus.getLastLon() != 0.0)
        && System.currentTimeMillis() - AppPreferences.getLong(323) >= 24 * 3600 * 1000) {

      homeFallbackId = PlacePredictor.getConfirmedHome();
      workFallbackId = PlacePredictor.getConfirmedWork();

      // In fallback mode the first card pair is always hidden, so only one set of home and work
      // cards is ever visible at a time.
      confirmWorkLayout.setVisibility(View.GONE);
      confirmHomeLayout.setVisibility(View.GONE);

      // Home fallback
      if(homePlaceId != 0L) {
        confirmHome2Layout.setVisibility(View.VISIBLE);
        if (homePlaceId == PlaceTracker.currentPlaceId) {
          confirmHome2Text.setText("Is this your home place ?");
          confirmHome2KoIcon.setVisibility(View.VISIBLE);
          confirmHome2OkButton.setVisibility(View.VISIBLE);
        } else {
          confirmHome2Text.setText("We found your home place, click to confirm!");
          confirmHome2KoIcon.setVisibility(View.GONE);
          confirmHome2OkButton.setVisibility(View.GONE);
        }
      } else if(homeFallbackId == 0L) {
        confirmHome2Layout.setVisibility(View.VISIBLE);
        confirmHome2Text.setText("Click to set your home place");
        confirmHome2KoIcon.setVisibility(View.GONE);
        confirmHome2OkButton.setVisibility(View.GONE);
      } else {
        confirmHome2Layout.setVisibility(View.GONE);
      }

      // Work fallback
      if(workPlaceId != 0L) {
        confirmWork2Layout.setVisibility(View.VISIBLE);
        if (workPlaceId == PlaceTracker.currentPlaceId) {
          confirmWork2Text.setText("Is this your work place ?");
          confirmWork2KoIcon.setVisibility(View.VISIBLE);
          confirmWork2OkButton.setVisibility(View.VISIBLE);
        } else {
          confirmWork2Text.setText("We found your work place, click to confirm!");
          confirmWork2KoIcon.setVisibility(View.GONE);
          confirmWork2OkButton.setVisibility(View.GONE);
        }
      } else if(workFallbackId == 0L && !AppPreferences.getBoolean(333)) {
        confirmWork2Layout.setVisibility(View.VISIBLE);
        confirmWork2Text.setText("Click to set your work place");
        confirmWork2KoIcon.setVisibility(View.GONE);
        confirmWork2OkButton.setVisibility(View.GONE);
      } else {
        confirmWork2Layout.setVisibility(View.GONE);
      }
    } else {
      // Outside fallback mode the second pair is hidden, and each first card shows only when its
      // pending id is non-zero.
      confirmHome2Layout.setVisibility(View.GONE);
      confirmWork2Layout.setVisibility(View.GONE);
      if (homePlaceId != 0L) {
        confirmHomeLayout.setVisibility(View.VISIBLE);
        if (homePlaceId == PlaceTracker.currentPlaceId) {
          confirmHomeText.setText("Is this your home place ?");
          confirmHomeKoIcon.setVisibility(View.VISIBLE);
          confirmHomeOkButton.setVisibility(View.VISIBLE);
        } else {
          confirmHomeText.setText("We found your home place, click to confirm!");
          confirmHomeKoIcon.setVisibility(View.GONE);
          confirmHomeOkButton.setVisibility(View.GONE);
        }
      } else {
        confirmHomeLayout.setVisibility(View.GONE);
      }

      if (workPlaceId != 0L) {
        confirmWorkLayout.setVisibility(View.VISIBLE);
        if (workPlaceId == PlaceTracker.currentPlaceId) {
          confirmWorkText.setText("Is this your work place ?");
          confirmWorkKoIcon.setVisibility(View.VISIBLE);
          confirmWorkOkButton.setVisibility(View.VISIBLE);
        } else {
          confirmWorkText.setText("We found your work place, click to confirm!");
          confirmWorkKoIcon.setVisibility(View.GONE);
          confirmWorkOkButton.setVisibility(View.GONE);
        }
      } else {
        confirmWorkLayout.setVisibility(View.GONE);
      }
    }

    // updateVisibility hides the premium card on every call.
    premiumLayout.setVisibility(View.GONE);

    final int currentDay = new CalendarDate().toInt();

    // The future card shows when the current timeslot's day is later than today and today is later
    // than the day stored under key 275 by the dismiss icon.
    if(TimeslotHistory.current != null && currentDay < TimeslotHistory.current.day &&
        currentDay > AppPreferences.getInt(275)) {

      new StringBuilder().append("We are in the future ! Current ").append(currentDay).append(" vs status ").append(a_2.todayKey).append(" vs history ").append(TimeslotHistory.current.day);
      futureLayout.setVisibility(View.VISIBLE);
    } else {
      futureLayout.setVisibility(View.GONE);
    }

    if (Tutorial.replaying) {
      roomsTutorialLayout.setVisibility(View.VISIBLE);
    } else {
      roomsTutorialLayout.setVisibility(View.GONE);
    }

    if (Tutorial.active) {
      computerTutorialLayout.setVisibility(View.VISIBLE);
    } else {
      computerTutorialLayout.setVisibility(View.GONE);
    }

  }


  /**
   * Each card needs its own flag (254, 255, 256 or 329) and an ended tutorial status, plus its own
   * test. The calls card also waits 24 hours after timestamp 323, and the overlay card appears
   * only in debug mode.
   */
  public void updateAskCards(){
    // Ask app card
    if(AppPreferences.getBoolean(254) && Tutorial.isStatusOver() && !TaskGate.canRun()) {
      askAppLayout.setVisibility(View.VISIBLE);
    } else {
      askAppLayout.setVisibility(View.GONE);
    }

    // Ask calendar card
    if(AppPreferences.getBoolean(255) && Tutorial.isStatusOver() &&
        PermissionUtils.calendarPermissionState(getActivity()) != 1) {
      askCalendarLayout.setVisibility(View.VISIBLE);
    } else {
      askCalendarLayout.setVisibility(View.GONE);
    }

    if(AppPreferences.getBoolean(256) && Tutorial.isStatusOver() &&
        System.currentTimeMillis() - AppPreferences.getLong(323) >= 24 * 3600 * 1000 &&
        (PermissionUtils.contactsPermissionState(getActivity()) != 1 ||
            PermissionUtils.phoneStatePermissionState(getActivity()) != 1)) {
      askCallsLayout.setVisibility(View.VISIBLE);
    } else {
      askCallsLayout.setVisibility(View.GONE);
    }

    if(AppPreferences.debug && AppPreferences.getBoolean(329) && Tutorial.isStatusOver() &&
        PermissionUtils.canDrawOverlays() != 1) {
      askOverlayLayout.setVisibility(View.VISIBLE);
    } else {
      askOverlayLayout.setVisibility(View.GONE);
    }
  }


  public void enableShortcuts(){
    final TimelineAdapter adapter1 = adapter;
    // Only the adapter of type 0 created in onCreateView qualifies, and only while it holds a
    // current view holder. setItem then rebinds that holder to the adapter.
    if(adapter1.type == 0 && adapter1.currentHolder != null) {
      adapter1.currentHolder.showShortcutsSlowly(200);
      adapter1.currentHolder.setItem(adapter1);
    }
  }

  public void disableShortcuts(){
    final TimelineAdapter adapter1 = adapter;
    if(adapter1.type == 0 && adapter1.currentHolder != null){
      // Calls showShortcuts(200) on the current holder, under the same type-0 and holder checks as
      // enableShortcuts.
      adapter1.currentHolder.showShortcuts(200);
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // When the page becomes visible after the tutorial, the list either scrolls to the current
    // slot (swipe enabled) or reveals the edit view. Nothing happens before the adapter exists.
    if (isVisibleToUser && Tutorial.isStatusOver()) {
      if(adapter != null) {
        if (ActivityRegistry.isSwipeEnabled()) {
          scrollToCurrent();
        } else{
          adapter.revealEditView();
        }
      }
    }
  }

  /**
   * Replaced each time the menu item is chosen. The title bar and icon dismiss whichever popup was
   * created last.
   */
  PopupWindow optionsPopup;
  private MenuItem todayMenuItem;

  /**
   * Static, so the tutorial guard in refresh() lasts for the whole process rather than one
   * fragment instance.
   */
  private static int tutorialShownCount = 0;

  public void refreshAdapter() {
    if(adapter  != null){
      adapter.revealEditView();
    }
  }

  public void scrollToCurrent() {
    if(recyclerView != null) {
      if(adapter.showFooter) {
        // Scrolls to the last adapter position, and only when the footer is shown. For example, an
        // itemCount of 40 scrolls to position 39.
        int scrollToPosition = adapter.itemCount - 1;
        recyclerView.scrollToPosition(scrollToPosition);
      }
    }
  }

  public void reloadCurrentDay() {
    // The shared guard keeps an edit or add session already in progress from being replaced, and
    // avoids editing a null slot.
    if(adapter.isEditMode || adapter.isAddMode || TimeslotHistory.current == null) {
      return;
    }
    scrollToCurrent();
    pendingRefresh = false;
    // Opens the editor on the current timeslot after scrolling to it, and only after the pending
    // flag has been cleared.
    adapter.enterEditMode(TimeslotHistory.current);
  }

  public void editPlace(final long placeId) {
    if(adapter.isEditMode || adapter.isAddMode || TimeslotHistory.current == null) {
      return;
    }
    new StringBuilder("editPlace ").append(PlaceStore.getPlaceName(placeId));
    pendingRefresh = false;
    // Walks from the adapter's last timeslot back through previous links, stopping after
    // firstTimeslot. The newest slot whose appId equals placeId is edited. If none matches,
    // nothing is edited, but pendingRefresh is still cleared.
    TimeSlot placeTimelineToEdit = adapter.lastTimeslot;
    while(placeTimelineToEdit != null) {
      if (placeTimelineToEdit.appId == placeId) {
        adapter.enterEditMode(placeTimelineToEdit);
        return;
      }
      placeTimelineToEdit = placeTimelineToEdit != adapter.firstTimeslot ? placeTimelineToEdit.previous : null;
    }
  }

  public void reloadAll() {
    if(adapter.isEditMode || adapter.isAddMode || TimeslotHistory.current == null) {
      return;
    }
    scrollToCurrent();
    pendingRefresh = false;
    // Same guard and scroll as reloadCurrentDay, but starts add mode instead of editing an
    // existing slot.
    adapter.enterAddMode();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_current_fragment, menu);
    todayMenuItem = (MenuItem)menu.findItem(R.id.item_menu_today_current_fragment);
    // mutate() gives this item its own drawable state, so the purple tint does not spread to other
    // users of the same icon resource.
    todayMenuItem.getIcon().mutate().setColorFilter(ActivityIconManager.purpleColor, PorterDuff.Mode.SRC_IN);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if(item.getItemId() == R.id.item_menu_today_current_fragment) {
      a_2.analyticsEvents.trackEvent("APP_NAV", "timeline_menu");
      // Init popup view
      LayoutInflater inflater = a_2.layoutInflater;
      // The popup layout is inflated fresh on each selection, so each checkbox starts from the
      // current preference values.
      View popupView = inflater.inflate(R.layout.main_current_menu, null);

      RelativeLayout titleBar = (RelativeLayout)popupView.findViewById(R.id.titleBar);
      ImageView titleIcon = (ImageView)popupView.findViewById(R.id.titleIcon);
      CheckBox editModeCheckbox = (CheckBox)popupView.findViewById(R.id.checkBoxCurrentShortcuts);
      CheckBox notifyCheckbox = (CheckBox) popupView.findViewById(R.id.checkBoxNotificationShortcuts);
      CheckBox groupCheckbox = (CheckBox) popupView.findViewById(R.id.checkBoxGroupComputer);

      // The notification shortcut option is shown only from Lollipop onward.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        notifyCheckbox.setVisibility(View.VISIBLE);
      } else {
        notifyCheckbox.setVisibility(View.GONE);
      }

      titleBar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(optionsPopup != null) {
            optionsPopup.dismiss();
          }
        }
      });
      titleIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(optionsPopup != null) {
            optionsPopup.dismiss();
          }
        }
      });

      groupCheckbox.setChecked(AppPreferences.optionalFeature);
      groupCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // Persists key 166 and the in-memory flag, reloads the days before todayKey, then
          // refreshes this adapter (only while the fragment is registered) and every group
          // display.
          AppPreferences.setBoolean(166, isChecked);
          AppPreferences.optionalFeature = isChecked;
          TimeslotHistory.loadDaysBefore(a_2.todayKey);
          if(ActivityRegistry.popupPanel != null && adapter != null) {
            adapter.onRefresh(false, null);
          }
          GroupDisplay.refreshAll(true);
        }
      });

      editModeCheckbox.setChecked(AppPreferences.currentShortcuts);
      editModeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              AppPreferences.currentShortcuts = isChecked;
              // Key 15 mirrors currentShortcuts. Turning it on also scrolls to the end when the
              // footer is shown, so the current slot and its shortcuts stay in view.
              AppPreferences.setBoolean(15, AppPreferences.currentShortcuts);
              if (isChecked) {
                enableShortcuts();
                if(adapter != null){
                  if(adapter.showFooter) {
                    recyclerView.scrollToEnd();
                  }
                }
              } else {
                disableShortcuts();
              }
            }
          }

      );
      notifyCheckbox.setChecked(AppPreferences.getBoolean(16));
      notifyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              // Persists key 16, then has TimeslotHistory push an update so the notification
              // reflects the new setting.
              AppPreferences.setBoolean(16, isChecked);
              TimeslotHistory.notifyUpdate(false);
            }
          }

      );
      // Built on the activity captured in onCreate. Focusable plus outside-touchable lets the
      // popup take key focus and close on a touch outside it.
      optionsPopup = new PopupWindow(activity);
      optionsPopup.setContentView(popupView);
      optionsPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      optionsPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
      optionsPopup.setTouchable(true);
      optionsPopup.setFocusable(true);
      optionsPopup.setOutsideTouchable(true);
      optionsPopup.setAnimationStyle(R.style.AnimationPopup);

      if(getView() != null && getView().getRootView() != null){
        // Anchored to the top-right of the root view: dp6 in from the right edge, and dp6 below
        // the status bar.
        optionsPopup.showAtLocation(getView().getRootView(), Gravity.TOP | Gravity.RIGHT, ActivityIconManager.dp6, SystemUtils.getStatusBarHeight(activity) + ActivityIconManager.dp6);
      } else {
        optionsPopup.showAsDropDown(getView());
      }

      // Returning true stops other handlers from processing the item; any other item falls through
      // with false.
      return true; // consume event

    }
    return false;
  }


  public void confirmHomePlace() {
    // Passes the homePlaceId from the last updateVisibility, which can be 0 when the "Click to set
    // your home place" card was tapped.
    Intent intent = new Intent(getActivity(), LocationConfirmActivity.class);
    intent.putExtra("placeId", homePlaceId);
    intent.putExtra("askHome", true);
    getActivity().startActivity(intent);
  }

  public void confirmWorkPlace() {
    // Mirrors confirmHomePlace, passing workPlaceId with the askWork extra instead.
    Intent intent = new Intent(getActivity(), LocationConfirmActivity.class);
    intent.putExtra("placeId", workPlaceId);
    intent.putExtra("askWork", true);
    getActivity().startActivity(intent);
  }

  DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
      // The picker's values go into CalendarDate in day, month, year order, using the same month
      // field that initialised the picker. Navigation happens only while ActivityRegistry holds a
      // main activity.
      CalendarDate chosenDate = new CalendarDate(dayOfMonth, monthOfYear, year);
      if(ActivityRegistry.mainActivity != null) {
        ActivityRegistry.mainActivity.goToDate(chosenDate);
      }
    }
  };


  private com.d.a.e dayNavigateListener = new com.d.a.e() {
    @Override
    public void a(int position, long tag) {
      // The header tag carries the day number, so narrowing it to int rebuilds the clicked day.
      CalendarDate clickedDay = new CalendarDate((int) tag);
      // Check whether the view is not busy
      if (adapter != null && adapter.isMultiEdit) {
        // Header clicks open the picker only in multi-edit mode, and never while an edit or add
        // session is open.
        if(adapter.isEditMode || adapter.isAddMode) {
          return;
        }

        DatePickerDialog pickerDialog = new DatePickerDialog(activity, dateSetListener, clickedDay.year, clickedDay.month, clickedDay.day);
        // The selectable range runs from TimeFormat's minimum date up to the current moment, so
        // future days cannot be picked.
        pickerDialog.getDatePicker().setMinDate(TimeFormat.getMinDate());
        pickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        pickerDialog.setTitle("Navigate to day");
        pickerDialog.show();
      }
    }
  };
}
