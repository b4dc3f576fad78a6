/*
 * Builds the advanced settings screen. onCreateView inflates the layout, attaches help popups to
 * the help buttons and binds the annotated views. It then loads each checkbox or spinner from
 * AppPreferences, FeatureFlags or LocaleManager and installs a listener that writes changes back.
 * Most controls save as soon as they are toggled, and some also act on running parts such as the
 * move tracker, the shortcuts panel, the lock-screen service or the app restart helper. The five
 * home-screen tab choices are different: annotated handlers update fields, and onStop writes them
 * together. Views are bound in onCreateView and released in onDestroyView, so everything that
 * touches them depends on onCreateView having run first.
 */
package com.galvivo.ui.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Calendar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.Unbinder;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.localization.LocaleManager;
import com.galvivo.location.DeviceState;
import com.galvivo.location.FeatureFlags;
import com.galvivo.location.MoveTracker;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.service.GalviVoService;
import com.galvivo.ui.AddDeviceSTActivity;
import com.galvivo.ui.debug.DatabaseDebugHelper;
import com.galvivo.ui.help.HelpPopup;

public class AdvancedSettingsFragment extends android.support.v4.app.Fragment {
	/**
	 * A single static logger is shared by every instance and keyed by the class's simple name.
	 */
	static ErrorLogger log = a_2.crashLogger.a(AdvancedSettingsFragment.class
			.getSimpleName());

	/**
	 * These views are looked up with findViewById in onCreateView rather than bound by annotation,
	 * so they stay null until that method runs.
	 */
	private CheckBox checkBoxGalvivo;
	private CheckBox checkBoxMovesAirplane;
	private CheckBox checkBoxSaveBatteryGeoloc;
	private CheckBox checkBoxCurrentShortcuts;
	private CheckBox checkBoxGuess;
	private CheckBox checkBoxKeepInterruptions;
	private CheckBox checkBoxNoCleaning;

	private CheckBox checkBoxLazyAccelerometer;

	@Override
	public String toString() {
		return "AdvancedSettingsFragment " + super.toString();
	}

	/**
	 * Annotated views are filled by ButterKnife.bind in onCreateView and must not be used before
	 * that call or after unbind in onDestroyView.
	 */
	@BindView
	CheckBox checkBoxUseAmPm;

	@BindView
	Spinner spinnerWeekStart;

	@BindView
	LinearLayout layoutDebug;

	@BindView
	LinearLayout weekStartSettingsLayout;

	@BindView
	CheckBox checkBoxActivityRecognitionTransitions;

	@BindView
	CheckBox checkBoxHabits;

	@BindView
	CheckBox checkBoxLockScreen;

	@BindView
	CheckBox checkBoxStartTimeline;

	@BindView
	CheckBox checkBoxShowToday;

	@BindView
	CheckBox checkBoxShowAnalyticsCoach;

	@BindView
	CheckBox checkBoxShowMap;

	@BindView
	CheckBox checkBoxShowStats;

	@BindView
	CheckBox checkBoxShowCalendar;

	@BindView
	CheckBox checkboxLockscreen;

	@BindView
	Spinner spinnerLanguage;

	/**
	 * These copies hold the home-screen tab choices while the screen is open. They are written
	 * back in onStop() only if one of them differs from its stored preference.
	 */
	private boolean showMap = AppPreferences.getBoolean(212);
	private boolean showToday = AppPreferences.getBoolean(305);
	private boolean showAnalytics = AppPreferences.getBoolean(296);
	private boolean showStats = AppPreferences.getBoolean(214);
	private boolean showCalendar = AppPreferences.getBoolean(213);

	/**
	 * This is the handle returned by ButterKnife.bind, and onDestroyView calls unbind on it.
	 */
	private Unbinder unbinder;

