/*
 * Supplies a button's current text and the text for its active or inactive state.
 */
package com.galvivo.ui.customUI;

public interface ProgressLabels {
  CharSequence getText();

  CharSequence getTextFor(final boolean active);
}
