/*
 * Callback for card updates plus start and end notices.
 */
package com.galvivo.assistant;

public interface CardCallback {
  void onCardUpdated(AssistantItem card);
  void onCardStart();
  void onCardEnd();
}
