/*
 * Converts Invite to and from a JSON object whose firstname key fills invitor and whose inviteid
 * key fills inviteid. parse returns null unless the input is an object, hands each field to
 * parseField and skips any nested value left unread. serialize writes each field only when it is
 * non-null, with braces only when writeStartAndEnd is true.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Invite$$JsonObjectMapper extends JsonMapper<Invite> {
  @Override
  public final Invite parse(JsonParser jsonParser) throws IOException {
    Invite instance = new Invite();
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
  public final void parseField(Invite instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("inviteid".equals(fieldName)) {
      instance.inviteid = jsonParser.getValueAsString((String) null);
    } else if ("firstname".equals(fieldName)) {
      // A numeric firstname such as 42 is stored as the text "42", while an object or array value
      // sets invitor to null.
      instance.invitor = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public final void serialize(Invite object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.inviteid != null) {
      jsonGenerator.writeStringField("inviteid", object.inviteid);
    }
    if (object.invitor != null) {
      jsonGenerator.writeStringField("firstname", object.invitor);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
