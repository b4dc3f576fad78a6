/*
 * A Runnable that looks up what owner.pager.a returns for owner.containerId and the stored
 * position, and calls refresh() on it when it is an AssistantFragment.
 */
package com.galvivo.ui.pager;

import com.galvivo.ui.AssistantFragment;

final class TabFragmentRefresher$2 implements Runnable {
  TabFragmentRefresher$2(TabFragmentRefresher owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  private TabFragmentRefresher owner;
  private int position;

  @Override
  public final void run() {
    if (owner.pager.a(owner.containerId, position) instanceof AssistantFragment) {
      ((AssistantFragment) owner.pager.a(owner.containerId, position)).refresh();
    }
  }
}
