/*
 * Converts SecondaryDevicesActivityEmitted objects to and from JSON for LoganSquare using
 * Jackson's streaming API. parse reads one object and passes each key and its value to parseField.
 * serialize writes the fields back under snake_case keys, so "device_name" holds deviceName and
 * "package" holds packageString. The strings are optional in both directions, while the three
 * timestamps are plain longs.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SecondaryDevicesActivityEmitted$$JsonObjectMapper extends JsonMapper<SecondaryDevicesActivityEmitted> {
  @Override
  public SecondaryDevicesActivityEmitted parse(JsonParser jsonParser) throws IOException {
    SecondaryDevicesActivityEmitted instance = new SecondaryDevicesActivityEmitted();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a key, moves onto its value and lets parseField store it. It then skips any
    // nested object or array, so an unrecognised key holding structured data cannot throw the loop
    // off.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void serialize(SecondaryDevicesActivityEmitted object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null string is left out rather than written as a JSON null.
    if (object.deviceName != null) {
      jsonGenerator.writeStringField("device_name", object.deviceName);
    }

    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }

    if (object.packageString != null) {
      jsonGenerator.writeStringField("package", object.packageString);
    }

    // The timestamps are primitives and are always written, so an instance that never had them set
    // goes out with 0 for each.
    jsonGenerator.writeNumberField("timestamp_current", object.timestampCurrent);
    jsonGenerator.writeNumberField("timestamp_end", object.timestampEnd);
    jsonGenerator.writeNumberField("timestamp_start", object.timestampStart);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public void parseField(SecondaryDevicesActivityEmitted instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("device_name".equals(fieldName)) {
      instance.deviceName = jsonParser.getValueAsString((String) null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString((String) null);
    } else if ("package".equals(fieldName)) {
      instance.packageString = jsonParser.getValueAsString((String) null);
    } else if ("timestamp_current".equals(fieldName)) {
      // getValueAsLong falls back to 0 for a null or unparsable value, while a numeric string such
      // as "1500" still converts to 1500.
      instance.timestampCurrent = jsonParser.getValueAsLong(0L);
    } else if ("timestamp_end".equals(fieldName)) {
      instance.timestampEnd = jsonParser.getValueAsLong(0L);
    } else if ("timestamp_start".equals(fieldName)) {
      instance.timestampStart = jsonParser.getValueAsLong(0L);
    }
  }
}
