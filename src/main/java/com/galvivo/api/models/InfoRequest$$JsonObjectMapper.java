/*
 * Converts InfoRequest to and from a JSON object with the keys email and idprovidername; the
 * second fills providerIdName. parse advances a fresh parser to its first token and returns null
 * unless that token opens an object. For each entry it then reads the field name and value and
 * skips any nested remainder, until the closing brace.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class InfoRequest$$JsonObjectMapper extends JsonMapper<InfoRequest> {
  @Override
  public final InfoRequest parse(JsonParser jsonParser) throws IOException {
    InfoRequest instance = new InfoRequest();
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
  public final void parseField(InfoRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("email".equals(fieldName)) {
      instance.email = jsonParser.getValueAsString((String) null);
    } else if ("idprovidername".equals(fieldName)) {
      // Repeated keys are allowed. The last value read wins, since each one overwrites the field.
      instance.providerIdName = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public final void serialize(InfoRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are left out, so parsing the output gives back null for them, the same as an
    // absent key.
    if (object.email != null) {
      jsonGenerator.writeStringField("email", object.email);
    }
    if (object.providerIdName != null) {
      jsonGenerator.writeStringField("idprovidername", object.providerIdName);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
