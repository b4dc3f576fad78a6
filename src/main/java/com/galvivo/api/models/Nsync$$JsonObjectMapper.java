/*
 * Reads and writes the one-key Nsync object. parse checks for an opening brace, loops over the
 * keys and passes each to parseField, which stores only "nsync". serialize writes that key back
 * only when it is set.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Nsync$$JsonObjectMapper extends JsonMapper<Nsync> {
  @Override
  public Nsync parse(JsonParser jsonParser) throws IOException {
    Nsync instance = new Nsync();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // Gives null, not an empty Nsync, when the value is not an object; skipChildren first steps
      // over an array so the parser ends after it.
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
  public void parseField(Nsync instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("nsync".equals(fieldName)) {
      // A JSON null stays null; for example 42 gives 42L, while a non-numeric string gives 0L from
      // getValueAsLong's default.
      instance.nsync = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Long.valueOf(jsonParser.getValueAsLong(0L));
    }
  }

  @Override
  public void serialize(Nsync object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.nsync != null) {
      jsonGenerator.writeNumberField("nsync", object.nsync.longValue());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
