/*
 * Translates PurchaseAndroid to and from the JSON object with the keys "inapp_purchase_data",
 * "inapp_data_signature" and "inviteid". parse confirms the value is an object, reads keys in
 * whatever order they arrive, hands each to parseField and skips any nested value left behind. The
 * strings pass through unchanged, so the purchase data stays Base64 text in both directions.
 * serialize writes the signature, the invite id and then the purchase data, each only when it is
 * non-null.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PurchaseAndroid$$JsonObjectMapper extends JsonMapper<PurchaseAndroid> {
  @Override
  public PurchaseAndroid parse(JsonParser jsonParser) throws IOException {
    PurchaseAndroid instance = new PurchaseAndroid();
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
      // Only string keys are read, so this mainly matters for unknown keys whose value is an
      // object or array.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PurchaseAndroid instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("inapp_data_signature".equals(fieldName)) {
      instance.dataSignature = jsonParser.getValueAsString(null);
    } else if ("inviteid".equals(fieldName)) {
      instance.inviteid = jsonParser.getValueAsString(null);
    } else if ("inapp_purchase_data".equals(fieldName)) {
      // Stored as received; it is decoded only in toString.
      instance.purchaseData64 = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(PurchaseAndroid object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Pass false when the caller has already written the opening brace and wants these keys merged
    // into its own object.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.dataSignature != null) {
      jsonGenerator.writeStringField("inapp_data_signature", object.dataSignature);
    }
    if (object.inviteid != null) {
      jsonGenerator.writeStringField("inviteid", object.inviteid);
    }
    if (object.purchaseData64 != null) {
      jsonGenerator.writeStringField("inapp_purchase_data", object.purchaseData64);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
