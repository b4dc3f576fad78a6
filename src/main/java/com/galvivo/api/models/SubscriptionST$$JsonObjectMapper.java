/*
 * Converts SubscriptionST objects to and from JSON for LoganSquare. parse walks one object, and
 * parseField fills expiry, is_new and type. serialize writes back only the fields that are set.
 * Because expiry and isNewSub are boxed, null means absent, and both directions keep that
 * distinction.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SubscriptionST$$JsonObjectMapper extends JsonMapper<SubscriptionST> {

  @Override public SubscriptionST parse(JsonParser jsonParser) throws IOException {
    SubscriptionST instance = new SubscriptionST();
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

  @Override public void serialize(SubscriptionST object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // The value is unboxed only after the null check, so an unset expiry produces no key instead
    // of 0.
    if (object.expiry != null) {
      jsonGenerator.writeNumberField("expiry", object.expiry.longValue());
    }

    if (object.isNewSub != null) {
      jsonGenerator.writeBooleanField("is_new",
          object.isNewSub.booleanValue());
    }

    if (object.type != null) {
      jsonGenerator.writeStringField("type", object.type);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override public void parseField(SubscriptionST instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("expiry".equals(fieldName)) {
      // An explicit JSON null stays null instead of becoming 0. Any other value goes through
      // getValueAsLong, so a non-numeric string becomes 0.
      instance.expiry = (jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) ? Long.valueOf(jsonParser.getValueAsLong(0L)) : null;
    } else if ("is_new".equals(fieldName)) {
      // is_new gets the same null handling. getValueAsBoolean maps a non-zero integer or the
      // string "true" to true, and gives false for values it cannot convert.
      instance.isNewSub = (jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) ? Boolean.valueOf(jsonParser.getValueAsBoolean(false)) : null;
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsString((String) null);
    }
  }
}
