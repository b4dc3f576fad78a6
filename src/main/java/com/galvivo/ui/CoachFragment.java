/*
 * Runs the coach tab: it inflates the coach layout, binds its views, lists the view model's hidden
 * items in a RecyclerView and builds a floating menu whose buttons each ask the shared
 * AssistantViewModel to show one item type. onCreate must fetch that singleton before onCreateView
 * or showCoachTutorial run, as both dereference it. Each time it resumes as the current page,
 * showCoachTutorial either reloads items (at most once per ten minutes) or refreshes the cards and
 * menu buttons. It then may start a chained overlay tour (coach tab, then the + button, then the
 * analytics tab) while preference 347 is set. onPause unregisters the fragment from
 * ActivityRegistry and removes a visible overlay, and onDestroyView releases the view bindings.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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

public class CoachFragment extends android.support.v4.app.Fragment {
    private static final ErrorLogger LOG = android.support.design.b.a_2.crashLogger.a(CoachFragment.class.getSimpleName());

    /**
     * Static, so any class can read it; set by showCoachTutorial whenever the tour conditions
     * hold, even on calls that show no overlay.
     */
    public static boolean coachShown;
    boolean menuClosed;

    /**
     * These bound view fields are filled by CoachFragment_ViewBinding in onCreateView and nulled
     * again by unbind in onDestroyView, so they are null outside that span.
     */
    @BindView(R.id.layoutTutorial)
    RelativeLayout layoutTutorial;
    @BindView(R.id.textTutorial)
    TextView textTutorial;
    @BindView(R.id.closeTutorial)
    ImageView closeTutorial;
    @BindView(R.id.coach_rv)
    RecyclerView recyclerView;

    @BindView(R.id.coach_floating_menu) FloatingActionMenu assistantFloatingMenu;
    @BindView(R.id.coach_floating_add_goal) FloatingActionButton addGoalBtn;
    @BindView(R.id.coach_floating_add_quote) FloatingActionButton addQuoteBtn;
    @BindView(R.id.coach_floating_add_sleep) FloatingActionButton addSleepBtn;
    @BindView(R.id.coach_floating_add_time_awareness) FloatingActionButton addTimeAwarenessBtn;
    @BindView(R.id.coach_floating_add_fun_facts) FloatingActionButton addFunFactsBtn;
    @BindView(R.id.coach_floating_add_balance) FloatingActionButton addBalanceBtn;
    @BindView(R.id.coach_floating_add_concentration) FloatingActionButton addConcentrationBtn;

    /**
     * Handle returned by ButterKnife.bind; onDestroyView calls unbind on it to null the view
     * fields.
     */
    private Unbinder unbinder;

    /**
     * Wall-clock millis of the last reload in showCoachTutorial; starting at 0 makes the first
     * call reload, since any current time is more than 600000 ms past it.
     */
    private long lastCheckTime = 0L;

    AssistantViewModel coachManager;
    /**
     * Created in onCreateView, so it is null before the first view exists; showCoachTutorial
     * checks for that before refreshing cards.
     */
    AssistantListAdapter adapter;
    /**
     * Holds whichever tour step is on screen; each step replaces it with the next one, and onPause
     * dismisses it.
     */
    com.getkeepsafe.taptargetview.TapTargetView tutorialOverlay;
    /**
     * Static, so the tour is started at most once per process, across every instance of this
     * fragment.
     */
    private static int tutorialShownCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here rather than in onCreateView because the click listeners, the adapter and
        // showCoachTutorial all use it.
        coachManager = AssistantViewModel.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        // Undoes the registration from onResume, so ActivityRegistry.coachFragment points at this
        // fragment only while it is resumed.
        ActivityRegistry.coachFragment = null;
        // A step still on screen is removed and the reference dropped, so a paused fragment leaves
        // no overlay over other pages.
        if (tutorialOverlay != null && tutorialOverlay.isVisible()) {
            tutorialOverlay.dismiss(false);
            tutorialOverlay = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityRegistry.coachFragment = this;
        Activity activity = getActivity();
        // isResumed stays false when the activity is missing, finishing or destroyed; under
        // MainActivity it is true only when the current page equals the index the pager adapter
        // returns for type 8, so being resumed while another page is current does not start the
        // tour.
        boolean isResumed = false;
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                isResumed = mainActivity.getCurrentPage() == mainActivity.pagerAdapter.getTabByType(8);
            } else {
                // Any host other than MainActivity counts as showing this fragment.
                isResumed = true;
            }
        }
        if(isResumed){
            showCoachTutorial();
        }
    }

    /**
     * Each call does three things in order: a throttled reload or a card and button refresh,
     * default population when a view exists, and the tour check.
     */
    public void showCoachTutorial() {
        long now = System.currentTimeMillis();
        // Reload and refresh exclude each other within one call. Starting from 0, the first call
        // reloads; a call 300000 ms later takes the refresh branch; one 660000 ms after the reload
        // reloads again.
        if (now - lastCheckTime > 600000L) { // every 10 minutes
            lastCheckTime = now;
            // The timestamp advances even when the view model is not yet initialized, so no reload
            // is tried again for another ten minutes.
            if (coachManager != null && coachManager.isInitialized()) {
                coachManager.reloadItems();
            }
        } else if (adapter != null) {
            android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                @Override
                public void run() {
                    adapter.onCardStart();
                }
            }, 0L);
            android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                @Override
                public void run() {
                    updateFloatingButtons();
                }
            }, 0L);
        }
        View fragmentView = getView();
        if (fragmentView != null) {
            // Runs on every call that has a view, regardless of the ten-minute throttle.
            coachManager.populateDefaults();
        }
        // preference 347 stays set until the last tutorial step has been passed
        if(Tutorial.isStatusOver() && AppPreferences.getBoolean(347)){
            // The tour needs MainActivity, because every step casts getActivity() to it to reach
            // its tabs and page switching.
            if(tutorialShownCount == 0 && getActivity() instanceof MainActivity){
                if(getActivity() != null && !getActivity().isFinishing()){
                    // Index 2 of the tab views is used as the coach tab.
                    TabLayout.Tab coachTab = ((MainActivity)getActivity()).tabLayout.getTabViews().get(2);
                    View coachTabView = coachTab.getCustomView();
                    if(coachTabView != null){
                        // Step one points at the coach tab view with a target radius of 380; the
                        // title is empty and only the description is shown.
                        com.getkeepsafe.taptargetview.TapTarget target = com.getkeepsafe.taptargetview.TapTarget.forView(coachTabView, "", "The coach tab will help you reach your goals and improve your time management.")
                                .outerCircleColor(R.color.galvivo_purple).outerCircleAlpha(0.9F).titleTextColorInt(-1).titleTextSize(20).descriptionTextSize(16).descriptionTextColorInt(-1)
                                .dimColor(R.color.darker_grey).drawShadow(false).cancelable(true).tintTarget(false).transparentTarget(true).targetRadius(380);
                        // Each overlay's onTargetClick() callback opens the next step.
                        tutorialOverlay = com.getkeepsafe.taptargetview.TapTargetView.showFor(getActivity(), target, new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
                            @Override
                            public void onTargetClick( com.getkeepsafe.taptargetview.TapTargetView tapTargetView) {
                                // A tap on step one switches to the coach page, then builds step
                                // two over the floating menu's corner.
                                super.onTargetClick(tapTargetView);
                                ((MainActivity)getActivity()).goToCoachPage();
                                if(getActivity() != null && !getActivity().isFinishing()){
                                    Point size = new Point();
                                    getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                                    if (getContext() != null) {
                                        Resources resources = getContext().getResources();
                                        DisplayMetrics metrics = resources.getDisplayMetrics();
                                        // densityDpi / 160 is the pixel count per dp, so these are
                                        // 8 dp and 4 dp; at 480 dpi the scale is 3, giving 24 px
                                        // vertically and 12 px horizontally.
                                        final float verticalButtonOffset = metrics.densityDpi / 160.0F * 8.0F;
                                        final float horizontalButtonOffset = metrics.densityDpi / 160.0F * 4.0F;
                                        // This rect sits at the bottom-right corner of the
                                        // display, inset by those offsets and sized
                                        // ActivityIconManager.dp56. For a 1080x1920 display at 480 dpi
                                        // with a dp56 of 168, it is left 900, top 1728, right
                                        // 1068, bottom 1896.
                                        int left = (int)(size.x - horizontalButtonOffset - ActivityIconManager.dp56);
                                        int top = (int)(size.y - verticalButtonOffset - ActivityIconManager.dp56);
                                        int right = (int)(size.x - horizontalButtonOffset);
                                        int bottom = (int)(size.y - verticalButtonOffset);
                                        // Step two targets fixed bounds instead of a view, because
                                        // the menu button's position is worked out from the
                                        // display size.
                                        com.getkeepsafe.taptargetview.TapTarget target = com.getkeepsafe.taptargetview.TapTarget.forBounds(new Rect(left, top, right, bottom), "", "Use the + button to add goals and coaching programs.")
                                                .outerCircleColor(R.color.galvivo_purple).outerCircleAlpha(0.9F).titleTextColorInt(-1).titleTextSize(20).descriptionTextSize(16).descriptionTextColorInt(-1)
                                                .dimColor(R.color.darker_grey).drawShadow(false).cancelable(true).tintTarget(false).transparentTarget(true).targetRadius(60);
                                        tutorialOverlay = com.getkeepsafe.taptargetview.TapTargetView.showFor(getActivity(), target, new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
                                            @Override public void onTargetClick( com.getkeepsafe.taptargetview.TapTargetView tapTargetView ) {
                                                super.onTargetClick(tapTargetView);
                                                // The menu opens with animation so the option
                                                // buttons the step refers to become visible.
                                                assistantFloatingMenu.open(true);
                                                // If the analytics tutorial was already shown,
                                                // clearing 347 ends the tour here. Otherwise step
                                                // three points at tab index 1; if the activity is
                                                // finishing or that tab has no custom view, 347
                                                // stays set but the tour does not restart, since
                                                // tutorialShownCount is already above zero.
                                                if(AnalyticsFragment.analyticsTutorialShown){
                                                    AppPreferences.setBoolean(347, false);
                                                }else if(getActivity() != null && !getActivity().isFinishing()){
                                                    TabLayout.Tab analyticsTab = ((MainActivity)getActivity()).tabLayout.getTabViews().get(1);
                                                    View analyticsTabView = analyticsTab.getCustomView();
                                                    if(analyticsTabView != null){
                                                        com.getkeepsafe.taptargetview.TapTarget target2 = com.getkeepsafe.taptargetview.TapTarget.forView(analyticsTabView, "", "Go to the analytics tab.")
                                                                .outerCircleColor(R.color.galvivo_purple).outerCircleAlpha(0.9F).titleTextColorInt(-1).titleTextSize(20).descriptionTextSize(16).descriptionTextColorInt(-1)
                                                                .dimColor(R.color.darker_grey).drawShadow(false).cancelable(true).tintTarget(false).transparentTarget(true).targetRadius(120);
                                                        tutorialOverlay = com.getkeepsafe.taptargetview.TapTargetView.showFor(getActivity(), target2, new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
                                                            @Override public void onTargetClick( com.getkeepsafe.taptargetview.TapTargetView tapTargetView ) {
                                                                super.onTargetClick(tapTargetView);
                                                                ((MainActivity)getActivity()).goToStatsPage();
                                                                // Clearing 347 after switching to the stats page
                                                                // makes the check before the tour false on later
                                                                // calls, ending it.
                                                                AppPreferences.setBoolean(347, false);
                                                            }
                                                            // Outer-circle taps and cancels call onTargetClick,
                                                            // so they advance the tour like a tap on the target.
                                                            @Override public void onOuterCircleClick( com.getkeepsafe.taptargetview.TapTargetView tapTargetView ) {
                                                                super.onOuterCircleClick(tapTargetView);
                                                                this.onTargetClick(tapTargetView);
                                                            }
                                                            @Override public void onTargetCancel( com.getkeepsafe.taptargetview.TapTargetView tapTargetView ) {
                                                                super.onTargetCancel(tapTargetView);
                                                                this.onTargetClick(tapTargetView);
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                            // Same routing for step two: leaving it in any of
                                            // these three ways opens the menu and moves on.
                                            @Override public void onOuterCircleClick( com.getkeepsafe.taptargetview.TapTargetView tapTargetView ) {
                                                super.onOuterCircleClick(tapTargetView);
                                                this.onTargetClick(tapTargetView);
                                            }
                                            @Override public void onTargetCancel( com.getkeepsafe.taptargetview.TapTargetView tapTargetView ) {
                                                super.onTargetCancel(tapTargetView);
                                                this.onTargetClick(tapTargetView);
                                            }
                                        });
                                    }
                                }
                            }
                            // Same routing for step one, so cancelling the first overlay still
                            // leads to the coach page and step two.
                            @Override public void onOuterCircleClick( com.getkeepsafe.taptargetview.TapTargetView tapTargetView ) {
                                super.onOuterCircleClick(tapTargetView);
                                this.onTargetClick(tapTargetView);
                            }
                            @Override public void onTargetCancel( com.getkeepsafe.taptargetview.TapTargetView tapTargetView ) {
                                super.onTargetCancel(tapTargetView);
                                this.onTargetClick(tapTargetView);
                            }
                        });
                    }
                }
                // Counted whenever the start was tried under MainActivity, even if the activity
                // was finishing or the coach tab had no view and nothing appeared.
                tutorialShownCount++;
            }
            coachShown = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.main_coach, container,
                false);
        // Binding has to come before any use of the view fields below; until it runs they are
        // null.
        unbinder = ButterKnife.bind(this, v);


        // The inline tutorial banner shows only when AppPreferences.tutorialCoach is 0 and
        // preference 312 is true; closing it hides it and calls Tutorial.completeCoach(99).
        if(AppPreferences.tutorialCoach == 0 && AppPreferences.getBoolean(312)){
            layoutTutorial.setVisibility(View.VISIBLE);
            textTutorial.setText("The COACH tab helps track goals and improve your time management. Click on the + at the bottom to create your first goal");
            closeTutorial.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick( View view ) {
                    layoutTutorial.setVisibility(View.GONE);
                    Tutorial.completeCoach(99);
                }
            });
        }else{
            layoutTutorial.setVisibility(View.GONE);
        }


        recyclerView.setLayoutManager(new LinearLayoutManager(v.getContext()) );
        // The adapter is built over the view model's hidden items in viewTypeMode2, and the same
        // coachManager is passed to it.
        adapter = new AssistantListAdapter(coachManager.getHiddenItems(), coachManager, getActivity(), AssistantListAdapter.viewTypeMode2);
        recyclerView.setAdapter(adapter);

        // Floating action menu
        {
            // New goal
            addGoalBtn.setLabelText("New Goal");
            // Each button's action lives in onCoachAction of a CoachClickListener built with this
            // fragment. The showItemOfType numbers match the cases in updateFloatingButtons: 17
            // quotes, 7 sleep, 11 time awareness, 18 fun facts, 15 balance, 14 phone time.
            addGoalBtn.setOnClickListener(new CoachClickListener(this) {
                @Override  protected void onCoachAction() {
                    AddDeviceSTActivity.openGoalEdit(getActivity());
                }
            });
            // Quote
            addQuoteBtn.setLabelText("Quotes");
            addQuoteBtn.setOnClickListener(new CoachClickListener(this) {
                @Override protected void onCoachAction() {
                    coachManager.showItemOfType(17);
                }
            });
            // Sleep
            addSleepBtn.setLabelText("Sleep");
            addSleepBtn.setOnClickListener(new CoachClickListener(this) {
                @Override protected void onCoachAction() {
                    coachManager.showItemOfType(7);
                }
            });
            // Time awareness
            addTimeAwarenessBtn.setLabelText("Time Awareness");
            addTimeAwarenessBtn.setOnClickListener(new CoachClickListener(this) {
                @Override protected void onCoachAction() {
                    coachManager.showItemOfType(11);
                }
            });
            // Fun facts
            addFunFactsBtn.setLabelText("Fun Facts");
            addFunFactsBtn.setOnClickListener(new CoachClickListener(this) {
                @Override protected void onCoachAction() {
                    coachManager.showItemOfType(18);
                }
            });
            {
                // Each of these three icon blocks loads a drawable from resources, tints it white
                // and sets it on its button.
                Drawable icon = android.support.design.b.a_2.getDrawable(android.support.design.b.a_2.resources, R.drawable.activity_studying, null);
                android.support.v4.graphics.drawable.DrawableCompat.wrap(icon.getConstantState().newDrawable().mutate());
                android.support.v4.graphics.drawable.DrawableCompat.setTint(icon, Color.WHITE);
                Drawable frontDrawable = android.support.v4.graphics.drawable.DrawableCompat.unwrap(icon);
                addFunFactsBtn.setImageDrawable(frontDrawable);
            }
            addBalanceBtn.setLabelText("Work/life balance (beta)");
            addBalanceBtn.setOnClickListener(new CoachClickListener(this) {
                @Override protected void onCoachAction() {
                    coachManager.showItemOfType(15);
                }
            });
            {
                Drawable icon = android.support.design.b.a_2.getDrawable(android.support.design.b.a_2.resources, R.drawable.scale_balance, null);
                android.support.v4.graphics.drawable.DrawableCompat.wrap(icon.getConstantState().newDrawable().mutate());
                android.support.v4.graphics.drawable.DrawableCompat.setTint(icon, Color.WHITE);
                Drawable frontDrawable = android.support.v4.graphics.drawable.DrawableCompat.unwrap(icon);
                addBalanceBtn.setImageDrawable(frontDrawable);
            }
            addConcentrationBtn.setLabelText("Phone time");
            addConcentrationBtn.setOnClickListener(new CoachClickListener(this) {
                @Override protected void onCoachAction() {
                    coachManager.showItemOfType(14);
                }
            });
            {
                Drawable icon = android.support.design.b.a_2.getDrawable(android.support.design.b.a_2.resources, R.drawable.phone_control, null);
                android.support.v4.graphics.drawable.DrawableCompat.wrap(icon.getConstantState().newDrawable().mutate());
                android.support.v4.graphics.drawable.DrawableCompat.setTint(icon, Color.WHITE);
                // ScaleDrawable.getDrawable returns the drawable it wraps, so the button receives
                // the tinted icon itself, bounded to a dp24 square by the next line.
                Drawable drawable = new ScaleDrawable(icon, 0, ActivityIconManager.dp24, ActivityIconManager.dp24).getDrawable();
                drawable.setBounds(0, 0, ActivityIconManager.dp24, ActivityIconManager.dp24);
                addConcentrationBtn.setImageDrawable(drawable);
            }

            // Syncs button visibility once the listeners are in place; showCoachTutorial's refresh
            // branch also runs this method.
            updateFloatingButtons();
        }

        return v;
    }

    /**
     * Null-safe because the menu field is null before binding and after unbind; closes the menu
     * without animation.
     */
    public void collapseFloatingMenu() {
        if (assistantFloatingMenu != null) {
            assistantFloatingMenu.close(false);
        }
    }

    /**
     * The goal button stands in for all bindings, since every view field is set and cleared
     * together. All option buttons are hidden first, then only those whose type is a candidate
     * reappear: for candidates {6, 14}, only New Goal and Phone time show. Types without a case
     * are ignored, and an empty set hides the whole menu.
     */
    void updateFloatingButtons() {
        if (addGoalBtn == null) return;
        // Hide all, show just the needed ones
        addGoalBtn.setVisibility(View.GONE);
        addQuoteBtn.setVisibility(View.GONE);
        addSleepBtn.setVisibility(View.GONE);
        addTimeAwarenessBtn.setVisibility(View.GONE);
        addFunFactsBtn.setVisibility(View.GONE);
        addBalanceBtn.setVisibility(View.GONE);
        addConcentrationBtn.setVisibility(View.GONE);
        Set<Integer> candidates = coachManager.getCandidateItemTypes();
        if (candidates.isEmpty()) {
            assistantFloatingMenu.setVisibility(View.GONE);
            return;
        }
        assistantFloatingMenu.setVisibility(View.VISIBLE);
        for (int t : candidates) {
            switch (t) {
                case 6: addGoalBtn.setVisibility(View.VISIBLE); break;
                case 7: addSleepBtn.setVisibility(View.VISIBLE); break;
                case 11: addTimeAwarenessBtn.setVisibility(View.VISIBLE); break;
                case 14: addConcentrationBtn.setVisibility(View.VISIBLE); break;
                case 17: addQuoteBtn.setVisibility(View.VISIBLE); break;
                case 18: addFunFactsBtn.setVisibility(View.VISIBLE); break;
                case 15: addBalanceBtn.setVisibility(View.VISIBLE); break;
            }
        }
    }

    @Override public void onDestroyView() {
        // The null check covers a fragment whose view was never bound.
        if(unbinder!=null)unbinder.unbind();
        super.onDestroyView();
    }
}
