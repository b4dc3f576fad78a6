/*
 * Maps DataFromBackup to and from a JSON object with a single content string. parse advances a
 * fresh parser once and returns null unless the current token opens an object. parseField sets
 * content and ignores other keys. serialize writes content unless it is null.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DataFromBackup$$JsonObjectMapper extends JsonMapper<DataFromBackup> {
  @Override
  public final DataFromBackup parse(JsonParser jsonParser) throws IOException {
    DataFromBackup instance = new DataFromBackup();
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
  public final void parseField(DataFromBackup instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("content".equals(fieldName)) {
      // getValueAsString turns a JSON null, object or array into the null default and a number or
      // boolean into its text, so {"content": 5} gives "5".
      instance.content = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public final void serialize(DataFromBackup object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.content != null) {
      jsonGenerator.writeStringField("content", object.content);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
