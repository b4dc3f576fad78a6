package com.galvivo.apptracking;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.arch.lifecycle.v;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.design.b.a_2;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.galvivo.ActivityRegistry;
import com.galvivo.AppInitializer;
import com.galvivo.SystemUtils;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.api.models.SecondaryDevicesActivityEmitted;
import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DetailedStats;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.location.DeviceState;
import com.galvivo.location.FeatureFlags;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.place.event.AppListenerEvent;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.PhoneTimeActivity;
import com.galvivo.ui.tutorial.TimelineTutorialFragment;
import com.galvivo.ui.tutorial.TutorialActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Tracks foreground app periods from UsageStatsManager events; all state is static and shared
 * across calls.
 */
public final class UsageTracker {
	public static boolean queried;

	static boolean querying;
	static long lastQueryTime = -1;
	static boolean lastQueryTimeSet;
	static String usageHint = "Scroll to " + AndroidDevice.getAppLabel() + ", click on the name, then allow usage tracking!";
	private static final boolean isPreLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
	/**
	 * Evaluated once at class load, forcing an access check before any query runs.
	 */
	public static boolean hasUsageAccess = refreshUsageAccess(true);
	private static String brand;

	static {
		brand = Build.BRAND;
		StringMathUtil.equalsIgnoreCaseNullable(brand, "lge");
		StringMathUtil.equalsIgnoreCaseNullable(brand, "samsung");
	}

	/**
	 * Events whose timestamp equals lastQueryTime; the next query starts at that same instant and
	 * would return them again.
	 */
	static ArrayList<UsageEvents.Event> lastEvents = new ArrayList(4);
	/**
	 * Ordered by start; an entry with end == 0 is still open, and at most the last one should be
	 * open.
	 */
	static ArrayList<ApplicationPeriod> periods = new ArrayList(4);
	/**
	 * Start time to use when a pause arrives with no period recorded yet; zero means none.
	 */
	static long pendingStart;

	static  {
		pendingStart = DeviceState.screenOn ? System.currentTimeMillis() : 0;
	}

	public static void setLastQueryTime(long time) {
		lastQueryTime = time;
		lastQueryTimeSet = true;
	}