	/**
	 * The first two boxes together encode the scan level kept in preference 352, and the third
	 * encodes preference 66.
	 */
	@BindView
	CheckBox check_box_more_scans;
	@BindView
	CheckBox check_box_many_more_scans;
	@BindView
	CheckBox check_box_average_proximity;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.settings_advanced, container, false);

		// Each help popup gets a key, title, description, button text and image resource and is
		// attached to its help button. These calls use findViewById on v, so they work before
		// binding.
		HelpPopup helpPopup = new HelpPopup(getActivity(), "advanced_ampm").setTitle("Use AM/PM for hours")
				.setDescription("Display hours in the 12:00am/pm format rather than 24:00.")
				.setButtonText("Got it").setImageResId(0);
		helpPopup.attachTo(v.findViewById(R.id.help_btn_advanced_ampm));

		helpPopup = new HelpPopup(getActivity(), "advanced_count_self").setTitle("Count Daylogger app")
				.setDescription("Count the time spent in the Daylogger app in the timeline.\nMay have side effects, when you enter activities in the timeline but the app will replace them by Daylogger.")
				.setButtonText("Got it").setImageResId(0);
		helpPopup.attachTo(v.findViewById(R.id.help_btn_advanced_count_self));

		helpPopup = new HelpPopup(getActivity(), "advanced_moves_airplane")
				.setTitle("No moves in airplane mode")
				.setDescription("Disable move tracking when the phone is in airplane mode. Several sleep tracking apps recommend to use airplane mode at night.")
				.setButtonText("Got it").setImageResId(0);
		helpPopup.attachTo(v.findViewById(R.id.help_btn_advanced_moves_airplane));

		helpPopup = new HelpPopup(getActivity(), "advanced_shortcuts").setTitle("Display shortcuts bar")
				.setDescription("Access your most frequent activities faster by displaying shortcuts in your timeline.\nYou can also change this setting from the top right menu in the timeline.")
				.setButtonText("Got it")
				.setImageResId(R.drawable.help_shortcuts_timeline);
		helpPopup.attachTo(v.findViewById(R.id.help_btn_advanced_shortcuts));

		helpPopup = new HelpPopup(getActivity(), "advanced_guess_activities")
				.setTitle("Guess activities")
				.setDescription("Guess activities from locations, moves, habits, calendar ... Disabling will make the activity tracking 100% manual.")
				.setButtonText("Got it").setImageResId(0);
		helpPopup.attachTo(v.findViewById(R.id.help_btn_advanced_guess_activities));

		helpPopup = new HelpPopup(getActivity(), "advanced_habits").setTitle("Learn habits")
				.setDescription("Learn habits in places, or have one default activity by place.")
				.setButtonText("Got it").setImageResId(0);
		helpPopup.attachTo(v.findViewById(R.id.help_btn_advanced_habits));

		helpPopup = new HelpPopup(getActivity(), "advanced_secondary").setTitle("Secondary activities")
				.setDescription("Allow to manually save another activity in the timeline.")
				.setButtonText("Got it").setImageResId(0);
		helpPopup.attachTo(v.findViewById(R.id.help_btn_advanced_secondary));

		helpPopup = new HelpPopup(getActivity(), "advanced_always_secondary")
				.setTitle("Save apps as secondary activities")
				.setDescription("Save apps as secondary activitiy when there already is an activity.")
				.setButtonText("Got it").setImageResId(0);
		helpPopup.attachTo(v.findViewById(R.id.help_btn_advanced_apps_secondary));

		// Binding must come after inflation and before any annotated view is touched below,
		// because calling setChecked on them earlier would hit null fields.
		unbinder = ButterKnife.bind(this, v);

		checkBoxUseAmPm.setChecked(FeatureFlags.isAmPmSetting());

		checkBoxLazyAccelerometer = v.findViewById(R.id.checkBoxLazyAccelerometer);
		// Each control is set to its stored value before its listener is installed, so loading the
		// initial state writes no preferences and opens no dialogs.
		checkBoxLazyAccelerometer.setChecked(AppPreferences
				.getBoolean(55));
		checkBoxLazyAccelerometer.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning the box on asks for confirmation: preference 55 becomes true only
				// through the OK button, and Cancel closes the dialog without writing anything.
				// Turning it off writes false at once with no dialog.
				if(isChecked){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("Lazy accelerrometer");
					builder.setMessage("This should save you a lot of battery if your phone accelerometer is not efficient, but your significant motion sensor is accurate.\n\nYou can check move starts and stops on the sensor test screen.");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialogInterface, int i){
							AppPreferences.setBoolean(55, true);
							dialogInterface.dismiss();
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialogInterface, int i){
							dialogInterface.dismiss();
						}
					});
					builder.create().show();
				} else {
					AppPreferences.setBoolean(55, false);
				}
			}
		});

		// Preference 3 mirrors the box directly and has no other side effect.
		checkBoxGalvivo = v.findViewById(R.id.checkBoxGalvivo);
		checkBoxGalvivo.setChecked(AppPreferences.getBoolean(3));
		checkBoxGalvivo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.setBoolean(3, isChecked);
			}
		});

		checkBoxMovesAirplane = v.findViewById(R.id.checkBoxMovesAirplane);
		checkBoxMovesAirplane.setChecked(AppPreferences
				.getBoolean(34));
		checkBoxMovesAirplane.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// If the device is already in airplane mode when the option is turned on, the move
				// tracking status is set to 0 with the current time and an Airplane mode reason
				// before the preference is saved.
				if (DeviceState.airplaneMode && isChecked)
					MoveTracker.setStatus(0, System.currentTimeMillis(), false, "Airplane mode");
				AppPreferences.setBoolean(34, isChecked);
			}
		});

		checkBoxSaveBatteryGeoloc = v.findViewById(R.id.checkBoxSaveBatteryGeoloc);
		checkBoxSaveBatteryGeoloc.setChecked(AppPreferences.getBoolean(124));
		checkBoxSaveBatteryGeoloc.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.setBoolean(124, isChecked);
			}
		});

		checkBoxCurrentShortcuts = v.findViewById(R.id.checkBoxCurrentShortcuts);
		checkBoxCurrentShortcuts.setChecked(AppPreferences.currentShortcuts);
		checkBoxCurrentShortcuts.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The static field and preference 15 are kept equal, and the popup panel, when one
				// is registered, is switched at once to match.
				AppPreferences.currentShortcuts = isChecked;
				AppPreferences.setBoolean(15,
						AppPreferences.currentShortcuts);
				if (ActivityRegistry.popupPanel != null) {
					if (isChecked)
						ActivityRegistry.popupPanel.enableShortcuts();
					else
						ActivityRegistry.popupPanel.disableShortcuts();
				}
			}
		});

		checkBoxGuess = v.findViewById(R.id.checkBoxGuess);
		checkBoxGuess.setChecked(AppPreferences.guessActivities);
		checkBoxGuess.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both the static guessActivities flag and preference 32 are updated, so code that
				// reads either one sees the new value.
				AppPreferences.guessActivities = isChecked;
				AppPreferences.setBoolean(32, isChecked);
			}
		});

		checkBoxHabits.setChecked(AppPreferences
				.getBoolean(306));
		checkBoxHabits.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.setBoolean(306, isChecked);

			}
		});

		checkBoxKeepInterruptions = v.findViewById(R.id.checkBoxKeepInterruptions);
		// Preference 83 holds a long, and the box shows checked for any value above 0. Checking
		// stores the id returned by a_2.getCategoryIdByCode(6), and unchecking stores 0. For
		// example, a stored 0 or -1 shows the box unchecked.
		checkBoxKeepInterruptions.setChecked(AppPreferences
				.getLong(83) > 0L);
		checkBoxKeepInterruptions.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					AppPreferences.setLong(83,
							a_2.getCategoryIdByCode(6));
				else
					AppPreferences.setLong(83, 0L);
			}
		});

		checkBoxNoCleaning = v.findViewById(R.id.checkBoxNoCleaning);
		checkBoxNoCleaning.setChecked(AppPreferences.getBoolean(104));
		checkBoxNoCleaning.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.setBoolean(104, isChecked);
				// Both the stored preference 104 and the static noCleaning flag are updated on
				// each toggle.
				AppPreferences.noCleaning = isChecked;
			}
		});

		// The week-start spinner is shown and wired only in debug mode. Otherwise the debug layout
		// and the no-cleaning and battery-saving geolocation boxes are hidden, though their
		// listeners stay installed.
		if (AppPreferences.debug) {
			layoutDebug.setVisibility(View.VISIBLE);

			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
					R.array.week_start_array, android.R.layout.simple_spinner_item);
			// Specify the layout to use when the list of choices appears
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Apply the adapter to the spinner
			spinnerWeekStart.setAdapter(adapter);

			// Position 1 is selected before the listener is installed.
			spinnerWeekStart.setSelection(1);

			spinnerWeekStart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
										   int position, long id) {
					// Position 0 stores Calendar.SUNDAY in preference 218, and every other
					// position stores Calendar.MONDAY. A longer week_start_array would therefore
					// map all its extra entries to Monday.
					switch (position) {
						case 0:
							AppPreferences.setInt(218,
									Calendar.SUNDAY);
							break;
						default:
							AppPreferences.setInt(218,
									Calendar.MONDAY);
							break;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}

			});
		} else {
			layoutDebug.setVisibility(View.GONE);
			checkBoxNoCleaning.setVisibility(View.GONE);
			checkBoxSaveBatteryGeoloc.setVisibility(View.GONE);
		}

		checkBoxLockScreen.setChecked(AppPreferences.getBoolean(335));
		checkBoxLockScreen.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.setBoolean(335, isChecked);
				// The preference is written before updateLockScreenService is called.
				AddDeviceSTActivity.updateLockScreenService();
			}
		});

		checkBoxStartTimeline
				.setChecked(!AppPreferences.getBoolean(291));
		checkBoxStartTimeline.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.setBoolean(291, !isChecked);
			}
		});

		checkBoxActivityRecognitionTransitions.setChecked(AppPreferences
				.getBoolean(344));
		checkBoxActivityRecognitionTransitions
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						AppPreferences.setBoolean(344, isChecked);
						// Every toggle also sets preference 351 to true, whichever way the box
						// moved.
						AppPreferences.setBoolean(351, true);
					}
				});

		// The tab boxes get no listener here. Their annotated handlers below update the copy
		// fields, which onStop compares and saves.
		checkBoxShowToday.setChecked(AppPreferences
				.getBoolean(305));
		checkBoxShowAnalyticsCoach.setChecked(AppPreferences
				.getBoolean(296));
		checkBoxShowStats.setChecked(AppPreferences
				.getBoolean(214));
		checkBoxShowMap.setChecked(AppPreferences
				.getBoolean(212));
		checkBoxShowCalendar.setChecked(AppPreferences
				.getBoolean(213));

		// LocaleManager's names and ids are used as parallel lists: the spinner shows the names,
		// and a position is turned back into an id by reading the id list at the same index.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(a_2.appContext,
				R.layout.spinner_choice_language, R.id.language_choice, LocaleManager.getInstance()
				.getLanguageNames());

		spinnerLanguage.setAdapter(adapter);
		// The preselected position is the index of the current locale id in the id list.
		spinnerLanguage.setSelection(LocaleManager.getInstance().getLanguageIds()
				.indexOf(LocaleManager.getInstance().getSelectedLocaleId()));
		spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// This flag belongs to the listener instance, so it starts false again each time the
			// view is created.
			private boolean selectionSeen = false;

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
									   int position, long id) {
				// The locale id is stored on every selection, including the first; only the
				// restart is skipped that first time.
				LocaleManager.getInstance().setSelectedLocaleId(
						LocaleManager.getInstance().getLanguageIds().get(position));
				// The first selection comes from setting up the spinner; later ones restart the app
				if (!selectionSeen) {
					selectionSeen = true;
					return;
				}
				DatabaseDebugHelper.restartApp(a_2.appContext, false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		checkboxLockscreen.setChecked(AppPreferences.getBoolean(304));
		checkboxLockscreen.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The box is loaded from preference 304 but written through
				// FeatureFlags.setFlag304. The service's screen receiver is switched only when a
				// service instance exists; otherwise only the flag changes.
				FeatureFlags.setFlag304(isChecked);
				if (GalviVoService.getInstance() != null)
					GalviVoService.getInstance().setScreenReceiver(isChecked);

			}
		});

		// Preference 352 maps to the two boxes: 1 leaves both unchecked, 2 checks only the first,
		// and any other value, such as 4, checks only the second.
		if (AppPreferences.getInt(352) == 1) {
			check_box_more_scans.setChecked(false);
			check_box_many_more_scans.setChecked(false);
		} else if (AppPreferences.getInt(352) == 2) {
			check_box_more_scans.setChecked(true);
			check_box_many_more_scans.setChecked(false);
		} else {
			check_box_more_scans.setChecked(false);
			check_box_many_more_scans.setChecked(true);
		}
		check_box_more_scans.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The level is recomputed from both boxes, and the second box wins: second checked
				// gives 4, only the first gives 2, neither gives 1. For example, with the second
				// box checked, ticking the first writes 4 and unchecks it. That uncheck fires this
				// listener again, which writes 4 and calls setChecked(false) on a box that is
				// already unchecked; that fires no further event, so the loop ends.
				boolean more_scans_checked = check_box_more_scans.isChecked();
				boolean super_many_scans_checked = check_box_many_more_scans.isChecked();
				if (super_many_scans_checked) {
					AppPreferences.setInt(352, 4);
					check_box_more_scans.setChecked(false);
				} else if (more_scans_checked) {
					AppPreferences.setInt(352, 2);
				} else {
					AppPreferences.setInt(352, 1);
				}
			}

		}); 
		
		check_box_many_more_scans.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The rule is the same as for the first box. Unchecking the second box while the
				// first is checked writes 2.
				boolean more_scans_checked = check_box_more_scans.isChecked();
				boolean super_many_scans_checked = check_box_many_more_scans.isChecked();
				if (super_many_scans_checked) {
					AppPreferences.setInt(352, 4);
					check_box_more_scans.setChecked(false);
				} else if (more_scans_checked) {
					AppPreferences.setInt(352, 2);
				} else {
					AppPreferences.setInt(352, 1);
				}
			}

		});
		
		// Preference 66 shows the box unchecked only when it equals 1; any other value shows it
		// checked. The listener writes back 2 for checked or 1 for unchecked.
		if (AppPreferences.getInt(66) == 1){
        	check_box_average_proximity.setChecked(false);
        } else {
        	check_box_average_proximity.setChecked(true);
        }
		check_box_average_proximity.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					AppPreferences.setInt(66, 2);
				else
					AppPreferences.setInt(66, 1);
			}

		});

		return v;
	}

	/**
	 * The home-tab handlers only update the copy fields, and nothing is saved until onStop.
	 */
	@OnCheckedChanged
	public void displayToday(CompoundButton button, boolean active) {
		showToday = active;
	}

	@OnCheckedChanged
	public void displayAnalytics(CompoundButton button, boolean active) {
		showAnalytics = active;
		// Turning analytics on unchecks and disables the stats, map and calendar boxes, so they
		// cannot be ticked alongside it. Turning it off enables them again but leaves them
		// unchecked.
		if (showAnalytics) {
			checkBoxShowStats.setChecked(false);
			checkBoxShowStats.setEnabled(false);
			checkBoxShowMap.setChecked(false);
			checkBoxShowMap.setEnabled(false);
			checkBoxShowCalendar.setChecked(false);
			checkBoxShowCalendar.setEnabled(false);
		} else {
			checkBoxShowStats.setEnabled(true);
			checkBoxShowMap.setEnabled(true);
			checkBoxShowCalendar.setEnabled(true);
		}
	}

	@OnCheckedChanged
	public void displayMap(CompoundButton button, boolean active) {
		showMap = active;
	}

	@OnCheckedChanged
	public void displayStats(CompoundButton button, boolean active) {
		showStats = active;
	}

	@OnCheckedChanged
	public void displayCalendar(CompoundButton button, boolean active) {
		showCalendar = active;
	}

	@OnCheckedChanged
	public void useAmPm(CompoundButton button, boolean active) {
		// Unlike the tab choices, the 12-hour setting is written at once through feature flag 261,
		// although the box was loaded from FeatureFlags.isAmPmSetting.
		FeatureFlags.setFlag261(active);
	}

	@Override
	public final void onStop() {
		// All five values are written together only when at least one has changed. The main screen
		// then reloads after 2000 ms, or if it is not running, when it next resumes.
		if (showMap != AppPreferences.getBoolean(212)
				|| showStats != AppPreferences.getBoolean(214)
				|| showToday != AppPreferences.getBoolean(305)
				|| showAnalytics != AppPreferences.getBoolean(296)
				|| showCalendar != AppPreferences.getBoolean(213)) {
			AppPreferences.setBoolean(212, showMap);
			AppPreferences.setBoolean(305, showToday);
			AppPreferences.setBoolean(296, showAnalytics);
			AppPreferences.setBoolean(214, showStats);
			AppPreferences.setBoolean(213, showCalendar);
			if (ActivityRegistry.mainActivity != null) {
				ActivityRegistry.mainActivity.showReloadDialog(2000L);
			} else {
				ActivityRegistry.displayReloadPending = true;
			}
		}
		// super.onStop runs only after the preferences have been written.
		super.onStop();
	}

	@Override
	public final void onDestroyView() {
		// Unbinding before calling super releases the annotated view fields, so no handler that
		// touches them may run after this.
		unbinder.unbind();
		super.onDestroyView();
	}
}
