/*
 * Shows a list of analytics cards, a floating menu for adding card types, a one-time tutorial
 * banner and a chain of tap-target tutorial steps. onCreate gets the AssistantViewModel.
 * onCreateView binds views through ButterKnife, builds the AssistantListAdapter from the model's
 * visible items and wires one menu button per card type; onDestroyView unbinds them. Each onResume
 * registers the fragment in ActivityRegistry and, when the analytics tab is the current page,
 * calls maybeShowTutorial, which reloads or refreshes the cards and may start the tutorial.
 * onPause undoes the registration and dismisses any showcase, which the showcaseView field tracks
 * across all tutorial steps.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.adapters.AssistantListAdapter;
import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.Tutorial;

import java.util.Set;

public final class AnalyticsFragment extends android.support.v4.app.Fragment {
    private static final ErrorLogger LOG = android.support.design.b.a_2.crashLogger.a(AssistantFragment.class.getSimpleName());
    /**
     * Assigned in onCreate, which runs before onCreateView, so the adapter and menu handlers built
     * there can rely on it.
     */
    AssistantViewModel analytics;
    AssistantListAdapter adapter;
    boolean menuClosed = false;
    /**
     * Static, so it is shared by every instance; set to true as soon as preference 346 passes its
     * check, even if no tap target ends up being shown.
     */
    public static boolean analyticsTutorialShown;
    /**
     * Static counter that makes the tap-target block in maybeShowTutorial run at most once per
     * process, whatever instance reaches it first.
     */
    private static int tutorialShowCount = 0;
    private Unbinder unbinder;

    @Override
    public String toString() {
        return "AssistantFragment " + super.toString();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must happen before onCreateView, which builds the adapter from
        // analytics.getVisibleItems().
        analytics = AssistantViewModel.getInstance();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Tears down any showcase still on screen and drops the registry pointer before the superclass
     * call. It clears the analytics registry slot that the resume handler sets.
     */
    @Override
    public void onPause() {
        if (showcaseView != null && showcaseView.isVisible()) {
            showcaseView.dismiss(false);
            showcaseView = null;
        }
        ActivityRegistry.analyticsFragment = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume and cleared in onPause, so the registry points at this fragment only
        // while it is resumed.
        ActivityRegistry.analyticsFragment = this;
        // The tutorial and refresh run only when the pager shows this tab, since fragments on
        // other tabs can be resumed at the same time.
        if (AnalyticsFragment.this.isOnAnalyticsTab()) {
            maybeShowTutorial();
        }
    }

    /**
     * Returns false with no host activity or one that is finishing or destroyed. In MainActivity
     * it compares the current page with the tab index the pager adapter gives for type 7. Any
     * other host activity counts as true.
     */
    public boolean isOnAnalyticsTab() {
        Activity activity = AnalyticsFragment.this.getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return false;
        }
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = ((MainActivity) activity);
            return mainActivity.getCurrentPage() == mainActivity.pagerAdapter.getTabByType(7);
        }
        return true;
    }

    /**
     * Does three things in order: a throttled reload or light refresh of the cards,
     * populateDefaults when a view exists, then the tap-target tutorial. Because lastRefreshMillis
     * starts at 0, the first call always reloads. A call 30 s later takes the refresh branch, and
     * a call 61 s after the last reload reloads again.
     */
    public void maybeShowTutorial() {
        // full reload at most once a minute, otherwise only refresh the shown cards
        long mils = System.currentTimeMillis();
        if (mils - lastRefreshMillis > 60000L) {
            // The timestamp is updated even when the model is not initialized, so the next reload
            // attempt waits another full minute.
            lastRefreshMillis = mils;
            if (analytics != null && analytics.isInitialized()) {
                analytics.reloadItems();
            }
        } else if (adapter != null) {
            // Between full reloads, the adapter's onCardStart and updateButtonVisibility are
            // handed to deviceProvider as callbacks instead of being called directly here.
            android.support.design.b.a_2.deviceProvider.a(() -> adapter.onCardStart(), 0);
            android.support.design.b.a_2.deviceProvider.a(AnalyticsFragment.this::updateButtonVisibility, 0);
        }

        if (AnalyticsFragment.this.getView() != null) {
            // dismissShowcase always returns false, so populateDefaults runs every time the
            // fragment is attached (getView() non-null).
            if (!dismissShowcase()) {
                AnalyticsFragment.this.analytics.populateDefaults();
            }
        }

        // tutorial
        if (Tutorial.isStatusOver() && tutorialShowCount == 0) {
            // Preference 346 gates the whole tap-target chain; the last step of either branch sets
            // it to false.
            if (AppPreferences.getBoolean(346)) {
                analyticsTutorialShown = true;
                if (getActivity() != null && !getActivity().isFinishing()) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    // The tutorial needs tab 1 to have a custom view, but the first target itself
                    // is the screen-centred rectangle built below, not that view.
                    View tabView = mainActivity.tabLayout.getTabViews().get(1).getCustomView();
                    if (tabView != null) {
                        Point point = new Point();
                        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
                        // Rect takes left, top, right and bottom, so the last two values are
                        // edges, not sizes. On a 1080x1920 screen this gives left 440, top 760,
                        // right 640 and bottom 1060, a 200 by 300 box around the centre.
                        int fakeX = point.x / 2 - 100, fakeY = point.y / 2 - 200, fakeWidth = point.x / 2 + 100, fakeHeight = point.y / 2 + 100;
                        // fake tutorial target Rect
                        Rect rect = new Rect(fakeX, fakeY, fakeWidth, fakeHeight);
                        com.getkeepsafe.taptargetview.TapTarget tapT = com.getkeepsafe.taptargetview.TapTarget.forBounds(rect, "", "The analytics tab will give detailed breakdowns and visualizations of your time.")
                            .outerCircleColor(R.color.galvivo_purple)
                            .outerCircleAlpha(0.9f)
                            .titleTextColorInt(Color.WHITE)
                            .titleTextSize(20)
                            .descriptionTextSize(16)
                            .descriptionTextColorInt(Color.WHITE)
                            .dimColor(R.color.darker_grey)
                            .drawShadow(false)
                            .cancelable(true)
                            .tintTarget(false)
                            .transparentTarget(true)
                            .targetRadius(220);
                        // The result is kept in showcaseView so onPause and dismissShowcase can
                        // remove it. Target click, outer-circle click and cancel all lead to
                        // onTargetClick, so any way of closing this step moves on to the second
                        // step.
                        showcaseView = com.getkeepsafe.taptargetview.TapTargetView.showFor(getActivity(), tapT, new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
                            @Override
                            public void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView view) {
                                super.onTargetClick(view);
                                // The second step depends on CoachFragment.coachShown: when true
                                // it points at tab 0 and goes to today, otherwise it points at tab
                                // 2 and opens the coach page.
                                if (CoachFragment.coachShown)
                                {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        MainActivity mainActivity = (MainActivity) getActivity();
                                        View tabView = mainActivity.tabLayout.getTabViews().get(0).getCustomView();
                                        if (tabView != null) {
                                            com.getkeepsafe.taptargetview.TapTarget tapT = com.getkeepsafe.taptargetview.TapTarget.forView(tabView, "", "Go to the timeline tab.")
                                                .outerCircleColor(R.color.galvivo_purple)
                                                .outerCircleAlpha(0.9f)
                                                .titleTextColorInt(Color.WHITE)
                                                .titleTextSize(20)
                                                .descriptionTextSize(16)
                                                .descriptionTextColorInt(Color.WHITE)
                                                .dimColor(R.color.darker_grey)
                                                .drawShadow(false)
                                                .cancelable(true)
                                                .tintTarget(false)
                                                .transparentTarget(true)
                                                .targetRadius(60);
                                            // Replaces the first step's reference, so a pause now
                                            // dismisses this second step.
                                            showcaseView =
                                                    com.getkeepsafe.taptargetview.TapTargetView.showFor(getActivity(), tapT, new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
                                                        @Override
                                                        public void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView view) {
                                                            super.onTargetClick(view);
                                                            MainActivity mainActivity = (MainActivity) getActivity();
                                                            mainActivity.goToToday();
                                                            // Setting preference 346 to false happens only here
                                                            // and in the coach branch, so the chain ends only
                                                            // once a second step is closed.
                                                            AppPreferences.setBoolean(346, false);
                                                        }

                                                        @Override
                                                        public void onOuterCircleClick(com.getkeepsafe.taptargetview.TapTargetView view) {
                                                            super.onOuterCircleClick(view);
                                                            // Tapping outside the target counts as completing
                                                            // the step.
                                                            onTargetClick(view);
                                                        }

                                                        @Override
                                                        public void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView view) {
                                                            super.onTargetCancel(view);
                                                            // Cancelling also completes the step, so the
                                                            // navigation and the preference change happen
                                                            // however the user leaves.
                                                            onTargetClick(view);
                                                        }
                                                    });
                                        }
                                    }

                                }
                                else {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        MainActivity mainActivity = (MainActivity) getActivity();
                                        // Tab 2 is where this step points when the coach tutorial
                                        // has not been shown.
                                        View tabView = mainActivity.tabLayout.getTabViews().get(2).getCustomView();
                                        if (tabView != null) {
                                            com.getkeepsafe.taptargetview.TapTarget tapT = com.getkeepsafe.taptargetview.TapTarget.forView(tabView, "", "Go to the coach tab.")
                                                .outerCircleColor(R.color.galvivo_purple)
                                                .outerCircleAlpha(0.9f)
                                                .titleTextColorInt(Color.WHITE)
                                                .titleTextSize(20)
                                                .descriptionTextSize(16)
                                                .descriptionTextColorInt(Color.WHITE)
                                                .dimColor(R.color.darker_grey)
                                                .drawShadow(false)
                                                .cancelable(true)
                                                .tintTarget(false)
                                                .transparentTarget(true)
                                                .targetRadius(60);
                                            showcaseView =
                                                    com.getkeepsafe.taptargetview.TapTargetView.showFor(getActivity(), tapT, new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
                                                        @Override
                                                        public void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView view) {
                                                            super.onTargetClick(view);
                                                            MainActivity mainActivity = (MainActivity) getActivity();
                                                            mainActivity.goToCoachPage();
                                                            // Same completion as the timeline branch: navigate,
                                                            // then clear preference 346.
                                                            AppPreferences.setBoolean(346, false);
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

                                }
                            }

                            @Override
                            public void onOuterCircleClick(com.getkeepsafe.taptargetview.TapTargetView view) {
                                super.onOuterCircleClick(view);
                                // Outer-circle taps on the first step also go on to the second
                                // step.
                                onTargetClick(view);
                            }

                            @Override
                            public void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView view) {
                                super.onTargetCancel(view);
                                // Cancelling the first step still starts the second step instead
                                // of ending the chain.
                                onTargetClick(view);
                            }
                        });
                    }
                }
            }
            tutorialShowCount++;
        }
    }

    /**
     * The bound view fields are package-private because AnalyticsFragment_ViewBinding assigns them
     * directly. They are set in onCreateView and set to null again when onDestroyView unbinds.
     */
    @BindView(R.id.textTutorial)
    TextView textTutorial;
    @BindView(R.id.layoutTutorial)
    RelativeLayout layoutTutorial;
    @BindView(R.id.closeTutorial)
    ImageView closeTutorial;
    @BindView(R.id.assistant_rv)
    RecyclerView recyclerView;
    @BindView(R.id.assistant_floating_menu)
    FloatingActionMenu assistantFloatingMenu;
    @BindView(R.id.assistant_floating_add_goal)
    FloatingActionButton addGoalBtn;
    @BindView(R.id.assistant_floating_add_calendar)
    FloatingActionButton addCalendarBtn;
    @BindView(R.id.assistant_floating_add_map)
    FloatingActionButton addMapBtn;
    @BindView(R.id.assistant_floating_add_phone_stats)
    FloatingActionButton addPhoneStatsBtn;
    @BindView(R.id.assistant_floating_add_computer_stats)
    FloatingActionButton addComputerStatsBtn;
    @BindView(R.id.assistant_floating_add_stats)
    FloatingActionButton addStatsGenericBtn;
    @BindView(R.id.assistant_floating_add_didyouknow)
    FloatingActionButton addDidYouKnowBtn;
    @BindView(R.id.assistant_floating_add_sleep)
    FloatingActionButton addSleepBtn;
    @BindView(R.id.assistant_floating_add_welcome)
    FloatingActionButton addWelcomeBtn;
    @BindView(R.id.assistant_floating_add_weekly_report)
    FloatingActionButton addWeeklyReport;

    /**
     * Per instance, unlike tutorialShowCount; starting at 0 forces a full reload on the first
     * maybeShowTutorial call.
     */
    private long lastRefreshMillis = 0L;
    /**
     * Holds whichever tap-target step is on screen. It is reassigned at each step and read by
     * onPause and dismissShowcase.
     */
    com.getkeepsafe.taptargetview.TapTargetView showcaseView;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.main_assistant, vg, false);
        // Kept so onDestroyView can release the bindings made for this view.
        unbinder = ButterKnife.bind(this, view);

        // The banner shows only while tutorialAnalytics is 0 and preference 312 is true. Variant 3
        // and variant 2 get their own text, and any other value, including 0, gets the generic
        // text.
        if (AppPreferences.tutorialAnalytics == 0 && AppPreferences.getBoolean(312)) {
            layoutTutorial.setVisibility(View.VISIBLE);
            int variant = AppPreferences.getInt(307);
            if (variant == 3) {
                textTutorial.setText("The ANALYTICS tab helps get detailed stats and analytics about your personal and professional time. Click on the + at the bottom to show more reports.");
            } else if (variant == 2) {
                textTutorial.setText("The ANALYTICS tab helps get detailed stats and analytics about your time and phone use. Click on the + at the bottom to show more reports.");
            } else {
                textTutorial.setText("The ANALYTICS tab helps get detailed stats and analytics about your time. Click on the + at the bottom to show more reports.");
            }
            closeTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layoutTutorial.setVisibility(View.GONE);
                    // Closing the banner hides it now and reports completion through
                    // Tutorial.completeAnalytics.
                    Tutorial.completeAnalytics(99);
                }
            });
        } else {
            layoutTutorial.setVisibility(View.GONE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter is built from the model's current visible items, and the model is also
        // passed in, so the list and the menu handlers act on the same model.
        adapter = new AssistantListAdapter(analytics.getVisibleItems(), analytics, getActivity(), AssistantListAdapter.viewTypeMode1);
        recyclerView.setAdapter(adapter);

        addGoalBtn.setLabelText("New Goal");
        // Each button's handler goes through MenuCloseClickListener, constructed with this
        // fragment; onClicked holds only that button's action. The goal button opens the goal
        // editor, while the others ask the model to show a card type.
        addGoalBtn.setOnClickListener(new MenuCloseClickListener(this) {
            @Override
            protected void onClicked() {
                AddDeviceSTActivity.openGoalEdit(AnalyticsFragment.this.getActivity());
            }
        });

        addCalendarBtn.setLabelText("Calendar");
        addCalendarBtn.setOnClickListener(new MenuCloseClickListener(this) {
            @Override
            protected void onClicked() {
                // The number passed to showItemOfType matches the case in updateButtonVisibility
                // that shows this button. Calendar is 9, map 5, phone 8, computer 3, stats 2, tips
                // 4, sleep 7, welcome 10 and weekly report 16. A new button needs both its
                // listener and a matching case.
                AnalyticsFragment.this.analytics.showItemOfType(9);
            }
        });

        addMapBtn.setLabelText("Map");
        addMapBtn.setOnClickListener(new MenuCloseClickListener(this) {
            @Override
            protected void onClicked() {
                AnalyticsFragment.this.analytics.showItemOfType(5);
            }
        });

        addPhoneStatsBtn.setLabelText("Phone Usage");
        addPhoneStatsBtn.setOnClickListener(new MenuCloseClickListener(this) {
            @Override
            protected void onClicked() {
                AnalyticsFragment.this.analytics.showItemOfType(8);
            }
        });

        addComputerStatsBtn.setLabelText("Computer Usage");
        addComputerStatsBtn.setOnClickListener(new MenuCloseClickListener(this) {
            @Override
            protected void onClicked() {
                AnalyticsFragment.this.analytics.showItemOfType(3);
            }
        });

        addStatsGenericBtn.setLabelText("Stats");
        addStatsGenericBtn.setOnClickListener(new MenuCloseClickListener(this) {
            @Override
            protected void onClicked() {
                AnalyticsFragment.this.analytics.showItemOfType(2);
            }
        });

        addDidYouKnowBtn.setLabelText("Tips");
        addDidYouKnowBtn.setOnClickListener(new MenuCloseClickListener(this) {
            @Override
            protected void onClicked() {
                AnalyticsFragment.this.analytics.showItemOfType(4);
            }
        });

        addSleepBtn.setLabelText("Sleep");
        addSleepBtn.setOnClickListener(new MenuCloseClickListener(this) {
            @Override
            protected void onClicked() {
                AnalyticsFragment.this.analytics.showItemOfType(7);
            }
        });

        addWelcomeBtn.setLabelText("Explore the app");
        addWelcomeBtn.setOnClickListener(new MenuCloseClickListener(this) {
            @Override
            protected void onClicked() {
                AnalyticsFragment.this.analytics.showItemOfType(10);
            }
        });

        addWeeklyReport.setLabelText("Weekly Report");
        addWeeklyReport.setOnClickListener(new MenuCloseClickListener(this) {
            @Override
            protected void onClicked() {
                AnalyticsFragment.this.analytics.showItemOfType(16);
            }
        });

        // Sets the starting button state once all views are bound; later refreshes come from
        // maybeShowTutorial.
        updateButtonVisibility();

        return view;
    }

    /**
     * Hides every button, then shows only those whose type is in the model's available set, and
     * hides the whole menu when that set is empty or the tutorial is not over. For types {9, 16}
     * only Calendar and Weekly Report stay visible, and unknown types fall to the default case.
     * The null check makes this a no-op before binding or after unbind.
     */
    void updateButtonVisibility() {
        if (assistantFloatingMenu != null) {
            addGoalBtn.setVisibility(View.GONE);
            addCalendarBtn.setVisibility(View.GONE);
            addMapBtn.setVisibility(View.GONE);
            addPhoneStatsBtn.setVisibility(View.GONE);
            addComputerStatsBtn.setVisibility(View.GONE);
            addStatsGenericBtn.setVisibility(View.GONE);
            // The tips button is hidden first only in debug builds; otherwise it keeps its current
            // visibility unless type 4 shows it below.
            if (AppPreferences.debug) {
                addDidYouKnowBtn.setVisibility(View.GONE);
            }
            addSleepBtn.setVisibility(View.GONE);
            addWelcomeBtn.setVisibility(View.GONE);
            addWeeklyReport.setVisibility(View.GONE);

            Set<Integer> itemTypes = analytics.getAvailableItemTypes();
            if (itemTypes.isEmpty() || !Tutorial.isStatusOver()) {
                assistantFloatingMenu.setVisibility(View.GONE);
            } else { // show analytics buttons (if tutorial over)
                assistantFloatingMenu.setVisibility(View.VISIBLE);
                for (int t : itemTypes) {
                    switch (t) {
                        case 9:
                            addCalendarBtn.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            addMapBtn.setVisibility(View.VISIBLE);
                            break;
                        case 8:
                            addPhoneStatsBtn.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            addComputerStatsBtn.setVisibility(View.VISIBLE);
                            break;
                        case 7:
                            addSleepBtn.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            addStatsGenericBtn.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            addDidYouKnowBtn.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            // The goal button is shown for type 6, though its handler opens the
                            // goal editor instead of calling showItemOfType.
                            addGoalBtn.setVisibility(View.VISIBLE);
                            break;
                        case 16:
                            addWeeklyReport.setVisibility(View.VISIBLE);
                            break;
                        case 10:
                            addWelcomeBtn.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Does nothing once the views are unbound. It closes the menu without animation and removes
     * any visible tutorial step.
     */
    public void closeFloatingMenu() {
        if (assistantFloatingMenu != null) {
            // menuClosed is set here and by the menu buttons, and is not read in this class.
            menuClosed = true;
            assistantFloatingMenu.close(false);
            dismissShowcase();
        }
    }

    /**
     * Unlike onPause, this keeps the showcaseView reference after dismissing it. The boolean
     * result is always false.
     */
    private boolean dismissShowcase() {
        if (showcaseView != null && showcaseView.isVisible()) {
            showcaseView.dismiss(false);
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets the view fields to null, so later calls to updateButtonVisibility or
        // closeFloatingMenu skip their work. onCreateView sets a new unbinder each time a view is
        // made.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }


}
