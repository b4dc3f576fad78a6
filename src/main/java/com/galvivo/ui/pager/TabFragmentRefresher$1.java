/*
 * A Runnable that looks up what owner.pager.a returns for owner.containerId and the stored
 * position, and calls refresh() on it when it is a CurrentFragment.
 */
package com.galvivo.ui.pager;

import com.galvivo.ui.CurrentFragment;

final class TabFragmentRefresher$1 implements Runnable {
  TabFragmentRefresher$1(TabFragmentRefresher owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  private TabFragmentRefresher owner;
  private int position;

  @Override
  public final void run() {
    if (owner.pager.a(owner.containerId, position) instanceof CurrentFragment) {
      ((CurrentFragment) owner.pager.a(owner.containerId, position)).refresh();
    }
  }
}
