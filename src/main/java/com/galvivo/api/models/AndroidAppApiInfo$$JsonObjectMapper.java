/*
 * Converts AndroidAppApiInfo to and from a JSON object through Jackson's streaming parser and
 * generator. parse checks that the input is an object, then hands each field to parseField, which
 * sets latest and ignores every other key. serialize writes latest only when it is non-null.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class AndroidAppApiInfo$$JsonObjectMapper extends JsonMapper<AndroidAppApiInfo> {
  @Override
  public final AndroidAppApiInfo parse(JsonParser jsonParser) throws IOException {
    AndroidAppApiInfo instance = new AndroidAppApiInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A scalar, an array or empty input yields null, not an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public final void parseField(AndroidAppApiInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("latest".equals(fieldName)) {
      // The null check comes first because getValueAsInt would turn a JSON null into 0. A string
      // such as "7" becomes 7, and any other value gives 0.
      instance.latest = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jsonParser.getValueAsInt(0);
    }
  }

  @Override
  public final void serialize(AndroidAppApiInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.latest != null) {
      jsonGenerator.writeNumberField("latest", object.latest);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
