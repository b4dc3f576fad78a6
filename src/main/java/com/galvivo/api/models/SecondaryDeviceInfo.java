package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Used to identify a device sending activities.
 */
@JsonObject
public class SecondaryDeviceInfo {

  /**
   * Device type, e.g. "phone"
   */
  @JsonField(name = "type") public String type;

  /**
   * Name as typed by user
   */
  @JsonField(name = "name") public String deviceName;

  /**
   * Operating system, e.g. "android"
   */
  @JsonField(name = "os") public String os;

  /**
   * Optional device id
   */
  @JsonField(name = "id") public String id;


  public SecondaryDeviceInfo() {
    // used by the JSON mapper
  }

  /**
   * Always sets type "phone" and os "android"; an empty id is stored as null, so serialization
   * leaves "id" out, while a null id also stays null.
   */
  public SecondaryDeviceInfo(String name, String id) {
    this.type = "phone";
    this.deviceName = name;
    this.os = "android";
    if( ! "".equals(id) )
      this.id = id;
  }

  /**
   * Leaves out the id, so two instances differing only in id print the same.
   */
  @Override public String toString() {
    return String.format("SecondaryDeviceInfo(type: %s, name: %s, os: %s)", type, deviceName, os);
  }

}
