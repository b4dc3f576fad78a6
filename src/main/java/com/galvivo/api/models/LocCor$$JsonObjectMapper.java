/*
 * Converts LocCor to and from a JSON object, reading correction into correction and email into
 * userEmail. parse advances a fresh parser once and returns null for anything but an object. It
 * then loops field by field until the closing brace, calling parseField on each value and
 * skipChildren after it. serialize omits null fields and adds braces only when writeStartAndEnd is
 * true.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class LocCor$$JsonObjectMapper extends JsonMapper<LocCor> {
  @Override
  public final LocCor parse(JsonParser jsonParser) throws IOException {
    LocCor instance = new LocCor();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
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
  public final void parseField(LocCor instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("correction".equals(fieldName)) {
      // Keys are compared case-sensitively, so Correction or EMAIL fall through and are ignored.
      instance.correction = jsonParser.getValueAsString((String) null);
    } else if ("email".equals(fieldName)) {
      instance.userEmail = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public final void serialize(LocCor object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.correction != null) {
      jsonGenerator.writeStringField("correction", object.correction);
    }
    if (object.userEmail != null) {
      jsonGenerator.writeStringField("email", object.userEmail);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
