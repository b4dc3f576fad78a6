package com.galvivo.engagement;

import com.galvivo.model.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * Step of the engagement process, with the timestamp at which it applies.
 */
public final class EngagementStep {

  // Add a new step to the list to :
  // a) display it after user has done the current step
  // b) display the banner for it in the timeline
  // c) have a nice text in analytics
  private int stepId;
  private long timestamp;

  private static final HashMap<Integer, String> names = new HashMap<>();

  static {
    names.put(-1, "NOTHING");
    names.put(1, "FINISH_TUTORIAL");
    names.put(2, "APP_OFF_OFTEN");
    names.put(3, "CHECK_HISTORY");
    names.put(4, "CHECK_ASSISTANT");
    names.put(5, "CREATE_GOAL");
    names.put(6, "SHOW_SHORTCUTS");
    names.put(7, "ASK_HISTORY_PRECISION");
    names.put(8, "CONGRATS_FIRST_WEEK");
    names.put(9, "ASK_COMPUTER");
    names.put(10, "ASK_ROOMS");
  }

  private static final Map<Integer, Pair<String, String>> popupTexts = new HashMap<>();

  /**
   * Creates a step with the given step id.
   * @param stepId the id of the step, must be a known step
   * @param timestamp the timestamp of the step - when do we do it
   */
  public EngagementStep(int stepId, long timestamp) {
    // Only ids in names are accepted, so lookups in the text tables always match a defined step.
    if (!names.containsKey(stepId)) {
      throw new IllegalArgumentException("Step does not exists for id " + stepId);
    }
    this.stepId = stepId;
    this.timestamp = timestamp;
  }

  static {
    popupTexts.put(-1, new Pair<>("", ""));
    popupTexts.put(1, new Pair<>("Tutorial not completed",
        "Start getting your time back!"));
    popupTexts.put(2, new Pair<>("We are losing signal",
        "Your app is often switched off. Some phones kill apps aggressively.\n" +
            "Here is a quick explanation of how you can keep Hourwise up and running."));
    popupTexts.put(3, new Pair<>("Your first hours of time tracking are in",
        "Hourwise has started recording data. You can check, edit and correct your timeline to make sure it stays accurate, and help the app learn."));
    popupTexts.put(4, new Pair<>("Analyse and improve your time use with the assistant",
        "You can customize the assistant with the information and goals that you want."));
    popupTexts.put(5, new Pair<>("Time to set yourself some goals",
        "To help yourself stay on course, create a goal by clicking the plus button in the assistant."));
    popupTexts.put(6, new Pair<>("Easier ways to manage your timeline",
        "Access your most likely activities faster by displaying shortcuts in your timeline and on your lockscreen.\n" +
            "You can change it anytime in the settings."));
    popupTexts.put(7, new Pair<>("Get more or less details in your timeline",
        "Want your timeline to be more or less precise? You can change the minimum duration of displayed activities, now or in the Settings."));
    popupTexts.put(8, new Pair<>("Your first Hourwise week",
        "Congratulations on your first week of Hourwise tracking! We hope you're still enjoying the app.\n" +
            "You can leave us feedback anytime through the side menu."));
    popupTexts.put(9, new Pair<>("Get your computer on board",
        "By logging in and getting the Plus version, you can access automated computer tracking. It comes with a free 7-days trial!"));
    popupTexts.put(10, new Pair<>("Access precise room tracking",
        "By subscribing to Hourwise Plus, you can add rooms to a place you are currently in, just add a new entry in your timeline and click on the \"add rooms\" icon.\n\nHourwise Plus comes with a 7-day free trial!"));
  }

  private static final Map<Integer, String> bannerTexts = new HashMap<>();

  static {
    bannerTexts.put(-1, "");
    bannerTexts.put(1, "");
    bannerTexts.put(2, "Keep it up!");
    bannerTexts.put(3, "Check your timeline");
    bannerTexts.put(4, "We're here to help");
    bannerTexts.put(5, "Keep it up!");
    bannerTexts.put(6, "Take a shortcut");
    bannerTexts.put(7, "It's in the details");
    bannerTexts.put(8, "One week: check!");
    bannerTexts.put(9, "");
    bannerTexts.put(10, "Get more accurate offline tracking");
  }

