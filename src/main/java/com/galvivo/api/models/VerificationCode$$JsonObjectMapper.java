/*
 * Converts VerificationCode objects to and from JSON for LoganSquare with Jackson's streaming API.
 * parse reads one object, and parseField copies code, email and ttl into the instance. serialize
 * writes them back under the same keys, leaving out null strings but always writing ttl.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class VerificationCode$$JsonObjectMapper extends JsonMapper<VerificationCode> {

  @Override public VerificationCode parse(JsonParser jsonParser) throws IOException {
    VerificationCode instance = new VerificationCode();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Unknown keys fall through parseField, and any nested value is skipped, so extra fields are
    // tolerated.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override public void serialize(VerificationCode object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.code != null) {
      jsonGenerator.writeStringField("code", object.code);
    }

    if (object.email != null) {
      jsonGenerator.writeStringField("email", object.email);
    }

    // ttl is a primitive, so it is written even when it was never set, as 0.
    jsonGenerator.writeNumberField("ttl", object.ttl);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override public void parseField(VerificationCode instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("code".equals(fieldName)) {
      instance.code = jsonParser.getValueAsString((String) null);
    } else if ("email".equals(fieldName)) {
      instance.email = jsonParser.getValueAsString((String) null);
    } else if ("ttl".equals(fieldName)) {
      // A missing ttl keeps the default 0, and a null or non-numeric ttl is set to 0.
      instance.ttl = jsonParser.getValueAsLong(0L);
    }
  }
}
