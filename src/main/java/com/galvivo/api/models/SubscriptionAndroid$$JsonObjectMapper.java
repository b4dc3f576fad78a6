/*
 * Converts SubscriptionAndroid receipts to and from JSON for LoganSquare over Jackson's streaming
 * parser and generator. parse expects an object, walks its keys and lets parseField copy each of
 * the five recognised string values into the matching field. serialize writes the non-null fields
 * back under the same lowercase keys, so a parsed receipt keeps the recognised keys it arrived
 * with.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SubscriptionAndroid$$JsonObjectMapper extends JsonMapper<SubscriptionAndroid> {

  @Override public SubscriptionAndroid parse(JsonParser jsonParser) throws IOException {
    SubscriptionAndroid instance = new SubscriptionAndroid();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object returns null; skipChildren first steps over it if it
    // is an array.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skipping here covers values that parseField ignored, such as an unknown key holding an
      // object.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override public void serialize(SubscriptionAndroid object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null field produces no key at all, not a JSON null.
    if (object.inviteid != null) {
      jsonGenerator.writeStringField("inviteid", object.inviteid);
    }

    if (object.orderid != null) {
      jsonGenerator.writeStringField("orderid", object.orderid);
    }

    if (object.packagename != null) {
      jsonGenerator.writeStringField("packagename", object.packagename);
    }

    if (object.productid != null) {
      jsonGenerator.writeStringField("productid", object.productid);
    }

    if (object.token != null) {
      jsonGenerator.writeStringField("token", object.token);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override public void parseField(SubscriptionAndroid instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("inviteid".equals(fieldName)) {
      // getValueAsString returns null for a JSON null and the text form for numbers or booleans,
      // so an orderid sent as 12345 is stored as "12345".
      instance.inviteid = jsonParser.getValueAsString((String) null);
    } else if ("orderid".equals(fieldName)) {
      instance.orderid = jsonParser.getValueAsString((String) null);
    } else if ("packagename".equals(fieldName)) {
      instance.packagename = jsonParser.getValueAsString((String) null);
    } else if ("productid".equals(fieldName)) {
      instance.productid = jsonParser.getValueAsString((String) null);
    } else if ("token".equals(fieldName)) {
      instance.token = jsonParser.getValueAsString((String) null);
    }
  }
}
