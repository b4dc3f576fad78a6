/*
 * Reads and writes PushNotificationId objects as JSON with the keys "provider" and "id"; the key
 * "id" fills regId. parse starts from a new instance, so provider holds its field default and is
 * replaced only when that key is present. serialize omits either key when its member is null.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PushNotificationId$$JsonObjectMapper extends JsonMapper<PushNotificationId> {
  @Override
  public PushNotificationId parse(JsonParser jsonParser) throws IOException {
    PushNotificationId instance = new PushNotificationId();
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
      // Leaves the parser on the value's last token, so the next nextToken reaches the following
      // key or the closing brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PushNotificationId instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("provider".equals(fieldName)) {
      // An explicit JSON null here replaces the "fcm" default with null, after which serialize
      // leaves "provider" out.
      instance.provider = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.regId = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(PushNotificationId object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // With the default in place, this key is written unless code has set provider to null.
    if (object.provider != null) {
      jsonGenerator.writeStringField("provider", object.provider);
    }
    if (object.regId != null) {
      jsonGenerator.writeStringField("id", object.regId);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
