/*
 * A Runnable that looks up what owner.pager.a returns for owner.containerId and the stored
 * position, and calls refreshContent() on it when it is a TodayFragment.
 */
package com.galvivo.ui.pager;

import com.galvivo.ui.TodayFragment;

final class TabFragmentRefresher$7 implements Runnable {
  TabFragmentRefresher$7(TabFragmentRefresher owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  private TabFragmentRefresher owner;
  private int position;

  @Override
  public final void run() {
    if (owner.pager.a(owner.containerId, position) instanceof TodayFragment) {
      ((TodayFragment) owner.pager.a(owner.containerId, position)).refreshContent();
    }
  }
}
