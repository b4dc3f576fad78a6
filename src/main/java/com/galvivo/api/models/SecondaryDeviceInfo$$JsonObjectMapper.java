/*
 * Converts SecondaryDeviceInfo objects to and from JSON for LoganSquare over Jackson's streaming
 * API. parse walks one object and passes each key and value to parseField, which fills the
 * matching string field. serialize writes the non-null fields back, and the JSON key "name"
 * carries deviceName in both directions.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SecondaryDeviceInfo$$JsonObjectMapper extends JsonMapper<SecondaryDeviceInfo> {

  @Override public SecondaryDeviceInfo parse(JsonParser jsonParser) throws IOException {
    SecondaryDeviceInfo instance = new SecondaryDeviceInfo();
    // A fresh parser has no current token, so it steps onto the first token before testing for an
    // object start.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any other top-level value, such as an array, is skipped and gives null rather than an empty
    // instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps past a nested object or array value so that the next nextToken lands on the
      // following key; unknown keys are dropped this way.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override public void serialize(SecondaryDeviceInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.deviceName != null) {
      jsonGenerator.writeStringField("name", object.deviceName);
    }

    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }

    if (object.os != null) {
      jsonGenerator.writeStringField("os", object.os);
    }

    if (object.type != null) {
      jsonGenerator.writeStringField("type", object.type);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override public void parseField(SecondaryDeviceInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("name".equals(fieldName)) {
      instance.deviceName = jsonParser.getValueAsString((String) null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString((String) null);
    } else if ("os".equals(fieldName)) {
      instance.os = jsonParser.getValueAsString((String) null);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsString((String) null);
    }
  }
}
