/*
 * Binds the credentials reply for a secondary device to JSON. parse checks for an opening brace
 * and loops over the keys, calling parseField for each one. parseField recognizes five string keys
 * and maps "device_id", "device_type" and "user_id" to deviceId, type and userId. After each call
 * the loop skips any object or array value still pending. serialize writes the same five keys in a
 * fixed order and drops null members, so parsing and then serializing keeps the present values but
 * may reorder the keys.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SecondaryDeviceCredentialsReceived$$JsonObjectMapper extends JsonMapper<SecondaryDeviceCredentialsReceived> {
  @Override
  public SecondaryDeviceCredentialsReceived parse(JsonParser jsonParser) throws IOException {
    SecondaryDeviceCredentialsReceived instance = new SecondaryDeviceCredentialsReceived();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // Null tells the caller the value was not an object; if the value was an array, skipChildren
      // has already consumed all of it.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key to its value, so parseField always sees the value token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SecondaryDeviceCredentialsReceived instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("device_id".equals(fieldName)) {
      instance.deviceId = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("token".equals(fieldName)) {
      instance.token = jsonParser.getValueAsString(null);
    } else if ("device_type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsString(null);
    } else if ("user_id".equals(fieldName)) {
      // Keys not listed above fall through with no change, and an unknown value that is an object
      // is then skipped by the loop.
      instance.userId = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(SecondaryDeviceCredentialsReceived object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.deviceId != null) {
      jsonGenerator.writeStringField("device_id", object.deviceId);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.token != null) {
      jsonGenerator.writeStringField("token", object.token);
    }
    if (object.type != null) {
      jsonGenerator.writeStringField("device_type", object.type);
    }
    if (object.userId != null) {
      jsonGenerator.writeStringField("user_id", object.userId);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