	@TargetApi(21)
	private static boolean checkUsageAccess() {
		if (isPreLollipop) {
			return false;
		}
		try {
			ApplicationInfo info = a_2.packageManager.getApplicationInfo(a_2.appContext.getPackageName(), 0);
			AppOpsManager appOps = (AppOpsManager) a_2.appContext.getSystemService(Context.APP_OPS_SERVICE);
			final int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, info.uid, info.packageName);

			// MODE_DEFAULT defers to the manifest permission grant, so both sources are consulted.
			if (mode == AppOpsManager.MODE_DEFAULT) {
				return a_2.appContext.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
			} else {
				return (mode == AppOpsManager.MODE_ALLOWED);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A cached true is reused unless check forces a new lookup; a cached false is always
	 * rechecked.
	 */
	public static boolean refreshUsageAccess(boolean check) {
		if (!hasUsageAccess || check) {
			hasUsageAccess = checkUsageAccess();
		}
		return  hasUsageAccess;
	}

	@TargetApi(21)
	public static void queryUsageEvents(final boolean flush, final Runnable runnable) {
		if (querying) {
			return;
		}
		querying = true;
		// The callback still runs without access so callers waiting on it are not left hanging.
		if (!hasUsageAccess) {
			queried = false;
			querying = false;
			if (runnable != null) {
				runnable.run();
			}
			return;
		}
		new Thread(new Runnable() {
			public final void run() {
				try {
					UsageStatsManager usageStatsManager = (UsageStatsManager) a_2.appContext.getSystemService(Context.USAGE_STATS_SERVICE);

					// -1 means not yet loaded from preferences; a stored 0 means nothing was ever
					// queried.
					if (lastQueryTime == -1) {
						lastQueryTime = AppPreferences.getLong(234);
					}
					if (lastQueryTime == 0) {
						lastQueryTime = System.currentTimeMillis() - 1;
					}
					// Caps the window at eight days, 8 * 24 * 3600 * 1000 = 691,200,000 ms.
					if (System.currentTimeMillis() - lastQueryTime > 8 * 24 * 3600 * 1000L) {
						lastQueryTime = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
					}
					// The end bound is one millisecond past now so an event stamped at the current
					// instant is included.
					final UsageEvents usageEvents = usageStatsManager.queryEvents(lastQueryTime, System.currentTimeMillis() + 1);
					a_2.deviceProvider.a(new Runnable() {
						public final void run() {
							ArrayList receivedEvents = new ArrayList<>(4);

							while (usageEvents.hasNextEvent()) {
								queried = true;

								UsageEvents.Event event = new UsageEvents.Event();
								usageEvents.getNextEvent(event);
								receivedEvents.add(event);

								// Skips events already handled in the previous query's final
								// timestamp.
								if (!isDuplicateEvent(event)) {
									String packageName = event.getPackageName();

									if ((AppPreferences.firstContactActivity == 0) && ((packageName.contains("callui")) || (packageName.contains("dial")) || (packageName.contains("dialer")))) {
										AppPreferences.firstContactActivity = 1;
										AppPreferences.setInt(120, AppPreferences.firstContactActivity);
									}

									long timestamp = event.getTimeStamp();
									ApplicationPeriod lastPeriod;
									int eventType = event.getEventType();
									// 3 and 4 are the platform's end-of-day and continue-previous-day events
									switch (eventType) {
										case UsageEvents.Event.ACTIVITY_PAUSED:
										case 3:
											lastPeriod = lastPeriod();
											// A pause with no known resume builds a period from
											// the screen-on start.
											if ((lastPeriod == null) && (pendingStart != 0)) {
												periods.add(new ApplicationPeriod(pendingStart, packageName));
												lastPeriod().end = timestamp;
											} else if (lastPeriod != null) {
												if ((StringMathUtil.equalsIgnoreCaseNullable(lastPeriod.packageName, packageName)) || lastPeriod.end != 0) {
													if ((StringMathUtil.equalsIgnoreCaseNullable(lastPeriod.packageName, packageName))) {
														// A pause earlier than or equal to the start would
														// give an empty or negative period, so it is
														// ignored.
														if (timestamp > lastPeriod.start) {
															lastPeriod.end = timestamp;
														}
													} else if (timestamp > lastPeriod.start) {
														lastPeriod.end = timestamp;
													}
												} else if (timestamp > lastPeriod.start) {
													lastPeriod.end = timestamp;
												}
											}
											pendingStart = 0;
											// Only pauses advance the saved position; resumes
											// alone do not.
											lastQueryTime = Math.max(lastQueryTime, timestamp);
											break;
										case UsageEvents.Event.ACTIVITY_RESUMED:
										case 4:
											lastPeriod = lastPeriod();
											// A resume at the same instant for the same app as the
											// last period is a repeat and adds nothing.
											if ((lastPeriod == null) || ((lastPeriod.start != timestamp) || (!StringMathUtil.equalsIgnoreCaseNullable(lastPeriod.packageName, packageName)))) {
												if ((lastPeriod != null) && (lastPeriod.end == 0)) {
													// Closes the still-open period just before the new
													// one so the two never overlap.
													lastPeriod.end = timestamp - 1;
													periods.add(new ApplicationPeriod(timestamp, packageName));
												} else {
													periods.add(new ApplicationPeriod(timestamp, packageName));
												}
											}
											pendingStart = 0;
											break;
									}
								}
							}

							// The stored position only moves forward.
							if (lastQueryTime > AppPreferences.getLong(234)) {
								AppPreferences.setLong(234, lastQueryTime);
							}
							lastEvents.clear();
							for (Object object : receivedEvents) {
								UsageEvents.Event event = (UsageEvents.Event)object;
								if (event.getTimeStamp() == lastQueryTime) {
									lastEvents.add(event);
								}
							}
							for (ApplicationPeriod applicationPeriod : periods) {
								if (applicationPeriod.end != 0) {
									LogCategories.phoneAppsLog.log("Period : " + applicationPeriod.toString());
								}
							}
							// Clamps closed periods to the screen-on window, but only for periods
							// starting after app start.
							if (hasPeriods()) {
								long appStartTime = AppInitializer.startTime;
								long screenOnTime = DeviceState.screenOnTime;
								long screenOffTime;
								if (!DeviceState.screenOn) {
									screenOffTime = DeviceState.screenOffTime;
								} else {
									// While the screen is on no end is clamped.
									screenOffTime = Long.MAX_VALUE;
								}
								Iterator iterator = periods.iterator();
								while (iterator.hasNext()) {
									ApplicationPeriod applicationPeriod = (ApplicationPeriod) iterator.next();
									if (applicationPeriod.end != 0) {
										if ((applicationPeriod.start < screenOnTime) && (applicationPeriod.start > appStartTime)) {
											StringBuilder stringBuilder = new StringBuilder("Changing period start ");
											stringBuilder.append(TimeFormat.format(new Date(applicationPeriod.start)));
											stringBuilder.append(" to ");
											stringBuilder.append(TimeFormat.format(new Date(screenOnTime)));
											stringBuilder.append(" for ");
											stringBuilder.append(applicationPeriod.packageName);
											LogCategories.phoneAppsLog.log("Changing period start " + TimeFormat.format(new Date(applicationPeriod.start)) + " to " + TimeFormat.format(new Date(screenOnTime)) + " for " + applicationPeriod.packageName);
											applicationPeriod.start = screenOnTime;
										}
										if ((applicationPeriod.end > screenOffTime) && (applicationPeriod.end > appStartTime)) {
											StringBuilder stringBuilder = new StringBuilder("Changing period end ");
											stringBuilder.append(TimeFormat.format(new Date(applicationPeriod.end)));
											stringBuilder.append(" to ");
											stringBuilder.append(TimeFormat.format(new Date(screenOffTime)));
											stringBuilder.append(" for ");
											stringBuilder.append(applicationPeriod.packageName);
											LogCategories.phoneAppsLog.log("Changing period end " + TimeFormat.format(new Date(applicationPeriod.end)) + " to " + TimeFormat.format(new Date(screenOffTime)) + " for " + applicationPeriod.packageName);
											applicationPeriod.end = screenOffTime;
										}
										// Clamping can invert a period; such periods are removed.
										if (applicationPeriod.end <= applicationPeriod.start) {
											StringBuilder stringBuilder = new StringBuilder("Removing ");
											stringBuilder.append(applicationPeriod.toString());
											LogCategories.phoneAppsLog.log("Removing " + applicationPeriod.toString());
											iterator.remove();
										}
									}
								}
							}

							ApplicationPeriod previousPeriod = null;

							Iterator iface = periods.iterator();
							while (iface.hasNext()) {
								ApplicationPeriod currentPeriod = (ApplicationPeriod) iface.next();
								// Adjacent closed periods of the same app in the same window are
								// joined into one.
								if ((currentPeriod.end != 0) && (previousPeriod != null) && (StringMathUtil.equalsIgnoreCaseNullable(currentPeriod.packageName, previousPeriod.packageName))) {
									if (DetailedStats.isSameTimeWindow(currentPeriod.start, previousPeriod.end)) {
										LogCategories.phoneAppsLog.log("Fusion periods for " + currentPeriod.packageName);
										previousPeriod.end = currentPeriod.end;
										iface.remove();
										continue;
									}
								}
								previousPeriod = currentPeriod;
							}

							boolean needAssistantUpdate = false;

							if (hasPeriods()) {
								// All closed periods are saved inside one transaction, committed
								// only if none throws.
								GalvivoDatabase.getInstance().beginTransaction();
								try {
									iface = periods.iterator();
									long lastPeriodEnd = 0;

									while (iface.hasNext()) {
										ApplicationPeriod applicationPeriod = (ApplicationPeriod) iface.next();
										if (applicationPeriod.end == 0) {
											continue;
										}

										// A gap over five seconds after the previous saved end
										// starts a new session, and only when the query position
										// was set from outside.
										if (lastQueryTimeSet && applicationPeriod.start > lastPeriodEnd + 5000) {
											DetailedStats.saveSession(applicationPeriod.start);
										}
										long appId1 = a_2.getPhoneAppActivity(applicationPeriod.packageName, SystemUtils.getAppLabel(applicationPeriod.packageName));
										boolean ret = DetailedStats.savePhoneApplicationPeriod(appId1, applicationPeriod.start, applicationPeriod.end, DetailedStats.getDayStart());

										if (!FeatureFlags.isFlag277() && !FeatureFlags.isFlag278()) {
											SecondaryDevicesActivityEmitted activityEmitted = new SecondaryDevicesActivityEmitted(SystemUtils.getAppLabel(applicationPeriod.packageName), applicationPeriod.packageName, applicationPeriod.start, applicationPeriod.end, System.currentTimeMillis(), FeatureFlags.getContactInfo().getName());
											GalviVoApiClient.getInstance().postActivity(activityEmitted);
											TaskGate.label = SystemUtils.getAppLabel(applicationPeriod.packageName);
											TaskGate.lastRunMillis = applicationPeriod.end;
											if (ActivityRegistry.popupPanel != null) {
												ActivityRegistry.popupPanel.refresh();
											}
										}

										if (ret) {
											needAssistantUpdate = true;
										}

										if (applicationPeriod.start < 0) {
											com.crashlytics.android.a_2.a("App period with negative start");
										}
										lastPeriodEnd = applicationPeriod.end;
									}
									GalvivoDatabase.getInstance().setTransactionSuccessful();
								} catch (Exception exception) {
									exception.printStackTrace();
									throw exception;
								} finally {
									GalvivoDatabase.getInstance().endTransaction();
								}
							}
							// previousPeriod is the last period left after joining; if open, it is
							// reported as the running app, otherwise the running app is cleared
							// with zeros.
							if (previousPeriod != null && previousPeriod.end == 0) {
								long appId1 = a_2.getPhoneAppActivity(previousPeriod.packageName, SystemUtils.getAppLabel(previousPeriod.packageName));
								DetailedStats.startPhoneApplicationPeriod(appId1, previousPeriod.start, DetailedStats.getDayStart());
								needAssistantUpdate = true;
							} else {
								DetailedStats.startPhoneApplicationPeriod(0L, 0L, 0L);
							}
							if (needAssistantUpdate) {
								AssistantViewModel.getInstance().refreshInsightItems();
							}
							iface = periods.iterator();
							while (iface.hasNext()) {
								ApplicationPeriod applicationPeriod = (ApplicationPeriod) iface.next();
								// Excluded apps and, unless preference 3 is set, this app itself
								// are dropped after saving.
								if ((applicationPeriod.end != 0) && ((DeviceState.isExcludedApp(applicationPeriod.packageName)) || (!AppPreferences.getBoolean(3) && ((StringMathUtil.equalsIgnoreCaseNullable(applicationPeriod.packageName, "com.galvivo.debug")) || (StringMathUtil.equalsIgnoreCaseNullable(applicationPeriod.packageName, "com.galvivo")))))) {
									iface.remove();
								}
							}
							long pinnedParentId = AppPreferences.getLong(83);
							// Gaps and periods shorter than this are merged or dropped
							long limit = pinnedParentId != 0 && TimeslotHistory.current != null && ActivityCache.getParentId(TimeslotHistory.current.labelId) == pinnedParentId
									? 2000 : 20000;
							// Merging can create short periods and dropping can bring same-app
							// periods next to each other, so both passes repeat until neither
							// changes anything.
							boolean merged = true;
							boolean removed = true;

							while (merged || removed) {
								iface = periods.iterator();
								merged = false;

								while (iface.hasNext()) {
									ApplicationPeriod applicationPeriod = (ApplicationPeriod) iface.next();
									if (applicationPeriod.end == 0) {
										continue;
									}
									ApplicationPeriod nextPeriod = nextPeriodAfter(applicationPeriod);
									// Example with limit 20000: A ends 10:00:00, next A starts
									// 10:00:15; the 15 s gap joins them.
									if ((nextPeriod != null) && StringMathUtil.equalsIgnoreCaseNullable(applicationPeriod.packageName, nextPeriod.packageName) && (nextPeriod.start - applicationPeriod.end < limit)) {
										nextPeriod.start = applicationPeriod.start;
										iface.remove();
										merged = true;
									}
								}

								iface = periods.iterator();
								removed = false;
								while (iface.hasNext()) {
									ApplicationPeriod applicationPeriod = (ApplicationPeriod) iface.next();
									// Open periods are never dropped for being short.
									if ((applicationPeriod.end != 0) && (applicationPeriod.end - applicationPeriod.start < limit)) {
										iface.remove();
										removed = true;
									}
								}
							}

							if (hasPeriods()) {
								// Without flush, closed periods are discarded unrecorded; only the
								// open one carries over.
								if (flush) {
									GalvivoDatabase.getInstance().beginTransaction();
									try {
										iface = periods.iterator();
										long minStart = Long.MAX_VALUE;
										long maxEnd = 0L;

										while (iface.hasNext()) {
											ApplicationPeriod applicationPeriod = (ApplicationPeriod) iface.next();
											if (applicationPeriod.end == 0) {
												continue;
											}

											long appId1 = a_2.getPhoneAppActivity(applicationPeriod.packageName, SystemUtils.getAppLabel(applicationPeriod.packageName));
											if (appId1 != 0) {
												// Computed per period but used only when the event
												// is added.
												long sourceId = v.getOrCreateDevice(a_2.deviceProvider.n(), a_2.deviceProvider.o(), 0);
												minStart = Math.min(minStart, applicationPeriod.start);
												maxEnd = Math.max(maxEnd, applicationPeriod.end);
												if (FeatureFlags.isFlag25() && FeatureFlags.isFlag277()) {
													TimeslotHistory.addEvent(new AppListenerEvent(appId1, applicationPeriod.start, applicationPeriod.end, sourceId), false);
												}
											}

											iface.remove();
										}
										// Both bounds stay at their start values when no period
										// had a nonzero id, and are then left unused.
										if (minStart != Long.MAX_VALUE) {
											TimeslotHistory.markChanged(minStart);
										}
										if (maxEnd != 0) {
											AppPreferences.setLong(119, maxEnd);
										}
										GalvivoDatabase.getInstance().setTransactionSuccessful();
									} catch (Exception exception) {
										exception.printStackTrace();
										throw exception;
									} finally {
										GalvivoDatabase.getInstance().endTransaction();
									}
								} else {
									iface = periods.iterator();
									while (iface.hasNext()) {
										if (((ApplicationPeriod) iface.next()).end != 0) {
											iface.remove();
										}
									}
								}
							}
							if (DeviceState.screenOn) {
								if (periods.size() > 1) {
									for (ApplicationPeriod applicationPeriod : periods) {
										applicationPeriod.toString();
									}
								}
							} else if (periods.size() > 0) {
								Iterator tmpIterator = periods.iterator();
								while (tmpIterator.hasNext()) {
									ApplicationPeriod applicationPeriod = (ApplicationPeriod) tmpIterator.next();
									applicationPeriod.toString();
								}
								periods.clear();
							}

							// Having access yet receiving no events triggers a fresh access check.
							if ((hasUsageAccess) && (!queried)) {
								refreshUsageAccess(true);
							}

							// Cleared before the callback so the callback can start a new query.
							lastQueryTimeSet = false;
							querying = false;

							if (runnable != null) {
								runnable.run();
							}
						}
					}, 0L);
				} catch (Exception e) {
					// On failure in the worker, the callback is not run.
					queried = false;
					if (!(e instanceof IllegalStateException)) {
						com.crashlytics.android.a_2.a(e);
						e.printStackTrace();
					}
					querying = false;
				}

			}
		} , "Query usage events").start();

	}

	/**
	 * False when the only period is still open, since there is nothing closed to process.
	 */
	static boolean hasPeriods() {
		if (periods.isEmpty()) {
			return false;
		}
		if (periods.size() == 1) {
			ApplicationPeriod ap = periods.get(0);
			return (ap != null) && (ap.end != 0);
		}
		return true;
	}

	static ApplicationPeriod lastPeriod() {
		return periods.isEmpty() ? null : (ApplicationPeriod)periods.get(periods.size() - 1);
	}

	/**
	 * Matches by identity; returns null when the period is last or not present.
	 */
	private static ApplicationPeriod nextPeriodAfter(ApplicationPeriod period) {
		if (periods.isEmpty()) {
			return null;
		}
		Iterator iterator = periods.iterator();
		boolean next = false;
		while (iterator.hasNext()) {
			ApplicationPeriod app = (ApplicationPeriod)iterator.next();
			if (app == period) {
				next = true;
			} else if (next) {
				return app;
			}
		}
		return null;
	}

	@TargetApi(21)
	public static boolean openUsageSettings(final Activity activity) {
		if (isPreLollipop) {
			return false;
		}
		try {
			Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
			// 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
			intent.addFlags(67108864);
			activity.startActivityForResult(intent, 309);

			if ((activity instanceof TutorialActivity) || (activity instanceof PhoneTimeActivity)) {
				Toast.makeText(activity, usageHint, Toast.LENGTH_LONG).show();
				// Repeats the hint every 3.5 s up to 17.5 s while TaskGate.canRun() is false.
				a_2.deviceProvider.a(new Runnable() {
					public final void run() {
						if (!TaskGate.canRun()) {
							Toast.makeText(activity, usageHint, Toast.LENGTH_LONG).show();
						}
					}
				}, 3500L);
				a_2.deviceProvider.a(new Runnable() {
					public final void run() {
						if (!TaskGate.canRun()) {
							Toast.makeText(activity, usageHint, Toast.LENGTH_LONG).show();
						}
					}
				}, 7000L);
				a_2.deviceProvider.a(new Runnable() {
					public final void run() {
						if (!TaskGate.canRun()) {
							Toast.makeText(activity, usageHint, Toast.LENGTH_LONG).show();
						}
					}
				}, 10500L);
				a_2.deviceProvider.a(new Runnable() {
					public final void run() {
						if (!TaskGate.canRun()) {
							Toast.makeText(activity, usageHint, Toast.LENGTH_LONG).show();
						}
					}
				}, 14000L);
				a_2.deviceProvider.a(new Runnable() {
					public final void run() {
						if (!TaskGate.canRun()) {
							Toast.makeText(activity, usageHint, Toast.LENGTH_LONG).show();
						}
					}
				}, 17500L);
			} else {
				Toast.makeText(activity,
						"Scroll to " + AndroidDevice.getAppLabel() + ", click and allow, come back with the bottom back arrow"
								 , Toast.LENGTH_LONG).show();
			}

			a_2.analyticsEvents.a("APP_NAV", "phone_stats_rights");
			TimelineTutorialFragment.permissionLog += "settings;";
			return true;
		} catch (ActivityNotFoundException | SecurityException e) {
			// Some devices lack the settings screen or refuse to open it.
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle("Application statistics");
			dialog.setMessage("Your phone does not seem to give direct access to the application usage statistics. You can try to set them manually by going to settings > security > app usage."
					+ "\n\nSamsung phones should have the settings page, but it is not available on LG phones. This is a bug on your manufacturer's end, which we cannot solve.");

			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog, int which) {
					refreshUsageAccess(true);
					FeatureFlags.setFlag25(false);
					dialog.dismiss();
				}
			});
			dialog.show();
			a_2.analyticsEvents.a("APP_NAV", "phone_stats_unavailable");
			TimelineTutorialFragment.permissionLog += "notfound;";
			return false;
		}
	}

	/**
	 * Refreshes access first, unlike needsUsageAccess, which uses the cached value.
	 */
	public static boolean canShowUsageHint() {
		refreshUsageAccess(true);
		return (!isPreLollipop) && (!hasUsageAccess) && (FeatureFlags.isFlag25());
	}

	public static boolean needsUsageAccess() {
		return (!isPreLollipop) && (!hasUsageAccess)
			   && (FeatureFlags.isFlag25());
	}

	/**
	 * Closes any open period at the current time.
	 */
	public static void closePeriods() {
		for (ApplicationPeriod period : periods) {
			if (period.end == 0) {
				period.end = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Equal when type, timestamp and package (case-insensitive) all match.
	 */
	private static boolean isDuplicateEvent(final UsageEvents.Event event) {
		for (Iterator iterator = lastEvents.iterator(); iterator.hasNext();) {
			UsageEvents.Event storedEvent = (UsageEvents.Event)iterator.next();
			if ((event.getEventType() == storedEvent.getEventType()) && (event.getTimeStamp() == storedEvent.getTimeStamp())
					&& (StringMathUtil.equalsIgnoreCaseNullable(event.getPackageName(), storedEvent.getPackageName()))) {
				return true;
			}
		}
		return false;
	}
}
