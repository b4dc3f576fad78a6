/*
 * Subscription state made of an expiry, a type and a new-subscription flag; each field stays null
 * when its key is absent from the JSON.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.galvivo.logging2.TimeFormat;

import java.io.Serializable;

@JsonObject
public class SubscriptionST implements Serializable {

  @JsonField(name="expiry")
  public Long expiry;
  @JsonField(name="type")
  public String type;
  @JsonField(name="is_new")
  public Boolean isNewSub;

  @Override
  public String toString() {
    return String.format("Subscription(\"%s\", %s, %s)", type, expiry, isNewSub);
  }

  /**
   * Works like toString, except that expiry goes through TimeFormat.formatTime and a null flag
   * shows as false.
   */
  public String toPrettyString() {
    return String.format("Subscription(\"%s\", %s, %s)", type, TimeFormat.formatTime(expiry), isNew());
  }

  public boolean isNew() { return isNewSub != null && isNewSub; }
}
