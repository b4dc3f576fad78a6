/*
 * Converts InfoResponse to and from a JSON object that nests a subscription object. The
 * SubscriptionST mapper is looked up once in a static field and shared by parseField and
 * serialize, which hand the nested value to it in both directions. Strings are read via
 * getValueAsString, firstlog via a null check and getValueAsLong, and a null field is not written.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class InfoResponse$$JsonObjectMapper extends JsonMapper<InfoResponse> {
    /**
     * Resolved when this class is initialized, so LoganSquare must be able to find a mapper for
     * SubscriptionST by then.
     */
    private static final JsonMapper<SubscriptionST> COM_GALVIVO_API_MODELS_SUBSCRIPTIONST__JSONOBJECTMAPPER = LoganSquare.mapperFor(SubscriptionST.class);
    @Override
    public final InfoResponse parse(JsonParser jsonParser) throws IOException {
        InfoResponse instance = new InfoResponse();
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
    public final void parseField(InfoResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("email".equals(fieldName)) {
            instance.email = jsonParser.getValueAsString((String) null);
        } else if ("firstlog".equals(fieldName)) {
            instance.firstLog = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jsonParser.getValueAsLong((long) 0);
        } else if ("idprovidername".equals(fieldName)) {
            instance.providerIdName = jsonParser.getValueAsString((String) null);
        } else if ("subscription".equals(fieldName)) {
            // The value token is handed to the SubscriptionST mapper, and its result is stored as
            // is. The skipChildren in parse then runs on whatever token that mapper left current.
            instance.subscriptionST = COM_GALVIVO_API_MODELS_SUBSCRIPTIONST__JSONOBJECTMAPPER.parse(jsonParser);
        }
    }

    @Override
    public final void serialize(InfoResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.email != null) {
            jsonGenerator.writeStringField("email", object.email);
        }
        if (object.firstLog != null) {
            jsonGenerator.writeNumberField("firstlog", object.firstLog);
        }
        if (object.providerIdName != null) {
            jsonGenerator.writeStringField("idprovidername", object.providerIdName);
        }
        if (object.subscriptionST != null) {
            // The field name is written here and the nested mapper is told to write its own
            // braces, so the subscription appears as a nested object rather than merging its
            // fields into this one.
            jsonGenerator.writeFieldName("subscription");
            COM_GALVIVO_API_MODELS_SUBSCRIPTIONST__JSONOBJECTMAPPER.serialize(object.subscriptionST, jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
