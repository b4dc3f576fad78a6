/*
 * Keeps one lazily created settings object holding a generic-item flag and a list of
 * detailed-stats ids. Two settings objects are compared by both of these values.
 */
package com.galvivo.assistant;

import java.util.ArrayList;

public final class AssistantSettings {
  private final static String TAG = "al";

  private static AssistantSettings instance = null;

  private boolean withGenericItem = true;
  private ArrayList<Long> withDetailedStats;

  private AssistantSettings(ArrayList<Long> withDetailedStats, boolean withGenericItem) {
    this.withDetailedStats = withDetailedStats;
  }

  private AssistantSettings() {
    this(new ArrayList<Long>(), true);
  }

  /**
   * Synchronized, so that concurrent first calls create only one instance; every later call
   * returns that same object.
   */
  public static synchronized AssistantSettings getInstance() {
    if (instance == null) instance = new AssistantSettings();
    return instance;
  }

  @Override public String toString() {
    return "Assistant settings" +
        "\nwithGenericItem = " + withGenericItem +
        "\nwithDetailedStats = " + withDetailedStats
        ;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof AssistantSettings)) return false;
    AssistantSettings second = (AssistantSettings) obj;

    new StringBuilder("Comparing this ").append(this.toString()).append("\n to obj ")
        .append(second.toString());
    // ArrayList.equals needs the same elements in the same order, so lists holding the same ids in
    // a different order make the settings unequal.
    boolean result = this.withGenericItem == second.withGenericItem &&
        this.withDetailedStats.equals(second.withDetailedStats);
    return result;
  }
}
