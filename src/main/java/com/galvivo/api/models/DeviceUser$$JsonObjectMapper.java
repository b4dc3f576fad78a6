/*
 * Reads and writes DeviceUser as a JSON object whose keys match the field names id, name, os,
 * timestamp, type and userid. parse accepts only an object, reads its fields in whatever order
 * they arrive and leaves unknown keys to skipChildren. serialize writes the string fields only
 * when they are non-null but always writes timestamp, which is a primitive long.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DeviceUser$$JsonObjectMapper extends JsonMapper<DeviceUser> {
    @Override
    public final DeviceUser parse(JsonParser jsonParser) throws IOException {
        DeviceUser instance = new DeviceUser();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A missing or non-object input gives null, not a DeviceUser with its empty-string
        // defaults.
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
    public final void parseField(DeviceUser instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("id".equals(fieldName)) {
            // A key present with a JSON null value replaces the empty-string default with null,
            // which serialize then omits.
            instance.id = jsonParser.getValueAsString((String) null);
        } else if ("name".equals(fieldName)) {
            instance.name = jsonParser.getValueAsString((String) null);
        } else if ("os".equals(fieldName)) {
            instance.os = jsonParser.getValueAsString((String) null);
        } else if ("timestamp".equals(fieldName)) {
            // timestamp has no null check. A JSON null, an object or an unparsable string all
            // become 0, and "1500" becomes 1500.
            instance.timestamp = jsonParser.getValueAsLong(0L);
        } else if ("type".equals(fieldName)) {
            instance.type = jsonParser.getValueAsString((String) null);
        } else if ("userid".equals(fieldName)) {
            instance.userid = jsonParser.getValueAsString((String) null);
        }
    }

    @Override
    public final void serialize(DeviceUser object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.id != null) {
            jsonGenerator.writeStringField("id", object.id);
        }
        if (object.name != null) {
            jsonGenerator.writeStringField("name", object.name);
        }
        if (object.os != null) {
            jsonGenerator.writeStringField("os", object.os);
        }
        // Always present in the output, so a device read without a timestamp is written back with
        // "timestamp": 0.
        jsonGenerator.writeNumberField("timestamp", object.timestamp);
        if (object.type != null) {
            jsonGenerator.writeStringField("type", object.type);
        }
        if (object.userid != null) {
            jsonGenerator.writeStringField("userid", object.userid);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
