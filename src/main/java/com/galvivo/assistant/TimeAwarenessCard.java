/*
 * Card asking whether the user knows how much time went to one activity (type 0) or one category
 * (type 1) over a number of days. The type decides where the title text and color come from: the
 * activity cache for type 0, and category lookups for type 1. Type 2 and unknown types throw from
 * those getters. The refresh task moves the state to 2 and then to 1, and the weight is fixed at
 * 0.75.
 */
package com.galvivo.assistant;

import android.support.design.b.a_2;
import com.galvivo.data.ActivityCache;

public class TimeAwarenessCard extends AssistantItem {
  static {
    a_2.crashLogger.a(TimeAwarenessCard.class.getSimpleName());
  }

  /**
   * 0 means activity and 1 means category; any other value makes the question, title and color
   * getters throw.
   */
  private int type;
  private long timestamp;
  private long activityId;
  private long categoryId;
  private int days;
  private long topItemValue;

  private TimeAwarenessCard() {} // disable default constructor

  public TimeAwarenessCard(int ta_type, long ta_timestamp, long ta_activityId, long ta_categoryId, int ta_days, boolean pinned) {
    type = ta_type;
    timestamp = ta_timestamp;
    activityId = ta_activityId;
    categoryId = ta_categoryId;
    days = ta_days;
    this.pinned = pinned;
    // Runs after every field is set, so the refresh sees the full card.
    postRefresh();
  }

  public final long getTimestamp() {
    return timestamp;
  }

  public final void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public final int getDays() {
    return days;
  }

  /**
   * getType always returns the card kind 11; this method returns the question type instead.
   */
  public final int getType2() {
    return type;
  }

  public final long getActivityId() {
    return activityId;
  }

  /**
   * days goes into the text as it is; for example, 7 gives "over the last 7 days?".
   */
  public final String getCardQuestion() {
    switch (type) {
      case 0:
        return "Do you know how much time you spent on this activity over the last " + days +
            " days?";
      case 1:
        return "Do you know how much time you spent on this category over the last " + days +
            " days?";
      default:
        throw new RuntimeException("Unexpected TA getCardQuestion " + type);
    }
  }

  public final String getCardTitle() {
    String cardTitle;
    switch (type) {
      case 0:
        cardTitle = ActivityCache.getKey(activityId);
        break;
      case 1:
        cardTitle = a_2.getCategoryName(categoryId);
        break;
      case 2:
        throw new RuntimeException("question title not implemented");
      default:
        throw new RuntimeException("Unexpected TA type " + type);
    }
    // An empty name is shown as Unknown; a null name is returned unchanged, since "".equals(null)
    // is false.
    if ("".equals(cardTitle)) cardTitle = "Unknown";
    return cardTitle;
  }

  @Override final Runnable createRefreshTask() {
    return new Runnable() {
      @Override public void run() {
        setState(2);
        setState(1);
      }
    };
  }

  public final int getTitleColor() {
    switch (type) {
      case 0:
        return ActivityCache.getColor(activityId);
      case 1:
        return a_2.getCategoryColor(categoryId);
      case 2:
        throw new RuntimeException("title color not implemented");
      default:
        throw new RuntimeException("Unexpected TA type " + type);
    }
  }

  /**
   * Time spent on the card's activity or category over its days, as last counted.
   */
  public final void setTopItemValue(long topItemValue) {
    this.topItemValue = topItemValue;
  }

  public final long getCategoryId() {
    return categoryId;
  }

  @Override
  public final int getType() {
    return 11;
  }

  @Override
  public final double getWeight() {
    return 0.75;
  }

  @Override
  public final boolean isExpandable() {
    return true;
  }

  @Override
  public final String getTitle() {
    return "My time awareness";
  }
}
