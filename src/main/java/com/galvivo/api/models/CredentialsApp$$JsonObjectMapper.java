/*
 * Reads and writes CredentialsApp as a JSON object whose keys differ from the Java field names:
 * userid fills id, token fills stoken and nsync fills syncCount. parse loops over the object's
 * fields and routes each through parseField, which ignores unknown keys. serialize emits the same
 * three keys and leaves out any null field.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CredentialsApp$$JsonObjectMapper extends JsonMapper<CredentialsApp> {
  @Override
  public final CredentialsApp parse(JsonParser jsonParser) throws IOException {
    CredentialsApp instance = new CredentialsApp();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object start makes parse return null. If the input is an array,
    // skipChildren moves the parser past it.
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
  public final void parseField(CredentialsApp instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("userid".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString((String) null);
    } else if ("token".equals(fieldName)) {
      instance.stoken = jsonParser.getValueAsString((String) null);
    } else if ("nsync".equals(fieldName)) {
      // A JSON null keeps syncCount null. Other values go through getValueAsLong, so "12" becomes
      // 12 and a non-numeric value becomes 0.
      instance.syncCount = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jsonParser.getValueAsLong((long) 0);
    }
  }

  @Override
  public final void serialize(CredentialsApp object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("userid", object.id);
    }
    if (object.stoken != null) {
      jsonGenerator.writeStringField("token", object.stoken);
    }
    if (object.syncCount != null) {
      jsonGenerator.writeNumberField("nsync", object.syncCount);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

}
