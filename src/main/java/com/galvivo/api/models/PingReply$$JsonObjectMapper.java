/*
 * Converts PingReply to and from JSON, where the keys are "mappString" and "mappVersion" rather
 * than the member names. parse walks the object's keys through parseField and skips whatever
 * nested values are left. serialize emits only the members that are non-null.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PingReply$$JsonObjectMapper extends JsonMapper<PingReply> {
  @Override
  public PingReply parse(JsonParser jsonParser) throws IOException {
    PingReply instance = new PingReply();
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
      // Skips an object or array value under a key that parseField ignores, for example "extra":
      // {...}, so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PingReply instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("mappString".equals(fieldName)) {
      instance.appString = jsonParser.getValueAsString(null);
    } else if ("mappVersion".equals(fieldName)) {
      // appVersion is an Integer, so a JSON null is kept as null; 12 or "12" gives 12, and any
      // other string gives 0.
      instance.appVersion = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Integer.valueOf(jsonParser.getValueAsInt(0)) : null;
    }
  }

  @Override
  public void serialize(PingReply object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.appString != null) {
      jsonGenerator.writeStringField("mappString", object.appString);
    }
    if (object.appVersion != null) {
      jsonGenerator.writeNumberField("mappVersion", object.appVersion.intValue());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
