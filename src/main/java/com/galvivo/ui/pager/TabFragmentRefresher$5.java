/*
 * A Runnable that looks up what owner.pager.a returns for owner.containerId and the stored
 * position, and calls maybeShowTutorial() on it when it is an AnalyticsFragment.
 */
package com.galvivo.ui.pager;

import com.galvivo.ui.AnalyticsFragment;

final class TabFragmentRefresher$5 implements Runnable {
  TabFragmentRefresher$5(TabFragmentRefresher owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  private TabFragmentRefresher owner;
  private int position;

  @Override
  public final void run() {
    if (owner.pager.a(owner.containerId, position) instanceof AnalyticsFragment) {
      ((AnalyticsFragment) owner.pager.a(owner.containerId, position)).maybeShowTutorial();
    }
  }
}
