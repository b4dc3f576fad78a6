/*
 * Turns an engagement step into a popup, picking the popup class and its follow-up action by step
 * id. showPopup ignores id -1, brings MainActivity forward when another activity is current, and
 * then queues the rest on a_2.deviceProvider with delay 500. That queued work cancels any pending
 * alert. Per id, it may call refreshMain or refreshMainDisplay, which queue a MainActivity change
 * with delay 300, before it queues the popup's show with delay 400. Done-listeners on the popups
 * open the login popover, BillingActivity, MyDataActivity, the whitelist or the assistant menu.
 */
package com.galvivo.ui.engagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.b.a_2;

import com.galvivo.ActivityRegistry;
import com.galvivo.billingclient.BillingActivity;
import com.galvivo.engagement.Callback;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.location.Subscription;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.ui.AppNotifier;
import com.galvivo.ui.AssistantFragment;
import com.galvivo.ui.LoginActivity;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.MyDataActivity;

public class EngagementManager {
    private static final String LOG_TAG = "e";
    /**
     * Logger made from a_2.crashLogger with LOG_TAG applied; it is package-visible, so other
     * classes in this package can use it.
     */
    static final ErrorLogger LOGGER = a_2.crashLogger.withTag(LOG_TAG);
    private static boolean popupShowing;

    /**
     * Private, so the class is used only through its static methods.
     */
    private EngagementManager() {
    }

