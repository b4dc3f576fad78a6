/*
 * Holds one activity reported by a secondary device: a name, the package it came from, start, end
 * and current timestamps, and the device's name, each mapped to JSON through its annotated key.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class SecondaryDevicesActivityEmitted {

  @JsonField(name = "name")
  public String name;
  @JsonField(name = "timestamp_start")
  public long timestampStart;
  @JsonField(name = "timestamp_end")
  public long timestampEnd;
  @JsonField(name = "timestamp_current")
  public long timestampCurrent;
  @JsonField(name = "device_name")
  public String deviceName;
  @JsonField(name = "package")
  public String packageString;

  public SecondaryDevicesActivityEmitted() {
    // used by the JSON mapper
  }

  /**
   * The three longs are taken as start, end, then current; swapping them still compiles, since all
   * three share the same type.
   */
  public SecondaryDevicesActivityEmitted(String name, String packageString, long timestampStart, long timestampEnd, long timestampCurrent, String deviceName) {
    this.name = name;
    this.packageString = packageString;
    this.timestampStart = timestampStart;
    this.timestampEnd = timestampEnd;
    this.timestampCurrent = timestampCurrent;
    this.deviceName = deviceName;
  }

  @Override
  public String toString() {
    return String.format("SecondaryDevicesActivityEmitted(name: %s, package: %s, start: %s, end: %s, current: %s, deviceName: %s)", name, packageString, timestampStart, timestampEnd, timestampCurrent, deviceName);
  }
}
