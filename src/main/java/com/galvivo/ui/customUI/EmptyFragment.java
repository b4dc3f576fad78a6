/*
 * Fragment whose view is just the inflated empty layout, with a toString that marks it as the
 * empty one.
 */
package com.galvivo.ui.customUI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class EmptyFragment extends android.support.v4.app.Fragment {
  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(com.galvivo.R.layout.empty, container, false);
  }

  @Override
  public final String toString() {
    return "EmptyFragment " + super.toString();
  }
}
