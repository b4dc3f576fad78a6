/*
 * Maps OfferSubTime to and from a JSON object with the keys "email", "nbdays" and "idprovider".
 * parse positions on the opening brace and sends each key to parseField, then skips any nested
 * value left behind. serialize writes the two strings only when they are non-null, but it always
 * writes nbdays.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OfferSubTime$$JsonObjectMapper extends JsonMapper<OfferSubTime> {
  @Override
  public OfferSubTime parse(JsonParser jsonParser) throws IOException {
    OfferSubTime instance = new OfferSubTime();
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
  public void parseField(OfferSubTime instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("email".equals(fieldName)) {
      instance.email = jsonParser.getValueAsString(null);
    } else if ("nbdays".equals(fieldName)) {
      // numberDaysOffered is a primitive, so a JSON null or a value that cannot be converted ends
      // up as 0 rather than null; the string "30" gives 30.
      instance.numberDaysOffered = jsonParser.getValueAsInt(0);
    } else if ("idprovider".equals(fieldName)) {
      instance.providerIdName = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(OfferSubTime object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.email != null) {
      jsonGenerator.writeStringField("email", object.email);
    }
    // There is no null check here: an offer built with the no-argument constructor and never
    // filled still writes "nbdays":0.
    jsonGenerator.writeNumberField("nbdays", object.numberDaysOffered);
    if (object.providerIdName != null) {
      jsonGenerator.writeStringField("idprovider", object.providerIdName);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
