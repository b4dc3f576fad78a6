/*
 * Supplies the assistant's welcome card: a title and body text for each welcome step, and a test
 * for whether the current step is one of the later steps 99 to 101. It also has a call that stores
 * a device value in preferences and then refreshes the welcome card. The card's refresh task only
 * sets its state to 1, and its weight is fixed at 1.0.
 */
package com.galvivo.assistant;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;

public final class AssistantWelcomeCard extends AssistantItem {
  private AssistantWelcomeCard() {} // disable default constructor

  public AssistantWelcomeCard(boolean visible) {
    // The visibility flag passed in becomes the card's pinned state.
    pinned = visible;
  }

  @Override
  final Runnable createRefreshTask() {
    return new Runnable() {
      @Override public void run() {
        setState(1);
      }
    };
  }

  @Override public final double getWeight() { return 1.0; }

  /**
   * Only steps 0, 1, 99, 100 and 101 have text, and any other step throws a RuntimeException;
   * getWelcomeTitle follows the same rule.
   */
  public static String getWelcomeContent(int step) {
    switch (step) {
      case 0:
        return "Expand the map card below to start";
      case 1:
        return "Now you can add new items with the blue button at the bottom of your screen.";
      case 99:
        return "Click to discover more features";
      case 100:
        return "You have new things to discover!";
      case 101:
        // Step 101 checks progress at call time, so the same step can later show different text.
        return AssistantProgress.getInstance().isComplete()
            ? "You know it all!"
            : "Your progress so far";
      default:
        throw new RuntimeException("assistant item welcome content");
    }
  }

  public static String getWelcomeTitle(int step) {
    switch (step) {
      case 0:
        return "Welcome to your personal assistant!\n\nI will help you understand, analyze, and improve your time management.";
      case 1:
        return "Well done!";
      case 99:
        return "There is more to Daybook!";
      case 100:
        return "Build the life you want";
      case 101:
        return "Explore the Daybook app";
      default:
        throw new RuntimeException("assistant item welcome title");
    }
  }

  public static boolean isWelcomeStage() {
    final int welcomeStep = WelcomeStepResolver.getWelcomeStep();
    // Steps 0 and 1 are not part of this stage; only 99, 100 and 101 are.
    return welcomeStep == 99
        || welcomeStep == 100
        || welcomeStep == 101;
  }

  @Override public final int getType() { return 10; }

  /**
   * Stores the current value from a_2.deviceProvider.q() under preference 230, then refreshes the welcome card.
   */
  public static void markWelcomeSeen() {
    AppPreferences.setInt(230, a_2.deviceProvider.q());
    AssistantViewModel.refreshWelcome();
  }
}
