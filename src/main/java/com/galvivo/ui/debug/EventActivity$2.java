package com.galvivo.ui.debug;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refilters the event list after every edit to the search box, including deletions that leave it
 * empty.
 */
final class EventActivity$2 implements TextWatcher {
  private EventActivity activity;

  EventActivity$2(EventActivity eventActivity) {
    activity = eventActivity;
  }

  @Override
  public final void afterTextChanged(Editable editable) {
    // afterTextChanged passes the full current text, so the filter always reflects the whole
    // query, not just the edited span.
    activity.filterEvents(editable.toString());
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after) {

  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count) {

  }
}
