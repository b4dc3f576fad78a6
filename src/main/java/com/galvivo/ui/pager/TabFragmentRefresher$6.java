/*
 * A Runnable that looks up what owner.pager.a returns for owner.containerId and the stored
 * position, and calls showCoachTutorial() on it when it is a CoachFragment.
 */
package com.galvivo.ui.pager;

import com.galvivo.ui.CoachFragment;

final class TabFragmentRefresher$6 implements Runnable {
  TabFragmentRefresher$6(TabFragmentRefresher owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  private TabFragmentRefresher owner;
  private int position;

  @Override
  public final void run() {
    if (owner.pager.a(owner.containerId, position) instanceof CoachFragment) {
      ((CoachFragment) owner.pager.a(owner.containerId, position)).showCoachTutorial();
    }
  }
}
