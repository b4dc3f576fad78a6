/*
 * Converts login replies between JSON and LoginSuccess objects for LoganSquare. parse first makes
 * sure the parser is at an opening brace. It then walks the keys one by one and hands each to
 * parseField, which fills the matching member. The nested "data" object goes through the
 * DataFromBackup mapper held in a static field. serialize writes the same four keys back and
 * leaves out any member that is null.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class LoginSuccess$$JsonObjectMapper extends JsonMapper<LoginSuccess> {
  /**
   * Looked up once when the class loads and shared by parseField and serialize for the nested
   * "data" value.
   */
  private static final JsonMapper<DataFromBackup> COM_GALVIVO_API_MODELS_DATAFROMBACKUP__JSONOBJECTMAPPER = LoganSquare.mapperFor(DataFromBackup.class);

  @Override
  public LoginSuccess parse(JsonParser jsonParser) throws IOException {
    LoginSuccess instance = new LoginSuccess();
    // A fresh parser has no current token yet, so it is advanced once; a parser already positioned
    // by an outer mapper keeps its place.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // For a value that is not an object, skipChildren moves past a whole array and does nothing
      // for a scalar, so the caller's parser stays in step; the result is null.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over any object or array value that parseField left unread, such as an unknown key
      // holding {...}, so the next nextToken lands on a key or the closing brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LoginSuccess instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.data = COM_GALVIVO_API_MODELS_DATAFROMBACKUP__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("userid".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("token".equals(fieldName)) {
      instance.stoken = jsonParser.getValueAsString(null);
    } else if ("nsync".equals(fieldName)) {
      // A JSON null gives a null Long; anything else goes through getValueAsLong, so 5 or "5"
      // become 5L and a non-numeric string becomes 0L.
      instance.syncCount = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Long.valueOf(jsonParser.getValueAsLong(0L)) : null;
    }
  }

  @Override
  public void serialize(LoginSuccess object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these keys into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.data != null) {
      jsonGenerator.writeFieldName("data");
      COM_GALVIVO_API_MODELS_DATAFROMBACKUP__JSONOBJECTMAPPER.serialize(object.data, jsonGenerator, true);
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("userid", object.id);
    }
    if (object.stoken != null) {
      jsonGenerator.writeStringField("token", object.stoken);
    }
    if (object.syncCount != null) {
      jsonGenerator.writeNumberField("nsync", object.syncCount.longValue());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