  /**
   * Copied from bannerTexts at class init, so it must be declared after that static block fills
   * the base map; the same applies to the other Plus maps.
   */
  private static final Map<Integer, String> bannerTextsPlus =
      new HashMap<>(bannerTexts);

  static {
    bannerTextsPlus.put(10, "");// no room tracking banner for Plus users
  }


  private static final Map<Integer, Pair<String, String>> popupButtons = new HashMap<>();

  static {
    popupButtons.put(-1, new Pair<>("", ""));
    popupButtons.put(1, new Pair<>("Got it", ""));
    popupButtons.put(2, new Pair<>("Show me", "Later"));
    popupButtons.put(3, new Pair<>("Got it", ""));
    popupButtons.put(4, new Pair<>("Got it", ""));
    popupButtons.put(5, new Pair<>("Create goal", "Later"));
    popupButtons.put(6, new Pair<>("Done", ""));
    popupButtons.put(7, new Pair<>("Done", ""));
    popupButtons.put(8, new Pair<>("Got it", ""));
    popupButtons.put(9, new Pair<>("Take me there", "Later"));
    popupButtons.put(10, new Pair<>("Go plus", "Later"));
  }

  private static final Map<Integer, Pair<String, String>> popupTextsPlus =
      new HashMap<>(popupTexts);

  static {
    popupTextsPlus.put(9, new Pair<>("Get your computer on board",
        "As a Plus user, you can access automated computer tracking. Just download the client from our website."));
    popupTextsPlus.put(10, new Pair<>("Access precise room tracking",
        "As a Plus user, you can add rooms to a place you are currently in by going to My Data > Places and selecting your current place.\n" +
            "Rooms allow for more accurate offline tracking."));
  }

  private static final Map<Integer, Pair<String, String>> popupButtonsPlus =
      new HashMap<>(popupButtons);

  static {
    popupButtonsPlus.put(9, new Pair<>("Send link", "Later"));
    popupButtonsPlus.put(10, new Pair<>("Take me there", "Later"));
  }

  /**
   * Returns a copy of this step with the new timestamp
   * @param newTimestamp the timestamp of the copy
   * @return a step with the same id and the new timestamp
   */
  public EngagementStep withTimestamp(long newTimestamp) {
    return new EngagementStep(stepId, newTimestamp);
  }

  @Override
  public String toString() {
    return String.format(" Step (%d, %d) : %s ", stepId, timestamp, names.get(stepId));
  }

  public int getStepId() {
    return this.stepId;
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  /**
   * Returns the name of the step, used for debugging (if needed) and for analytics key naming
   * @return the name of the step
   */
  public String getStepName() {
    if (names.containsKey(this.stepId)) {
      return names.get(this.stepId);
    } else {
      return names.get(-1);
    }

  }

  /**
   * Returns the popup title associated with the step
   * @return the title displayed by the popup, "" if there is none
   */
  public String getPopupTitle(boolean plus) {
    final Map<Integer, Pair<String, String>> texts = plus ? popupTextsPlus : popupTexts;
    if (texts.containsKey(this.stepId)) {
      return texts.get(this.stepId).first;
    } else {
      return texts.get(-1).first;
    }
  }

  /**
   * Returns the timeline banner text associated with the step
   * @return the banner text displayed on the timeline
   */
  public String getBannerText(boolean plus) {
    final Map<Integer, String> texts = plus ? bannerTextsPlus : bannerTexts;
    if (texts.containsKey(this.stepId)) {
      return texts.get(stepId);
    } else {
      return texts.get(-1);
    }
  }

  /**
   * Returns a body text associated with the step
   * @return the step body text
   */
  public String getPopupBody(boolean plus) {
    final Map<Integer, Pair<String, String>> texts = plus ? popupTextsPlus : popupTexts;
    if (texts.containsKey(this.stepId)) {
      return texts.get(this.stepId).second;
    } else {
      return texts.get(-1).second;
    }
  }


  /**
   * Returns a pair of strings with first = positive button, second = negative button
   * @return the button texts for the popup
   */
  public Pair<String, String> getPopupButtons(boolean plus) {
    final Map<Integer, Pair<String, String>> texts = plus ? popupButtonsPlus : popupButtons;
    if (texts.containsKey(this.stepId)) {
      return texts.get(stepId);
    } else {
      return texts.get(-1);
    }
  }
}