    /**
     * The step must be non-null, since getStepId is called on it at once. Nothing is shown before
     * this returns: all popup work is queued, so callers get no result or error from it.
     */
    public static void showPopup(final EngagementStep step) {
        StringBuilder stringBuilder = new StringBuilder("Show popup : ");
        stringBuilder.append(step);
        // A step id of -1 skips everything below, so no activity is started and no popup is
        // queued.
        if (step.getStepId() != -1) {
            String str = "no need to open main activity";
            // MainActivity is started only when the current activity is not a MainActivity, which
            // includes the case where there is none, since instanceof is false for null.
            if (!(ActivityRegistry.getCurrentActivity() instanceof MainActivity)) {
                str = "opening mainactivity";
                Context context = a_2.appContext;
                Intent intent = new Intent(context, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK, as the activity is started from the application context
                intent.setFlags(268435456);
                context.startActivity(intent);
            }
            LogCategories.engagementLog.withTag(str);
            // The per-step work is queued with delay 500 after the MainActivity start is
            // requested. Each case then queues its show with a further 400, so a popup appears
            // about 900 after showPopup returns.
            a_2.deviceProvider.postDelayed(new Runnable() {
                public final void run() {
                    ErrorLogger logger = LOGGER;
                    AppNotifier.cancelAlert();
                    // A plain EngagementPopup is built for every id, even ids that use their own
                    // subclass. It is what ids 3, 4, 5 and 8 show, and what ids 9 and 10 show to
                    // non-premium users.
                    final EngagementPopup popup = new EngagementPopup(step);
                    // Each step id opens its own popup after a short delay
                    switch (step.getStepId()) {
                        // Id 1 uses EngagementBasicPopup, whose recordView does nothing.
                        case 1:
                            final EngagementBasicPopup basicPopup = new EngagementBasicPopup(step);
                            a_2.deviceProvider.postDelayed(new Runnable() {
                                public final void run() {
                                    basicPopup.show();
                                }
                            }, 400);
                            return;
                        case 2:
                            // Id 2 attaches the listener before the show is queued, so when the
                            // popup reports done it calls openWhitelist on the same instance.
                            final EngagementAppOffOftenPopup appOffPopup = new EngagementAppOffOftenPopup(step);
                            appOffPopup.setListener(new Callback() {
                                public final void onDone() {
                                    appOffPopup.openWhitelist();
                                }
                            });
                            a_2.deviceProvider.postDelayed(new Runnable() {
                                public final void run() {
                                    appOffPopup.show();
                                }
                            }, 400);
                            return;
                        case 3:
                            // refreshMain queues goToToday with delay 300, shorter than the 400
                            // used for the show, so the move to today is due before the popup
                            // appears.
                            EngagementManager.refreshMain();
                            a_2.deviceProvider.postDelayed(new Runnable() {
                                public final void run() {
                                    popup.show();
                                }
                            }, 400);
                            return;
                        case 4:
                            ErrorLogger stepLogger = LOGGER;
                            // Ids 4 and 5 switch the pager to the tab of type 2 instead of moving
                            // to today, again due 100 before the show.
                            EngagementManager.refreshMainDisplay();
                            a_2.deviceProvider.postDelayed(new Runnable() {
                                public final void run() {
                                    popup.show();
                                }
                            }, 400);
                            return;
                        case 5:
                            EngagementManager.refreshMainDisplay();
                            a_2.deviceProvider.postDelayed(new Runnable() {
                                public final void run() {
                                    popup.show();
                                }
                            }, 400);
                            // Id 5 attaches its listener after queuing the show. On done, it waits
                            // 300 more and then opens the assistant menu, or does nothing when
                            // ActivityRegistry.assistantFragment is null.
                            popup.setListener(new Callback() {
                                public final void onDone() {
                                    a_2.deviceProvider.postDelayed(new Runnable() {
                                        public final void run() {
                                            AssistantFragment assistantFragment = ActivityRegistry.assistantFragment;
                                            if (assistantFragment != null) {
                                                assistantFragment.openMenu();
                                            }
                                        }
                                    }, 300);
                                }
                            });
                            return;
                        case 6:
                            EngagementManager.refreshMain();
                            // Id 6 moves the main screen to today and then shows the shortcuts
                            // popup, which edits the shortcut preferences itself.
                            final EngagementShortcutsPopup shortcutsPopup = new EngagementShortcutsPopup(step);
                            a_2.deviceProvider.postDelayed(new Runnable() {
                                public final void run() {
                                    shortcutsPopup.show();
                                }
                            }, 400);
                            return;
                        case 7:
                            EngagementManager.refreshMain();
                            // Id 7 moves to today and then shows the history precision popup, with
                            // no done-listener set here.
                            final EngagementAskHistoryPrecisionPopup historyPopup = new EngagementAskHistoryPrecisionPopup(step);
                            a_2.deviceProvider.postDelayed(new Runnable() {
                                public final void run() {
                                    historyPopup.show();
                                }
                            }, 400);
                            return;
                        case 8:
                            // Id 8 shows the plain popup with no screen refresh and no listener.
                            a_2.deviceProvider.postDelayed(new Runnable() {
                                public final void run() {
                                    popup.show();
                                }
                            }, 400);
                            return;
                        case 9:
                            // For premium users, id 9 builds a popup with the extra true argument.
                            // Its done-action opens the login popover on whichever activity is
                            // current when the user finishes.
                            if (Subscription.isPremium()) {
                                final EngagementPopup popup2 = new EngagementPopup(step, true);
                                popup2.setListener(new Callback() {
                                    public final void onDone() {
                                        Activity activity = ActivityRegistry.getCurrentActivity();
                                        if (activity != null) {
                                            LoginActivity.showLoginPopOver(activity, true);
                                        }
                                    }
                                });
                                a_2.deviceProvider.postDelayed(new Runnable() {
                                    public final void run() {
                                        popup2.show();
                                    }
                                }, 400);
                                return;
                            }
                            // Non-premium users get the plain popup, whose done-action opens
                            // BillingActivity from the activity current at that moment; if no
                            // activity is current, nothing opens.
                            popup.setListener(new Callback() {
                                public final void onDone() {
                                    Activity activity = ActivityRegistry.getCurrentActivity();
                                    if (activity != null) {
                                        activity.startActivity(new Intent(activity, BillingActivity.class));
                                    }
                                }
                            });
                            a_2.deviceProvider.postDelayed(new Runnable() {
                                public final void run() {
                                    popup.show();
                                }
                            }, 400);
                            return;
                        case 10:
                            // Id 10 splits on premium the same way as id 9, but the premium
                            // done-action opens MyDataActivity with PAGE_NUMBER 1 in its intent.
                            if (Subscription.isPremium()) {
                                final EngagementPopup popup3 = new EngagementPopup(step, true);
                                popup3.setListener(new Callback() {
                                    public final void onDone() {
                                        Activity activity = ActivityRegistry.getCurrentActivity();
                                        if (activity != null) {
                                            Intent intent = new Intent(activity, MyDataActivity.class);
                                            intent.putExtra("PAGE_NUMBER", 1);
                                            activity.startActivity(intent);
                                        }
                                    }
                                });
                                a_2.deviceProvider.postDelayed(new Runnable() {
                                    public final void run() {
                                        popup3.show();
                                    }
                                }, 400);
                                return;
                            }
                            // Non-premium users are again sent to BillingActivity when the popup
                            // reports done.
                            popup.setListener(new Callback() {
                                public final void onDone() {
                                    Activity activity = ActivityRegistry.getCurrentActivity();
                                    if (activity != null) {
                                        activity.startActivity(new Intent(activity, BillingActivity.class));
                                    }
                                }
                            });
                            a_2.deviceProvider.postDelayed(new Runnable() {
                                public final void run() {
                                    popup.show();
                                }
                            }, 400);
                            return;
                        // Any other id, such as 0 or 11, shows nothing, although the alert was
                        // already cancelled above.
                        default:
                            return;
                    }
                }
            }, 500);
        }
    }

    /**
     * Queues a move of MainActivity to today with delay 300. It reads
     * ActivityRegistry.mainActivity when the runnable runs, not when it is queued, and skips the
     * call if that field is null.
     */
    static void refreshMain() {
        a_2.deviceProvider.postDelayed(new Runnable() {
            public final void run() {
                MainActivity mainActivity = ActivityRegistry.mainActivity;
                if (mainActivity != null) {
                    mainActivity.goToToday();
                }
            }
        }, 300);
    }

    /**
     * Like refreshMain, but it selects the pager page that pagerAdapter.getTabByType returns for
     * type 2.
     */
    static void refreshMainDisplay() {
        a_2.deviceProvider.postDelayed(new Runnable() {
            public final void run() {
                MainActivity mainActivity = ActivityRegistry.mainActivity;
                if (mainActivity != null) {
                    mainActivity.viewPager.setCurrentItem(mainActivity.pagerAdapter.getTabByType(2));
                }
            }
        }, 300);
    }
}
