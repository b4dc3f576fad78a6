/*
 * A Runnable that looks up what owner.pager.a returns for owner.containerId and the stored
 * position, and calls scrollToTopAndReload() on it when it is a StatsFragment.
 */
package com.galvivo.ui.pager;

import com.galvivo.ui.StatsFragment;

final class TabFragmentRefresher$3 implements Runnable {
  TabFragmentRefresher$3(TabFragmentRefresher owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  private TabFragmentRefresher owner;
  private int position;

  @Override
  public final void run() {
    if (owner.pager.a(owner.containerId, position) instanceof StatsFragment) {
      ((StatsFragment) owner.pager.a(owner.containerId, position)).scrollToTopAndReload();
    }
  }
}
