/*
 * A Runnable that looks up what owner.pager.a returns for owner.containerId and the stored
 * position, and calls reloadIfAttached() on it when it is a MapFragment2.
 */
package com.galvivo.ui.pager;

import com.galvivo.ui.MapFragment2;

final class TabFragmentRefresher$4 implements Runnable {
  TabFragmentRefresher$4(TabFragmentRefresher owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  private TabFragmentRefresher owner;
  private int position;

  @Override
  public final void run() {
    if (owner.pager.a(owner.containerId, position) instanceof MapFragment2) {
      ((MapFragment2) owner.pager.a(owner.containerId, position)).reloadIfAttached();
    }
  }
}
