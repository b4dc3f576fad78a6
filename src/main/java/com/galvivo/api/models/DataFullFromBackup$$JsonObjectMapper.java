/*
 * Maps DataFullFromBackup to and from a JSON object holding content and nsync. parse loops over
 * the fields, passing each to parseField and then calling skipChildren so an unexpected nested
 * value is skipped whole. serialize writes each field only when it is non-null. With
 * writeStartAndEnd false it leaves out the braces, so the caller can place the fields in an
 * enclosing object.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DataFullFromBackup$$JsonObjectMapper extends JsonMapper<DataFullFromBackup> {
  @Override
  public final DataFullFromBackup parse(JsonParser jsonParser) throws IOException {
    DataFullFromBackup instance = new DataFullFromBackup();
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
  public final void parseField(DataFullFromBackup instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("content".equals(fieldName)) {
      instance.content = jsonParser.getValueAsString((String) null);
    } else if ("nsync".equals(fieldName)) {
      // nsync is checked for JSON null before getValueAsLong, which would otherwise store 0
      // instead of null.
      instance.nsync = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jsonParser.getValueAsLong((long) 0);
    }
  }

  @Override
  public final void serialize(DataFullFromBackup object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.content != null) {
      jsonGenerator.writeStringField("content", object.content);
    }
    if (object.nsync != null) {
      jsonGenerator.writeNumberField("nsync", object.nsync);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

}
