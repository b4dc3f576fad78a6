/*
 * Builds and posts the app's Android notifications: the ongoing status line with the current
 * place, room and activity, a lockscreen row of activity shortcut buttons, yes/no question
 * prompts, goal alerts, inactive and weekly-report prompts, phone-time-max and daily-review
 * notices. Nearly every builder comes from channelBuilder, which maps a fixed channel key to a
 * name and description and, on API 26+, registers the channel first. updateHistoryNotification is
 * the main entry: it compares the shared static TimeslotHistory.current slot with the ids it last
 * rendered, rebuilds only on a change or when forced, then refreshes or clears the shortcuts. Each
 * kind posts under its own fixed id (negative constants, or a goal's own id), so posting again
 * replaces the earlier one and cancel removes it.
 */
package com.galvivo.ui;

import static com.galvivo.service2.TimeslotHistory.current;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.design.b.a_2;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.RemoteViews;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.SystemUtils;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.ReleaseNotes;
import com.galvivo.data.RoomCache;
import com.galvivo.apptracking.AndroidDevice;
import com.galvivo.model.Goal;
import com.galvivo.model.TimeSlot;
import com.galvivo.display.NotificationDisplay;
import com.galvivo.display.TimeslotShortcuts;
import com.galvivo.service.BroadcastListener;
import com.galvivo.service.GalviVoService;
import com.galvivo.location.DeviceState;
import com.galvivo.location.FeatureFlags;
import com.galvivo.service2.ComputerUsage;
import com.galvivo.ui.debug.DatabaseDebugHelper;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.Tutorial;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps two snapshots of the slot last rendered, one for the status notification and one for the
 * shortcut row, so repeated calls can skip rebuilding when nothing changed; all notification ids
 * used here are fixed per kind.
 */
public class AppNotifier extends NotificationDisplay {

	final static String tag = "ab";
	
	/**
	 * Zero means no status notification is believed to be posted; cancelLocationNotification only
	 * cancels and resets when this is positive.
	 */
	private long lastNotifyTime = 0L;
	/**
	 * With the two fields below, the place, room and activity ids the status text was built from;
	 * -1 is the reset value written whenever the notification is cancelled or the tutorial text is
	 * shown.
	 */
	private long lastPlaceId = -1L;
	private long lastLocationId = -1L;
	private long lastActivityId = -1L;
	/**
	 * Static so the static helpers (showAlert, postNotification, showInactive) can post without an
	 * instance; the constructor assigns it again from the same service.
	 */
	private static NotificationManager notificationManager 
				= (NotificationManager) a_2.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Pending 20-second task from startHideShortcutsCounter; it is replaced, never stacked, when
	 * the counter is restarted.
	 */
	Timer timer;
	/**
	 * Whether the last built status showed the tutorial text; updateHistoryNotification compares
	 * it with Tutorial.isStatusOver() to spot a tutorial state flip.
	 */
	private boolean inTutorial;
	/**
	 * Reset on every status rebuild and used as the "when" time of the status, shortcut, inactive
	 * and weekly-report notifications, which orders them in the shade.
	 */
	private static long startTime = System.currentTimeMillis();
	
	// shortcuts
	
	private long lastShortcutTime = 0l;
	/**
	 * Shortcut-row snapshot, written after each shortcut post and reset to 0 / -1 by
	 * clearShortcuts and clearAllNotifications so the next updateShortcuts call rebuilds.
	 */
	private long lastShortcutPlaceId = -1L;
	private long lastShortcutLocationId = -1L;
	private long lastShortcutActivityId = -1L;
	private boolean lastShortcutState;
	private ArrayList<Long> activityIds;
	/**
	 * Per instance, unlike startTime; question notifications use appStartTime-1 as their fixed
	 * "when" time.
	 */
	private long appStartTime = System.currentTimeMillis();
	
