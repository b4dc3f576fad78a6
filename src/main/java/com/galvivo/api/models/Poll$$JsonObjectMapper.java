/*
 * Moves Poll objects between JSON and Java: the key "email" feeds userEmail and "answer" feeds
 * answer. parse requires an object, routes each key through parseField and skips leftovers.
 * serialize writes answer, then email, and omits nulls.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Poll$$JsonObjectMapper extends JsonMapper<Poll> {
  @Override
  public Poll parse(JsonParser jsonParser) throws IOException {
    Poll instance = new Poll();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A top-level value that is not an object yields null instead of an empty Poll.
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
  public void parseField(Poll instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("answer".equals(fieldName)) {
      instance.answer = jsonParser.getValueAsString(null);
    } else if ("email".equals(fieldName)) {
      // A JSON null or a nested object leaves userEmail null, since getValueAsString falls back to
      // the null default.
      instance.userEmail = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Poll object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.answer != null) {
      jsonGenerator.writeStringField("answer", object.answer);
    }
    if (object.userEmail != null) {
      jsonGenerator.writeStringField("email", object.userEmail);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
