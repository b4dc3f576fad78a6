/*
 * A verification code with the email it belongs to and a ttl. The JSON keys are the field names,
 * since the annotations give none.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.galvivo.logging2.TimeFormat;

import java.io.Serializable;

@JsonObject
public class VerificationCode implements Serializable {

  @JsonField
  public long ttl;
  @JsonField
  public String code;
  @JsonField
  public String email;

  @Override public String toString() {
    return String.format("Code(value: %s, email: %s, exp: %s)", code, email, TimeFormat.formatTime(ttl));
  }

}
