/*
 * Callbacks that carry a width and height at an animation's start and end.
 */
package com.galvivo.ui.customUI;

public interface SizeListener {
  void onAnimationStart(final int width, final int height);

  void onAnimationEnd(final int width, final int height);
}
