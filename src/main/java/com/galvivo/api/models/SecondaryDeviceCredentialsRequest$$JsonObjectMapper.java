/*
 * Serializes and parses the request for secondary device credentials, whose JSON has "email",
 * "code" and a nested "device" object. parseField reads the plain strings itself and delegates the
 * nested object to the SecondaryDeviceInfo mapper that LoganSquare supplies. That mapper sits in a
 * static field, so parsing and serializing share it. parse loops over the top-level keys, and
 * serialize writes code, device and then email, skipping nulls.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SecondaryDeviceCredentialsRequest$$JsonObjectMapper extends JsonMapper<SecondaryDeviceCredentialsRequest> {
  /**
   * Fetched once at class load; LoganSquare.mapperFor resolves the mapper registered for
   * SecondaryDeviceInfo.
   */
  private static final JsonMapper<SecondaryDeviceInfo> COM_GALVIVO_API_MODELS_SECONDARYDEVICEINFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(SecondaryDeviceInfo.class);

  @Override
  public SecondaryDeviceCredentialsRequest parse(JsonParser jsonParser) throws IOException {
    SecondaryDeviceCredentialsRequest instance = new SecondaryDeviceCredentialsRequest();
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
      // After the nested device parse has consumed its object this call does nothing, and it still
      // steps over objects held under unknown keys.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SecondaryDeviceCredentialsRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("code".equals(fieldName)) {
      instance.code = jsonParser.getValueAsString(null);
    } else if ("device".equals(fieldName)) {
      // The nested mapper reads from the value token that the loop has already moved to, so it
      // starts on the device object's opening brace.
      instance.deviceInfo = COM_GALVIVO_API_MODELS_SECONDARYDEVICEINFO__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("email".equals(fieldName)) {
      instance.email = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(SecondaryDeviceCredentialsRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.code != null) {
      jsonGenerator.writeStringField("code", object.code);
    }
    if (object.deviceInfo != null) {
      jsonGenerator.writeFieldName("device");
      // true makes the nested mapper write its own braces, because only the field name has been
      // written for it so far.
      COM_GALVIVO_API_MODELS_SECONDARYDEVICEINFO__JSONOBJECTMAPPER.serialize(object.deviceInfo, jsonGenerator, true);
    }
    if (object.email != null) {
      jsonGenerator.writeStringField("email", object.email);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
