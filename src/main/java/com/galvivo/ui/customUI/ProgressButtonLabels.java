package com.galvivo.ui.customUI;

/**
 * Holds three label texts set separately and returns one per call: getText returns one, and
 * getTextFor returns the active or the inactive text.
 */
public final class ProgressButtonLabels implements ProgressLabels {
  private CharSequence text;
  private CharSequence activeText;
  private CharSequence inactiveText;

  public ProgressButtonLabels(final ProgressButton progressButton) {
  }

  @Override
  public final CharSequence getText() {
    return text;
  }

  public final void setActiveText(CharSequence activeText) {
    // This is the value getText returns; it stays null until set.
    this.text = activeText;
  }

  public final void setText(CharSequence text) {
    // This is the value getTextFor(true) returns.
    this.activeText = text;
  }

  public final void setInactiveText(CharSequence inactiveText) {
    this.inactiveText = inactiveText;
  }

  @Override
  public final CharSequence getTextFor(boolean isActive) {
    return isActive ? activeText : inactiveText;
  }
}