	/**
	 * On API 26+ deletes the two channel ids that channelBuilder does not create; it registers the
	 * "2"-suffixed ones instead.
	 */
	public AppNotifier() {
		notificationManager = (NotificationManager) a_2.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
	
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.deleteNotificationChannel("CHANNEL_ID_LOCKSREEN_SHORTCUTS");
			notificationManager.deleteNotificationChannel("CHANNEL_ID_LOCATION_ACTIVITY");
		}
	}
	
	/**
	 * Refreshes the status notification (id -1) when the slot or tutorial state changed, or when
	 * force is set, then decides whether the shortcut row stays. It ends by telling the today
	 * fragment, if present, to refresh.
	 */
	@Override
	public final void updateHistoryNotification(boolean force) {
		// Read once here for the shortcut check at the end; the status code reads current directly
		// each time.
		TimeSlot slot = current;
		
		// Tracking off, or a legacy device without the flag, removes the status; a build only
		// happens when the screen is on or force is set.
		if(a_2.isTrackingOff()) {
			cancelLocationNotification();
		}
		else if (AndroidDevice.isLegacyAndroid() && !FeatureFlags.isFlag86())		
			cancelLocationNotification();
		else if(DeviceState.screenOn || force) {

			// Stays null when nothing changed, so the posting block below is skipped and no update
			// is sent.
			Notification n = null;
			// Rebuild triggers. The tutorial test is true when the stored inTutorial equals
			// isStatusOver(), i.e. the state flipped since the last build: tutorial over (true)
			// while inTutorial is still true, or tutorial running (false) after a normal build.
			// Otherwise a rebuild needs any of the three slot ids to differ from the last rendered
			// ones.
			if (force || Tutorial.isStatusOver()==inTutorial || (current!=null && (
				current.appId != lastPlaceId 
				||  current.titleId != lastLocationId 
				||  current.labelId != lastActivityId))) {
				
				String text;
				
				// Normal text is built only after the tutorial is over and a slot exists;
				// otherwise the tutorial branch shows fixed text.
				if (Tutorial.isStatusOver() && current!=null) {
					inTutorial = false;
					lastPlaceId = current.appId;
					lastLocationId = current.titleId;
					lastActivityId = current.labelId;
					
					String place;
					// A place id of 0 has no stored name, so a fixed label is used instead of a
					// lookup.
					if (lastPlaceId == 0L) {
						place = "Unknown place";
					} else {
						String placeName = PlaceStore.getPlaceName(lastPlaceId);
						String locationName = RoomCache.getRoomName(lastLocationId);						
						// A room id of 0 or an empty room name leaves just the capitalized place
						// name; otherwise the format is "Place : Room".
						if (lastLocationId == 0L || locationName.isEmpty()) {
							place =  StringMathUtil.capitalize(placeName);
						} else {
							place = StringMathUtil.capitalize(placeName) + " : " + locationName;
						}
					}
					
					String activity = ActivityCache.getKey(lastActivityId);
					// Id 0 or an empty key falls back to a fixed activity label, so the text never
					// ends in an empty activity.
					if (lastActivityId == 0L || activity.isEmpty()) {
						activity = "unknown activity";
					}
					// Place budget shrinks as the activity grows, but never below 20 characters.
					// Example: activity "working" (7) gives 37-7=30; a 40-character place exceeds
					// 30 and is cut to max(20,28)=28 chars plus "..., working". A 25-character
					// activity gives 12, raised to 20, and a longer place is cut to 20 chars.
					int placeLength = Math.max(20,37-activity.length());
					if (place.length()>placeLength) {
						text = place.substring(0, Math.min(place.length(), Math.max(20, placeLength-2) )) + "..., " + activity;
					} else {
						text = place + ", " + activity; 
					}
										
				} else {
					// Resetting the ids to -1 lets the first non-tutorial build after this differ
					// from the snapshot.
					inTutorial = true;
					
					lastPlaceId = -1L;
					lastLocationId = -1L;
					lastActivityId = -1L;
					
					text = "In tutorial";
				}
				
				// Used only as the ticker text; a debug build takes precedence over the
				// release-notes marker.
				String basicTitle = "Smarter Time";
				if (DatabaseDebugHelper.isDebugBuild) {                                                     
					basicTitle = "Smarter Time (DEBUG)";
				} else if (ReleaseNotes.hasUnseenReleaseNotes()) {
					basicTitle = "Smarter Time (new version)";
				}
				// Refreshed here so the shortcut row, built with startTime-1, sorts just below
				// this status.
				startTime = System.currentTimeMillis();
				// Ongoing, status category, private visibility (0) and no shown time; setWhen only
				// orders it against the other notifications.
				NotificationCompat.Builder builder = channelBuilder("CHANNEL_ID_LOCATION_ACTIVITY2")
						.setSmallIcon(R.drawable.galvivo_notification)
						.setColor(ActivityIconManager.purpleColor)
						.setOnlyAlertOnce(false)
						.setWhen(startTime)
						.setShowWhen(false)
						.setOngoing(true)
						.setAutoCancel(true)
						.setCategory("status")
						.setVisibility(0)
					    .setTicker(basicTitle)
					    ;

				// Preference 283 drops it to minimum priority (-2) and secret visibility (-1) on
				// older systems; on API 26+ channelBuilder routes the same preference to a silent
				// channel.
				if (AppPreferences.getBoolean(283)) {
					builder.setPriority(-2);
					builder.setVisibility(-1);
				}
				// Before Android N the title is a fixed app name with the text below; from N on,
				// the text alone goes in the title and the content line is cleared.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				    if (a_2.isFullTracker()) {
				    	builder.setContentTitle("Smarter Time");
						builder.setContentText(text);
					} else {
						builder.setContentTitle("My Phone Time");
						builder.setContentText("Tracking app usage");
					}							
				} else {
					if (a_2.isFullTracker()) {
						if (text.isEmpty()) 
							builder.setContentTitle(null);
						else 
							builder.setContentTitle(text);
						builder.setContentText(null);			
					} else {
						builder.setContentTitle("Tracking app usage");
						builder.setContentText(null);
					}
				}
	
				
				// Tap target depends on isFullTracker; "goto_current" is set either way, and
				// MainActivity is put in the back stack below it.
				Intent intent;
				if (a_2.isFullTracker())
					intent = new Intent(a_2.appContext, MainActivity.class);
				else
					intent = new Intent(a_2.appContext, PhoneTimeActivity.class);
				intent.putExtra("goto_current", true);			
				
				// If building the back stack throws, the exception is dropped and the notification
				// is posted with no tap action.
				try {
					TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(a_2.appContext);
					taskStackBuilder.addParentStack(MainActivity.class);
					taskStackBuilder.addNextIntent(intent);
					// Request code -1 matches the notification id; FLAG_UPDATE_CURRENT replaces
					// the extras of any earlier PendingIntent with that code.
					builder.setContentIntent(taskStackBuilder.getPendingIntent(-1, PendingIntent.FLAG_UPDATE_CURRENT));
				} catch (RuntimeException re) {
				}
				
				n = builder.build();
			}
			
			// While the service exists but has not been started, the status becomes its foreground
			// notification under id -1; later builds use notify with the same id, which updates it
			// in place. With no service instance nothing is posted, yet lastNotifyTime is still
			// set below.
			if (n != null) {
				if(GalviVoService.getInstance() != null && ! GalviVoService.wasStarted) {
					GalviVoService.getInstance().startForeground(-1, n);
				}
				else if(GalviVoService.getInstance() != null) {
					notificationManager.notify(-1, n);
				}
				else {
					GalviVoService.getInstance();
				}
				lastNotifyTime = System.currentTimeMillis();
			}
		}
		
		
		// Shortcuts are cleared when tracking is off, preference 16 is false, there was no slot at
		// entry, the API is below 21, or preference 335 is set; preference 269 is also needed to
		// keep them while tracking or with the screen off.
		if (a_2.isTrackingOff() || 
				!AppPreferences.getBoolean(16) ||
				slot == null ||
				Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ||
				AppPreferences.getBoolean(335) || 
				( ( DeviceState.isTracking() || !DeviceState.screenOn ) && AppPreferences.getBoolean(269) == false ) ) {
			
			clearShortcuts();
		} else {
			updateShortcuts(force);			
		}
		
		if (ActivityRegistry.todayFragment!=null)
			ActivityRegistry.todayFragment.updateCurrentActivity();
	}	
	
	

	/**
	 * Guarded by lastNotifyTime so repeated calls while tracking is off do no work; the id reset
	 * makes the next allowed update rebuild.
	 */
	private void cancelLocationNotification() {
		if(lastNotifyTime > 0) {
			notificationManager.cancel(-1);
			lastNotifyTime = 0;
			lastPlaceId = -1L;
			lastLocationId = -1L;
			lastActivityId = -1L;
		}
	}
	
	/**
	 * Removes the question notification, which the instance postNotification posts under id -4.
	 */
	@Override
	public final void hideNotification() {
		notificationManager.cancel(-4);
	}
	
	/**
	 * Id -5 is reserved for alerts that callers build themselves and pass to showAlert.
	 */
	public static void cancelAlert() {
		notificationManager.cancel(-5);
	}

	public static void showAlert(Notification n) {
		notificationManager.notify(-5, n);
	}
	
	/**
	 * Posts a question under id -4, only in full-tracker mode. With confirm set it is a plain
	 * ongoing notification with body text that opens MainActivity; otherwise it carries a custom
	 * layout whose buttons broadcast com.galvivo.questions.confirm with confirm 1 or 0, and
	 * swiping it away sends -1.
	 */
	@Override
	public final void postNotification(String body, boolean shortBody, boolean longBody, boolean confirm) {
		Notification n = null;
		if (! a_2.isFullTracker())
			return;
		
		if (confirm) {

			// Ongoing and alert-once, with defaults 4 (lights); appStartTime-1 keeps its sort
			// position fixed across reposts.
			NotificationCompat.Builder	builder = channelBuilder("CHANNEL_ID_QUESTIONS")			
					.setSmallIcon(R.drawable.galvivo_notification)
					.setColor(ActivityIconManager.purpleColor)
					.setOnlyAlertOnce(true)
					.setWhen(appStartTime-1)
					.setShowWhen(false)
					.setOngoing(true)
					.setDefaults(4)
					.setAutoCancel(true)
					.setCategory(Notification.CATEGORY_STATUS)
					.setVisibility(0);							
				
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				builder.setContentTitle("Smarter Time");
				builder.setContentText(body);
			} else {
				builder.setContentTitle(body);
				builder.setContentText(null);
			}

			Intent intent = new Intent(a_2.appContext, MainActivity.class);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(a_2.appContext);
			stackBuilder.addParentStack(MainActivity.class);
			stackBuilder.addNextIntent(intent);
			
			PendingIntent pintent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pintent);
			builder.setContentIntent(pintent);

			n = builder.build();
		} else {

			Intent yesIntent = new Intent("com.galvivo.questions.confirm");
			yesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			yesIntent.putExtra("confirm", 1);
			// Request codes 56 and 57 keep the yes and no PendingIntents apart: both intents share
			// an action and differ only in extras, which PendingIntent matching ignores.
			PendingIntent yesPendingIntent = PendingIntent.getBroadcast(a_2.appContext, 56, yesIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			Intent noIntent = new Intent("com.galvivo.questions.confirm"); 
			noIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			noIntent.putExtra("confirm", 0);
			PendingIntent noPendingIntent = PendingIntent.getBroadcast(a_2.appContext, 57, noIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			

			// Build the RemoteViews object
			RemoteViews remoteViews;
			// shortBody picks the yes/no layout; otherwise the confirm/edit layout is used, with
			// the edit button hidden unless longBody is set. The "no" intent drives the edit
			// button there.
			if (shortBody) {
				remoteViews = new RemoteViews(a_2.appContext.getPackageName(), R.layout.question_yes_no_notification);
				remoteViews.setOnClickPendingIntent (R.id.imageViewYes, yesPendingIntent);
				remoteViews.setOnClickPendingIntent (R.id.imageViewNo, noPendingIntent);
			} else {
				remoteViews = new RemoteViews(a_2.appContext.getPackageName(), R.layout.question_yes_edit_notification);
				remoteViews.setOnClickPendingIntent (R.id.imageViewConfirm, yesPendingIntent);
				remoteViews.setOnClickPendingIntent (R.id.imageViewEdit, noPendingIntent);
				if (!longBody)
					remoteViews.setViewVisibility(R.id.imageViewEdit, View.GONE);
			}


			remoteViews.setTextViewText(R.id.question_text, body);
			remoteViews.setTextColor(R.id.question_text, Color.DKGRAY);

			// The custom view replaces the standard title and text; this one is public (visibility
			// 1) and not ongoing, unlike the confirm variant.
			NotificationCompat.Builder builder = channelBuilder("CHANNEL_ID_QUESTIONS")
					.setSmallIcon(R.drawable.galvivo_notification)
					.setColor(ActivityIconManager.purpleColor)
					.setContent(remoteViews)
					.setOnlyAlertOnce(false)
					.setWhen(appStartTime-1)
					.setShowWhen(false)
					.setDefaults(4)
					.setAutoCancel(true)
					.setCategory(Notification.CATEGORY_STATUS)
					.setVisibility(1);

			// The dismiss broadcast uses request code 0 and confirm -1, so a receiver can tell a
			// swipe from either button.
			Intent dismissIntent = new Intent("com.galvivo.questions.confirm"); 
			dismissIntent.putExtra("confirm", -1);
			dismissIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	builder.setDeleteIntent(PendingIntent.getBroadcast(a_2.appContext, 0, dismissIntent, 
    				PendingIntent.FLAG_UPDATE_CURRENT));

			n = builder.build();
		}

		postNotification(-4, n);
	}

	
	// SHORTCUTS
	
	@Override
	public final void startHideShortcutsCounter() {
		if(timer != null) timer.cancel();
		timer = new Timer();
	    timer.schedule(new TimerTask() {
	       @Override
	       public void run() {
	           clearShortcuts();
	        	   
	           timer.cancel();
	       }
	    }, 20000);		
	}
	
	/**
	 * Rebuilds the shortcut row (id -2) only in full-tracker mode, and only when forced, when the
	 * slot ids or the ComputerUsage.refreshSession() result differ from the snapshot, or when an
	 * hour (3,600,000 ms) has passed since the last post.
	 */
	@TargetApi(21)
	private void updateShortcuts(boolean force) {
		if (!a_2.isFullTracker())
			return;
		

		if (force ||
			current.appId != lastShortcutPlaceId || current.titleId != lastShortcutLocationId ||
			current.labelId != lastShortcutActivityId || ComputerUsage.refreshSession() != lastShortcutState ||
			System.currentTimeMillis() - lastShortcutTime >= 3600*1000L) {
			
			RemoteViews remoteViews = new RemoteViews(a_2.appContext.getPackageName(), R.layout.notification_shortcuts);

			// Preference 269 makes the row ongoing; in updateHistoryNotification the same
			// preference keeps the row while tracking or with the screen off.
			boolean silent = AppPreferences.getBoolean(269);
			
			NotificationCompat.Builder builder = channelBuilder("CHANNEL_ID_LOCKSREEN_SHORTCUTS2")
					.setSmallIcon(R.drawable.galvivo_notification)
					.setContent(remoteViews)
					.setOnlyAlertOnce(false)
					.setWhen(startTime-1) //put it up to modify button state each time activity clicked
					.setShowWhen(false)
					.setOngoing(silent);
			builder.setAutoCancel(true);
				    builder.setCategory("status");
				    builder.setVisibility(0);

			
			// number of shortcuts that fit: screen width minus 16dp padding on both sides, 51dp per shortcut
			int shortcutsNumber = (int)Math.floor(((int)SystemUtils.getScreenWidthDp(a_2.appContext) - 16 - 16) / 51.0);
			
			activityIds = TimeslotShortcuts.getShortcuts(current,shortcutsNumber);
			int size = activityIds.size();
			// fill up till max supported shortcuts on lockscreen available
			for(int i = 1; i <= 9; i++) {
				if (i<=shortcutsNumber && i<=size)
					setShortcut(remoteViews, activityIds.get(i-1), i);
				else
					setShortcut(remoteViews, TimeslotShortcuts.SPECIAL_ID, i);
			}
			
			// Broadcast on swipe-away; request code 0 with FLAG_UPDATE_CURRENT reuses a single
			// PendingIntent.
			Intent intent = new Intent("com.galvivo.shortcuts.dismiss");		
        	
			PendingIntent pendingIntent = PendingIntent.getBroadcast(a_2.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        	builder.setDeleteIntent(pendingIntent);
			
			postNotification(-2, builder.build());
	        
	        // Snapshot is written only after posting; refreshSession() is called again here, so
	        // the stored state is its value at this moment.
	        lastShortcutTime = System.currentTimeMillis();
	        lastShortcutPlaceId = current.appId;
	        lastShortcutLocationId = current.titleId;
	        lastShortcutActivityId = current.labelId;
	        lastShortcutState = ComputerUsage.refreshSession();
		}
	}
	
	/**
	 * Binds slot i (1–9) to an activity id. Each slot's PendingIntent uses request code i, since
	 * the nine intents share one action and would otherwise collapse into one PendingIntent. For i
	 * outside 1–9, viewId stays 0 and nothing is changed.
	 */
	private static void setShortcut(RemoteViews remoteViews, long activityId, int i) {
		Intent intent = new Intent("com.galvivo.activity.click");
		intent.putExtra("activity_id", activityId);
		intent.putExtra("position", i-1); // because our numbers start with 1 and position with 0
		PendingIntent pendingIntent = PendingIntent.getBroadcast(a_2.appContext, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
		int viewId = 0;
		if (i==1) viewId = R.id.imageViewShortcutNotification1;
		else if (i==2) viewId = R.id.imageViewShortcutNotification2;
		else if (i==3) viewId = R.id.imageViewShortcutNotification3;
		else if (i==4) viewId = R.id.imageViewShortcutNotification4;
		else if (i==5) viewId = R.id.imageViewShortcutNotification5;
		else if (i==6) viewId = R.id.imageViewShortcutNotification6;
		else if (i==7) viewId = R.id.imageViewShortcutNotification7;
		else if (i==8) viewId = R.id.imageViewShortcutNotification8;
		else if (i==9) viewId = R.id.imageViewShortcutNotification9;
		
		boolean isComputer = false;
		if (viewId != 0) {
			Bitmap iconBitmap = null;
			// SPECIAL_ID hides the slot, LOCKSCREEN_ID shows a fixed computer drawable, and any
			// other id gets a bitmap, with the second argument true when
			// TimeslotShortcuts.isSelected reports it.
			if (activityId==TimeslotShortcuts.SPECIAL_ID) {
				// hide
				remoteViews.setViewVisibility(viewId, View.GONE);
			} else if (activityId==TimeslotShortcuts.LOCKSCREEN_ID) {
				remoteViews.setViewVisibility(viewId, View.VISIBLE);
				remoteViews.setImageViewResource(viewId, R.drawable.activity_computer); // computer icon, not shortcut!
				isComputer = true;
			} else if (TimeslotShortcuts.isSelected(activityId)) {
				remoteViews.setViewVisibility(viewId, View.VISIBLE);
				iconBitmap = ActivityIconManager.getIconBitmap(activityId, true);
			} else {
				remoteViews.setViewVisibility(viewId, View.VISIBLE);
				iconBitmap = ActivityIconManager.getIconBitmap(activityId, false);
			}
			
			// A missing bitmap falls back to the help drawable, so a visible slot never shows an
			// empty image.
			if (!isComputer) { 
				if (iconBitmap != null)
					remoteViews.setImageViewBitmap(viewId, iconBitmap);
				else
					remoteViews.setImageViewResource(viewId,R.drawable.ic_action_help); // question mark
			}
			// Set even on hidden slots, so each slot's PendingIntent is always refreshed with the
			// current id.
			remoteViews.setOnClickPendingIntent(viewId, pendingIntent);
		}
	}
	/**
	 * Cancels every notification of the app and resets both snapshots so the next updates rebuild.
	 * inTutorial is left as is, and a SecurityException from cancelAll skips the resets.
	 */
	@Override
	public final void clearAllNotifications() {
		try {
			notificationManager.cancelAll();
			lastNotifyTime = 0;
			lastPlaceId = -1L;
			lastLocationId = -1L;
			lastActivityId = -1L;
			lastShortcutTime = 0;
			lastShortcutPlaceId = -1L;
			lastShortcutLocationId = -1L;
			lastShortcutActivityId = -1L;
			
		} catch (SecurityException e) {
			// ignored
		}
	}

	/**
	 * Posts or removes one notification per goal, keyed by the goal id cast to int. That id is
	 * also the request code of both PendingIntents, so goals don't overwrite each other's intents.
	 * A null goal is logged and ignored.
	 */
	@Override
	public final void displayGoalNotification(Goal goal, boolean hide) {
		if (!a_2.isFullTracker())
			return;
		
		if (goal == null) {
			com.crashlytics.android.a_2.a("Tried to call display goal notif with null goal");
			return;
		}
		
		if (hide) {
			notificationManager.cancel((int)goal.id);
			return;
		}
		
		Intent intent = new Intent(a_2.appContext, GoalEditActivity.class);
		intent.putExtra("goal_id", goal.id);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The action is set to the goal name, so intents for different goals also differ in
		// action.
		intent.setAction(goal.name);
		PendingIntent pendingIntent = PendingIntent.getActivity(a_2.appContext, (int)goal.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder builder = channelBuilder("CHANNEL_ID_GOALS")					
				.setSmallIcon(R.drawable.galvivo_notification)
				.setColor(ActivityIconManager.purpleColor)
				.setOnlyAlertOnce(true)						
				.setDefaults(4)
				.setContentIntent(pendingIntent);
		
		// Example: name "Sport" and status "done" give "Goal Sport: done".
		String title = String.format("Goal %s: %s", goal.name, goal.notificationStatus);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			builder.setContentTitle("Smarter Time");
			builder.setContentText(title);
		} else {
			if (title == null || title.isEmpty())
				builder.setContentTitle(null);
			else
				builder.setContentTitle(title);
			builder.setContentText(null);
		}

		
		
		Intent dismissIntent = new Intent("com.galvivo.goal.dismiss");
		dismissIntent.putExtra("goal_id", goal.id);
    	builder.setDeleteIntent(PendingIntent.getBroadcast(a_2.appContext, (int)goal.id, dismissIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT));
		
		postNotification((int)goal.id, builder.build());
	}


	/**
	 * Removes the shortcut row and resets its snapshot so the next updateShortcuts call always
	 * rebuilds. It is also called from the Timer thread of startHideShortcutsCounter.
	 */
	public final void clearShortcuts() {
		notificationManager.cancel(-2);
			lastShortcutTime = 0;
			lastShortcutPlaceId = -1L;
			lastShortcutLocationId = -1L;
			lastShortcutActivityId = -1L;
	}


	/**
	 * Static one-shot flags; this class sets them and never clears them, so each prompt is posted
	 * at most once while the class stays loaded.
	 */
	private static boolean offNotificationShown;
	private static boolean weeklyReportShown;
	
	/**
	 * Posts the "off" prompt under id -3 when preference 80 holds a nonzero time already in the
	 * past and the prompt has not been shown yet.
	 */
	public static void showInactive() {
		if (! a_2.isFullTracker())
			return;
		
		// Notify inactive state 
		
		long reactivateTime = AppPreferences.getLong(80);	
		

		if (! offNotificationShown && reactivateTime != 0L && reactivateTime < System.currentTimeMillis()) {
			
			NotificationCompat.Builder builder = channelBuilder("CHANNEL_ID_DEFAULT")					
					.setSmallIcon(R.drawable.galvivo_notification)
					.setColor(ActivityIconManager.purpleColor)
					.setContentTitle("Smarter Time is OFF")
					.setContentText("Click to reactivate")
					.setOnlyAlertOnce(true)
						.setWhen(startTime)
					.setShowWhen(false)
					.setOngoing(false)
					.setDefaults(4)
					.setAutoCancel(true)
						.setCategory("status")
						.setVisibility(0);							
		

			// setClass makes this an explicit broadcast delivered only to
			// BroadcastListenerReceiver; the dismiss intent below does the same.
			Intent intent = new Intent("com.galvivo.activate.click").setClass(a_2.appContext, BroadcastListener.BroadcastListenerReceiver.class);	

        	PendingIntent pendingIntent = PendingIntent.getBroadcast(a_2.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			builder.setContentIntent(pendingIntent);
			
			Intent dismissIntent = new Intent("com.galvivo.activate.dismiss").setClass(a_2.appContext, BroadcastListener.BroadcastListenerReceiver.class);   
        	builder.setDeleteIntent(PendingIntent.getBroadcast(a_2.appContext, 0, dismissIntent, 
    				PendingIntent.FLAG_UPDATE_CURRENT));
			
			// Id -3 is shared with the weekly report, so posting one replaces the other if both
			// are up.
			postNotification(-3, builder.build());
			

			offNotificationShown = true;
		}
		

	}
	
	/**
	 * Posts the weekly-report prompt under id -3 once, only in full-tracker mode and only while
	 * preference 82 is true.
	 */
	public static void showWeeklyReport() {
        if (!a_2.isFullTracker())
            return;
        
	    if (AppPreferences.getBoolean(82) &&
	    		!weeklyReportShown) {
	    	
		    NotificationCompat.Builder builder = channelBuilder("CHANNEL_ID_DEFAULT")                   
		            .setSmallIcon(R.drawable.galvivo_notification)
		            .setColor(ActivityIconManager.purpleColor)
		            .setOnlyAlertOnce(true)
		                .setWhen(startTime)
		            .setShowWhen(false)
		            .setOngoing(false)
		            .setDefaults(4)
		            .setAutoCancel(true)
		                .setCategory("status")
		                .setPriority(0)
		                .setVisibility(0);
		    
		    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
		        builder.setContentTitle("Smarter Time Weekly Report");
		        builder.setContentText("Click to show your weekly Report");
		    } else {
		        builder.setContentTitle("Weekly Report");
		        builder.setContentText("Click to show your weekly Report");
		    }


		    Intent intent = new Intent(a_2.appContext, WeeklyReportFullActivity.class); 
		            
		    // SINGLE_TOP with CLEAR_TOP reuses an existing report activity instead of stacking a
		    // new one; MainActivity is added as its parent in the back stack.
		    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);             
		    intent.putExtra(" ", true);
		    intent.setAction(Intent.ACTION_MAIN);
		    intent.addCategory(Intent.CATEGORY_LAUNCHER);

		    TaskStackBuilder stackBuilder = TaskStackBuilder.create(a_2.appContext);            
		    stackBuilder.addParentStack(MainActivity.class);
		    stackBuilder.addNextIntent(intent);
		    
		    PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

		    builder.setContentIntent(pendingIntent);
		    
		    Intent dismissIntent = new Intent("com.galvivo.weeklyreport.dismiss");        
		    builder.setDeleteIntent(PendingIntent.getBroadcast(a_2.appContext, 0, dismissIntent, 
		            PendingIntent.FLAG_UPDATE_CURRENT));
		    
		    postNotification(-3, builder.build());
		    

		    weeklyReportShown = true;
	    }
	}

	

	/**
	 * Shared gate for most posts: outside full-tracker mode the notification is silently dropped.
	 */
	private static void postNotification(int id, Notification n) {
		if (! a_2.isFullTracker())
			return;
		
		notificationManager.notify(id, n);
	}

	/**
	 * Turns a channel key into a NotificationCompat.Builder. Three switches run in sequence: key
	 * to display name, key to an index, and index to description; an unknown key throws
	 * RuntimeException before any channel is created. On API 26+ the channel is created (or its
	 * name and description updated) on every call.
	 */
	public static NotificationCompat.Builder channelBuilder(String channelId) {
		Context context = a_2.appContext;
		
		String channelName;
		String channelDescription;
		String channelNameString = "";
		
		switch (channelId) {
		case "CHANNEL_ID_LOCATION_ACTIVITY2":
			channelNameString = "Location and activity";
			break;
		case "CHANNEL_ID_PHONE_TIME_MAX":
			channelNameString = "Phone time max";
			break;
		case "CHANNEL_ID_DEFAULT":
			channelNameString = "Smarter Time";
			break;
		case "CHANNEL_ID_GOALS":
			channelNameString = "Goals";
			break;
		case "CHANNEL_ID_LOCKSREEN_SHORTCUTS2":
			channelNameString = "Lock screen activity shortcuts";
			break;
		case "CHANNEL_ID_PHONE_TIME":
			channelNameString = "My Phone Time";
			break;
		case "CHANNEL_ID_QUESTIONS":
			channelNameString = "Questions";
			break;
		case "CHANNEL_ID_REVIEW":
			channelNameString = "Review your timeline";
			break;
		default:
			throw new RuntimeException("Notification channel id is not recognized");
		}
		channelName = channelNameString;
			
		String channelIdString = "";
		int channelId0 = -1;
		switch (channelId) {
		case "CHANNEL_ID_LOCATION_ACTIVITY2":
			channelId0 = 1;
			break;
		case "CHANNEL_ID_LOCKSREEN_SHORTCUTS2":
			channelId0 = 0;
			break;
		case "CHANNEL_ID_QUESTIONS":
			channelId0 = 3;
			break;
		case "CHANNEL_ID_GOALS":
			channelId0 = 2;
			break;
		case "CHANNEL_ID_PHONE_TIME_MAX":
			channelId0 = 5;
			break;
		case "CHANNEL_ID_REVIEW":
			channelId0 = 6;
			break;
		case "CHANNEL_ID_PHONE_TIME":
			channelId0 = 7;
			break;
		case "CHANNEL_ID_DEFAULT":
			channelId0 = 4;
			break;
		default:
			throw new RuntimeException("Notification channel id is not recognized");
		}
		

		
		switch (channelId0) {
		case 0:
			channelIdString = "Lock screen activity shortcuts notification";
			break;
		case 1:
			channelIdString = "Smarter Time location and activity notification";
			break;
		case 2:
			channelIdString = "Goals notifications";
			break;
		case 3:
			channelIdString = "Questions notifications";
			break;
		case 4:
			channelIdString = "Smarter Time general notifications";
			break;
		case 5:
			channelIdString = "Phone time max notification";
			break;
		case 6:
			channelIdString = "Review your timeline";
			break;
		case 7:
			channelIdString = "Review your phone time";
			break;	
		default:
			throw new RuntimeException("Notification channel id is not recognized");
		}
		channelDescription = channelIdString;

		
		NotificationManager nmg = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	      int importance = NotificationManager.IMPORTANCE_HIGH;
	      // The status channel with preference 283 or 335 becomes minimum importance under a
	      // separate id. Android keeps an existing channel's importance, so only a different
	      // channel id lets the lower importance take effect; the builder below is bound to that
	      // substituted id.
	      if (channelId.equals("CHANNEL_ID_LOCATION_ACTIVITY2") && 
	    		  ( AppPreferences.getBoolean(283)  ||
	    		  AppPreferences.getBoolean(335))
	    		  ) {
	          importance = NotificationManager.IMPORTANCE_MIN;
	          channelId = "CHANNEL_ID_LOCATION_ACTIVITY_SILENT";
	        } else if (channelId.equals("CHANNEL_ID_REVIEW")) {
	        	importance = NotificationManager.IMPORTANCE_HIGH;
		    }else if (channelId.equals("CHANNEL_ID_PHONE_TIME")) {
	        	importance = NotificationManager.IMPORTANCE_HIGH;
		    } else {
	    	  // Every key other than review, phone time, or silenced status lands here; the HIGH
	    	  // set at the start only holds for review and phone time.
	    	  importance = NotificationManager.IMPORTANCE_LOW;
	      }
	      NotificationChannel nc = new NotificationChannel(channelId, channelName, importance);
	      
	      // Badges are off for the persistent status, shortcut and phone-time channels and on for
	      // the rest.
	      if (channelId.equals("CHANNEL_ID_LOCATION_ACTIVITY2") || 
	    		  channelId.equals("CHANNEL_ID_LOCATION_ACTIVITY_SILENT") ||
	    		  channelId.equals("CHANNEL_ID_LOCKSREEN_SHORTCUTS2") ||
	    		  channelId.equals("CHANNEL_ID_PHONE_TIME")
	    		  ) 
		        nc.setShowBadge(false);	      
	      else
	    	  nc.setShowBadge(true);
	      nc.setDescription(channelDescription);

	      nmg.createNotificationChannel(nc);
	    }

		// Before API 26 the channel id is stored by the compat builder but has no effect.
		return new NotificationCompat.Builder(context, channelId);
	}
	
	/**
	 * Preference 252 holds the last seen "notifications blocked" state; an analytics event is
	 * logged only when it changes, so repeated calls don't log duplicates.
	 */
	public static void checkNotificationPermission() {
		boolean was = AppPreferences.getBoolean(252);
		// True when notifications are disabled for the app, despite the variable name.
		boolean permission = ! NotificationManagerCompat.from(a_2.appContext).areNotificationsEnabled();
		if (permission != was) {
			AppPreferences.setBoolean(252, permission);
			if (permission) {
				a_2.analyticsEvents.logEvent("APP_PERMISSIONS", "notifications_blocked");
			} else {
				a_2.analyticsEvents.logEvent("APP_PERMISSIONS", "notifications_unblocked");
			}
		}		
	}
	
	/**
	 * A non-null status posts the phone-time-max notice under id -6; null cancels it. Preference
	 * 330 makes it ongoing, and preference 331 is set true each time it is posted.
	 */
	@Override
	public final void displayPhoneTimeNotification(String status){

		if (! a_2.isFullTracker())
			return;
		
		if (status != null) {
	        NotificationCompat.Builder builder = channelBuilder("CHANNEL_ID_PHONE_TIME_MAX")
	                .setSmallIcon(R.drawable.galvivo_notification)
	                .setColor(ActivityIconManager.purpleColor)
	                .setContentTitle("Smarter Time Time Max Phone")
	                .setContentText(status)
	                .setOnlyAlertOnce(false)
	                .setOngoing(false)
	                .setVisibility(1);
	        
	        if (AppPreferences.getBoolean(330))
	        	builder.setOngoing(true);

	        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
	            builder.setContentTitle("Smarter Time Phone Time Max");
	            builder.setContentText(status);
	        } else {
	            if (status.isEmpty())
	                builder.setContentTitle(null);
	            else
	                builder.setContentTitle(status);
	            builder.setContentText(null);
	        }

	        Intent intent = new Intent(a_2.appContext, MainActivity.class);                      
	        intent.putExtra("goto_coach", true);

	        TaskStackBuilder stackBuilder = TaskStackBuilder.create(a_2.appContext);            
	        stackBuilder.addParentStack(MainActivity.class);
	        stackBuilder.addNextIntent(intent);
	        
	        // Request code -6 matches the notification id; the tap opens MainActivity with
	        // "goto_coach".
	        PendingIntent pendingIntent = stackBuilder.getPendingIntent(getPhoneTimeMaxId(), PendingIntent.FLAG_UPDATE_CURRENT);

	        builder.setContentIntent(pendingIntent);

	        Intent dismissIntent = new Intent("com.galvivo.notification.phone.max.time.dismiss");
	        builder.setDeleteIntent(PendingIntent.getBroadcast(a_2.appContext, 0, dismissIntent, 
	                PendingIntent.FLAG_UPDATE_CURRENT));
	        Notification n = builder.build();
	                        
	        AppPreferences.setBoolean(331, true);
	        if (n!=null)
	        	notificationManager.notify(getPhoneTimeMaxId(), n);
		} else {
			// A local NotificationManager shadows the static field here; any exception from cancel
			// is dropped.
			NotificationManager notificationManager = (NotificationManager) a_2.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
	        try {
	           notificationManager.cancel(getPhoneTimeMaxId());
	        } catch(Exception e) {
	        }
		}

	}
	
	/**
	 * Shared with callers outside this class so they can cancel or identify this notice by id.
	 */
	public static int getPhoneTimeMaxId() {
		return -6;
	}
	

	/**
	 * Starts the AlertDisplay service unless the foreground package's id is in the list from
	 * loadDeviceIds. Starting a service can throw IllegalStateException on API 26+ when the app is
	 * in the background; that is reported and otherwise ignored.
	 */
	@Override
	public final void alarmPhoneTimeMax() {
		
		// Ensure whitelisted apps are ignored
		ArrayList<Long> whitelist = android.arch.lifecycle.v.loadDeviceIds();
       String foreApp = a_2.deviceProvider.getForegroundPackage();
       long foreApp_id = ActivityCache.findIdByNumber(foreApp);
        
        if(!whitelist.contains(foreApp_id)) {
                Intent timerIntent = new Intent(a_2.appContext, AlertDisplay.class);

                try {
                        a_2.appContext.startService(timerIntent);
                } catch (IllegalStateException e) {
                        com.crashlytics.android.a_2.a(e);
                }
        }
	}

			/**
			 * Runs WatchlistOverlayService only while the foreground app has a nonzero id found in
			 * the list from loadIdList. Every other outcome stops it, including an empty package
			 * name and any exception.
			 */
			@Override
			public final void displayWatchlistChatHead() {
				try{
					ArrayList<Long> blacklist_bg = android.arch.lifecycle.t.loadIdList();
					
					String foregroundApp = a_2.deviceProvider.getForegroundPackage();
					long fApp = ActivityCache.findIdByNumber(foregroundApp);
					                
					if(fApp != 0 && blacklist_bg.contains(fApp)) {
	                a_2.appContext.startService(new Intent(a_2.appContext, WatchlistOverlayService.class));
				}
				
				else if(foregroundApp == null || foregroundApp.isEmpty()) {
					a_2.appContext.stopService(new Intent(a_2.appContext, WatchlistOverlayService.class));
				}
				else {
					a_2.appContext.stopService(new Intent(a_2.appContext, WatchlistOverlayService.class));
		        }

		        
				}catch (Exception e) {
					a_2.appContext.stopService(new Intent(a_2.appContext, WatchlistOverlayService.class));

				}
			}
			
			/**
			 * Same pattern as the phone-time-max notice but under id -7, with high priority (1)
			 * and a tap that opens MainActivity with "goto_review"; a null status cancels it.
			 */
			@Override
			public final void displayDailyReview(String status){

                if (!a_2.isFullTracker())
                    return;
                
                if (status != null) {
    	            NotificationCompat.Builder builder = channelBuilder("CHANNEL_ID_REVIEW")
    	                    .setSmallIcon(R.drawable.galvivo_notification)
    	                    .setColor(ActivityIconManager.purpleColor)
    	                    .setContentTitle("Smarter Time")
    	                    .setContentText(status)
    	                    .setOnlyAlertOnce(false)
    	                    .setOngoing(false)
    	                    .setPriority(1)
    	                    .setVisibility(1);
	                
    	            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
    	                builder.setContentTitle("Smarter Time");
    	                builder.setContentText(status);
    	            } else {
    	                if (status.isEmpty())
    	                    builder.setContentTitle(null);
    	                else
    	                    builder.setContentTitle(status);
    	                builder.setContentText(null);
    	            }

    	            Intent intent = new Intent(a_2.appContext, MainActivity.class);                      
    	            intent.putExtra("goto_review", true);
    	
    	            TaskStackBuilder stackBuilder = TaskStackBuilder.create(a_2.appContext);
    	            stackBuilder.addParentStack(MainActivity.class);
    	            stackBuilder.addNextIntent(intent);
    	            
    	            // Request code -7 matches the notification id, keeping this PendingIntent
    	            // apart from the -6 phone-time one that also targets MainActivity.
    	            PendingIntent pendingIntent = stackBuilder.getPendingIntent(-7, PendingIntent.FLAG_UPDATE_CURRENT);
	       
    	            builder.setContentIntent(pendingIntent);           
    	            
    	            Intent dismissIntent = new Intent("com.galvivo.notification.phone.review.dismiss");           
    	            builder.setDeleteIntent(PendingIntent.getBroadcast(a_2.appContext, 0, dismissIntent, 
    	                    PendingIntent.FLAG_UPDATE_CURRENT));
    	            Notification n = builder.build();
	                            
	           if (n!=null)
	        	   notificationManager.notify(-7, n);
                } else {
                    notificationManager.cancel(-7);
	            }
			}
			
}
