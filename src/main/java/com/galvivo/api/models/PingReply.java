/*
 * Carries an app version number and a description string from a ping reply; toString prints both,
 * showing null for either one when it is absent.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class PingReply {
  @JsonField(name="mappVersion")
  public Integer appVersion;

  @JsonField(name = "mappString")
  public String appString;

  @Override
  public String toString() {
    return "[PingReply with appVersion " + appVersion + " and desc " + appString + "]";
  }
}
