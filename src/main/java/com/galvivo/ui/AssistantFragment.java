/*
 * Shows the assistant's cards in a RecyclerView backed by the shared AssistantViewModel, with a
 * floating menu whose buttons open a goal editor or show a card type. onCreate must fetch the view
 * model before onCreateView builds the adapter and wires the menu. onResume then registers the
 * fragment in ActivityRegistry and calls refresh when the assistant tab is current. refresh either
 * fully reloads the view model or only updates the adapter and menu, depending on time since the
 * last reload. The static dialog helpers remove a card type and finish the calling activity.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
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
import com.galvivo.ui.helpers.FloatingMenuHelper;

import java.util.Set;

public final class AssistantFragment extends android.support.v4.app.Fragment {

    static private final ErrorLogger logger = android.support.design.b.a_2.crashLogger.a(AssistantFragment.class.getSimpleName());

    /**
     * Prefixes the class name to Fragment's default string.
     */
    @Override
    public String toString() {
        return "AssistantFragment " + super.toString();
    }

    /**
     * Process-wide view model from AssistantViewModel.getInstance(), set in onCreate; the adapter,
     * menu listeners and refresh all read this one instance, so it is null until onCreate has run.
     */
    AssistantViewModel cardManager;

    @BindView(R.id.layoutTutorial)
    RelativeLayout layoutTutorial;

    @BindView(R.id.textTutorial)
    TextView textTutorial;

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
    @BindView(R.id.coach_floating_add_concentration)
    FloatingActionButton addConcentrationBtn;

    /**
     * Built in onCreateView over cardManager's items; refresh checks it for null because refresh
     * can be called before any view exists.
     */
    AssistantListAdapter cardAdapter;

    boolean tutorialShown = false;

    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cardManager = AssistantViewModel.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A showing popup is dismissed without animation and its reference dropped before the fragment
     * pauses.
     */
    @Override
    public void onPause() {
        if (popupHelper != null && popupHelper.isVisible()){
            popupHelper.dismiss(false);
            popupHelper = null;
        }
        // Cleared before super.onPause(); onResume() sets it again, so the registry points at this fragment
        // only between onResume() and onPause().
        ActivityRegistry.assistantFragment = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        ActivityRegistry.assistantFragment = this;

        // Refresh only when this fragment's tab is the one on screen, so a fragment resumed on a
        // hidden page does no reload.
        if (isOnAssistantTab()) {
            refresh();
        }
    }

    /**
     * Wall-clock millis of the last full reload in refresh; starting at 0 means the first refresh
     * always reloads, because the current time is far more than an hour past the epoch.
     */
    private long lastRefreshTime = 0;

    /**
     * True only for a live host activity: on MainActivity it compares the current page with the
     * tab for type 2, and any other live host counts as on the tab; a missing, finishing or
     * destroyed activity gives false.
     */
    public boolean isOnAssistantTab() {
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                return mainActivity.getCurrentPage() == mainActivity.pagerAdapter.getTabByType(2);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: a call at time T reloads and stamps T, a call at T+10 min takes the else branch,
     * and a call at T+61 min reloads again. The stamp is written even when cardManager is null or
     * not initialized, so that hour then passes without a reload.
     */
    public void refresh() {
        long time = System.currentTimeMillis();
        // full reload at most once per hour
        if (time - lastRefreshTime > 3600000L) {
            lastRefreshTime = time;
            if (cardManager != null && cardManager.isInitialized()) {
                cardManager.reloadItems();
            }
        } else if (cardAdapter != null){
            // Within the hour no reload happens; the adapter's onCardStart and
            // updateCardVisibility are each handed off as a Runnable with a 0 argument instead of
            // running inline.
            android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                @Override
                public void run() {
                    cardAdapter.onCardStart();
                }
            }, 0);

            android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                @Override
                public void run() {
                    updateCardVisibility();
                }
            }, 0);
        }

        // Defaults are only populated while getView() is non-null. hidePopup() always returns false, so
        // whenever getView() is non-null populateDefaults() runs.
        if (getView() != null) {
            if (!hidePopup()) {
                cardManager.populateDefaults();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.main_assistant, container, false);
        // ButterKnife fills every @BindView field here; those fields are null before this call and
        // again after onDestroyView unbinds.
        unbinder = ButterKnife.bind(this, result);

        // The tutorial banner shows only when tutorialCoach is 0 and preference flag 312 is set;
        // closing it hides the banner and records completion through Tutorial.completeCoach.
        if (AppPreferences.tutorialCoach == 0 && AppPreferences.getBoolean(312)) {
            layoutTutorial.setVisibility(View.VISIBLE);
            textTutorial.setText("The ASSISTANT tab helps track goals and improve your time management. Click on the + at the bottom to create your first goal");
            closeTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutTutorial.setVisibility(View.GONE);

                    Tutorial.completeCoach(99);
                }
            });
        } else {
            layoutTutorial.setVisibility(View.GONE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(result.getContext()));
        // The adapter gets cardManager, which is assigned in onCreate(Bundle), so that must run before
        // this view is created.
        cardAdapter = new AssistantListAdapter(cardManager.getItems(), cardManager, getActivity(), 0);

        recyclerView.setAdapter(cardAdapter);

        // Each button gets a label and an AssistantMenuListener subclass whose performAction does
        // the work. The number passed to showItemOfType is the type updateCardVisibility checks to
        // show that button; the goal button instead opens the goal editor and is shown for type 6.
        addGoalBtn.setLabelText("New Goal");
        addGoalBtn.setOnClickListener(new AssistantMenuListener(this) {
            @Override
            protected void performAction() {
                AddDeviceSTActivity.openGoalEdit(getActivity());
            }
        });

        addCalendarBtn.setLabelText("Calendar");
        addCalendarBtn.setOnClickListener(new AssistantMenuListener(this) {
            @Override
            protected void performAction() {
                cardManager.showItemOfType(9);
            }
        });

        addMapBtn.setLabelText("Map");
        addMapBtn.setOnClickListener(new AssistantMenuListener(this) {
            @Override
            protected void performAction() {
                cardManager.showItemOfType(5);
            }
        });

        addPhoneStatsBtn.setLabelText("Phone Usage");
        addPhoneStatsBtn.setOnClickListener(new AssistantMenuListener(this) {
            @Override
            protected void performAction() {
                cardManager.showItemOfType(8);
            }
        });

        addComputerStatsBtn.setLabelText("Computer Usage");
        addComputerStatsBtn.setOnClickListener(new AssistantMenuListener(this) {
            @Override
            protected void performAction() {
                cardManager.showItemOfType(3);
            }
        });
        
        addStatsGenericBtn.setLabelText("Stats");
        addStatsGenericBtn.setOnClickListener(new AssistantMenuListener(this) {
            @Override
            protected void performAction() {
                cardManager.showItemOfType(2);
            }
        });

        addDidYouKnowBtn.setLabelText("Tips");
        addDidYouKnowBtn.setOnClickListener(new AssistantMenuListener(this) {
            @Override
            protected void performAction() {
                cardManager.showItemOfType(4);
            }
        });

        addSleepBtn.setLabelText("Sleep");
        addSleepBtn.setOnClickListener(new AssistantMenuListener(this) {
            @Override
            protected void performAction() {
                cardManager.showItemOfType(7);
            }
        });

        addWelcomeBtn.setLabelText("Explore the app");
        addWelcomeBtn.setOnClickListener(new AssistantMenuListener(this) {
            @Override
            protected void performAction() {
                cardManager.showItemOfType(10);
            }
        });

        addWeeklyReport.setLabelText("Weekly Report");
        addWeeklyReport.setOnClickListener(new AssistantMenuListener(this) {
            @Override
            protected void performAction() {
                cardManager.showItemOfType(16);
            }
        });

        addConcentrationBtn.setLabelText("Phone time");
        addConcentrationBtn.setOnClickListener(new AssistantMenuListener(this) {
            @Override
            protected void performAction() {
                cardManager.showItemOfType(14);
            }
        });
        // The phone_control icon is tinted white and given 24dp bounds before being set on the
        // concentration button; ScaleDrawable.getDrawable returns the drawable it wrapped, so d is
        // still that tinted icon.
        Drawable d = android.support.design.b.a_2.getDrawable(android.support.design.b.a_2.resources, R.drawable.phone_control, null);
        android.support.v4.graphics.drawable.DrawableCompat.wrap(d.getConstantState().newDrawable().mutate());
        android.support.v4.graphics.drawable.DrawableCompat.setTint(d, Color.WHITE);
        ScaleDrawable sd = new ScaleDrawable(d, 0, ActivityIconManager.dp24, ActivityIconManager.dp24);
        d = sd.getDrawable();
        d.setBounds(0, 0, ActivityIconManager.dp24, ActivityIconManager.dp24);
        addConcentrationBtn.setImageDrawable(d);

        // Run once now so the menu matches the view model's welcome types as soon as the view
        // exists.
        updateCardVisibility();

        // The helper is not kept in a field; it receives the activity, view model and menu.
        new FloatingMenuHelper(getActivity(), cardManager, assistantFloatingMenu);
        return result;
    }

    /**
     * Smooth-scrolls the list to an adapter position from a Runnable passed with a 200 argument;
     * recyclerView is re-checked inside because the view may have been unbound, and its field
     * nulled, by the time it runs.
     */
    public void scrollToCard(final int position) {
        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        }, 200);
    }

    /**
     * Rebuilds the menu from cardManager.getWelcomeItemTypes(): buttons are first set GONE, then
     * each type in the set turns its matching button VISIBLE, and types without a case are
     * ignored. The whole menu is hidden when the set is empty or Tutorial.isStatusOver() is false.
     * Example: a set of {9, 14} makes Calendar and Phone time visible.
     */
    void updateCardVisibility() {
        // addGoalBtn stands in for all button fields, since ButterKnife binds and unbinds them
        // together.
        if (addGoalBtn != null) {
            addGoalBtn.setVisibility(View.GONE);
            addCalendarBtn.setVisibility(View.GONE);
            addMapBtn.setVisibility(View.GONE);
            addPhoneStatsBtn.setVisibility(View.GONE);
            addComputerStatsBtn.setVisibility(View.GONE);
            addStatsGenericBtn.setVisibility(View.GONE);
            if (AppPreferences.debug) {
                addDidYouKnowBtn.setVisibility(View.GONE);
            }
            addSleepBtn.setVisibility(View.GONE);
            addWelcomeBtn.setVisibility(View.GONE);
            addWeeklyReport.setVisibility(View.GONE);
            addConcentrationBtn.setVisibility(View.GONE);
        }

        if (assistantFloatingMenu != null) {
            Set<Integer> welcomeTypes = cardManager.getWelcomeItemTypes();
            if (welcomeTypes.isEmpty() || !Tutorial.isStatusOver()) {
                assistantFloatingMenu.setVisibility(View.GONE);
                return;
            } else {
                assistantFloatingMenu.setVisibility(View.VISIBLE);
            }

            for (int type : welcomeTypes) {
                switch (type) {
                    default:
                        break;
                    case 6:
                        addGoalBtn.setVisibility(View.VISIBLE);
                        break;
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
                    case 2:
                        addStatsGenericBtn.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        addDidYouKnowBtn.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        addSleepBtn.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        addWelcomeBtn.setVisibility(View.VISIBLE);
                        break;
                    case 16:
                        addWeeklyReport.setVisibility(View.VISIBLE);
                        break;
                    case 14:
                        addConcentrationBtn.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Closes the menu without animation and dismisses a showing popup; does nothing while the view
     * is unbound.
     */
    public void closeMenu() {
        if (assistantFloatingMenu != null) {
            tutorialShown = true;
            assistantFloatingMenu.close(false);

            hidePopup();
        }
    }

    /**
     * Opens the menu with animation from a Runnable passed with a 100 argument; the null check
     * runs inside it, when the view may already be gone.
     */
    public void openMenu() {
        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
            @Override
            public void run() {
                if (assistantFloatingMenu != null) {
                    tutorialShown = true;
                    assistantFloatingMenu.open(true);

                    hidePopup();
                }
            }
        }, 100);
    }

    /**
     * Always offers a Cancel button alongside Remove.
     */
    public static void confirmRemoveCard(final Activity activity, int itemType) {
        showRemoveDialog(activity, itemType, true);
    }

    /**
     * Confirming finishes the calling activity first and then calls removeItemOfType on the shared
     * view model. With cancel false only the Remove button is added.
     */
    public static void showRemoveDialog(final Activity activity, final int itemType, boolean cancel) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle("Remove from your assistant");
        builder.setMessage("Are you sure you want to remove this assistant card?\nYou can always add it later.");
        builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
                AssistantViewModel.getInstance().removeItemOfType(itemType);
            }
        });
        if (cancel) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    /**
     * Tap-target popup; onPause and hidePopup dismiss it when it is showing.
     */
    private com.getkeepsafe.taptargetview.TapTargetView popupHelper;

    /**
     * Dismisses the popup without animation if it is showing but, unlike onPause, leaves the field
     * set.
     */
    boolean hidePopup() {
        if (popupHelper != null && popupHelper.isVisible()) {
            popupHelper.dismiss(false);
        }
        return false;
    }

    /**
     * Unbinding nulls the view fields, which is why the deferred Runnables, closeMenu and
     * updateCardVisibility check them; unbinder is still null if onCreateView never ran.
     */
    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

}
