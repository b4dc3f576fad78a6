/*
 * Shows the current date's events as log lines in a list that narrows as the user types. Events
 * are first loaded in field initializers; each edit of the search box reloads them through
 * filterEvents and refills the list in place. The checkbox reads and writes preference 44
 * directly.
 */
package com.galvivo.ui.debug;

import android.os.Build;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.place.event.EventList;

import java.util.ArrayList;
import java.util.Locale;

import android.widget.CompoundButton;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * This class populates the debug-events screen with a listview, a search box, and
 * a check box.
 */
public class EventActivity extends AppCompatActivity {

  private ListView listView;

  private EditText searchBox;

  private CheckBox saveCheckBox;

  private ArrayAdapter<String> adapter;

  /**
   * Runs when the activity is constructed, before onCreate; filterEvents reloads with the last
   * flag set to true instead.
   */
  private EventList eventSource = a_2.getEvents(ActivityRegistry.currentDate, false, false);

  private ArrayList<String> allEvents = eventSource.toLogLines();

  /**
   * This exact list object is the adapter's backing data, so filterEvents must change it in place
   * rather than replace it.
   */
  private ArrayList<String> visibleEvents = new ArrayList<>(allEvents);

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    setContentView(R.layout.debug_events);
    searchBox = (EditText) findViewById(R.id.editText1);
    saveCheckBox = (CheckBox) findViewById(R.id.checkboxSave);
    saveCheckBox.setChecked(AppPreferences.getBoolean(44));
    listView = (ListView) this.findViewById(R.id.listView1);
    adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, visibleEvents);
    listView.setAdapter(adapter);
    saveCheckBox.setOnCheckedChangeListener(new SaveCheckListener(this));
    searchBox.addTextChangedListener(new SearchWatcher(this));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle("Events for " + ActivityRegistry.currentDate.toDisplayString());
    }

    // setNavigationBarColor exists only from API 21, so older devices keep their default bar.
    if (Build.VERSION.SDK_INT >= 21) {
      getWindow().setNavigationBarColor(this.getResources().getColor(R.color.galvivo_purple_dark));
    }
  }

  /** Reloads the events and shows those containing the search text (all when it is empty). */
  final void filterEvents(String searchFilter) {
    // Lower-casing both sides with a fixed locale matches case-insensitively on any device: "Walk"
    // finds "morning walk".
    String search = searchFilter.toLowerCase(Locale.US);
    eventSource = a_2.getEvents(ActivityRegistry.currentDate, false, true);
    allEvents = eventSource.toLogLines();
    visibleEvents.clear();

    for (String event : allEvents) {
      if (search.isEmpty() || event.toLowerCase(Locale.US).contains(search)) {
        visibleEvents.add(event);
      }
    }

    adapter.notifyDataSetChanged();
  }

  static final class SaveCheckListener implements CompoundButton.OnCheckedChangeListener {
    SaveCheckListener(EventActivity eventActivity) {
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
      // Writes the same key that onCreate reads, so the box shows the stored state when the screen
      // reopens.
      AppPreferences.setBoolean(44, checked);
    }
  }

  static final class SearchWatcher implements TextWatcher {
    private EventActivity activity;

    SearchWatcher(EventActivity eventActivity) {
      activity = eventActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
      // Runs after every edit, so each keystroke reloads the events rather than filtering the
      // earlier load.
      activity.filterEvents(editable.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {

    }
  }
}
