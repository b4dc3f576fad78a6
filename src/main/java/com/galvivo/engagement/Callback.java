/*
 * Declares one no-argument callback, onDone, for signalling completion.
 */
package com.galvivo.engagement;

public interface Callback {
  void onDone();
}
