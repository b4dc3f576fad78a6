/*
 * Describes an offer of a number of days for one email and provider id; the key "nbdays" maps to
 * numberDaysOffered and "idprovider" maps to providerIdName.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class OfferSubTime {

  @JsonField(name="email")
  public String email;

  @JsonField(name="idprovider")
  public String providerIdName;

  @JsonField(name="nbdays")
  public int numberDaysOffered;

  public OfferSubTime() {}
  public OfferSubTime(String email, String idPrv, int numberDays) {
    this.email = email;
    this.providerIdName = idPrv;
    this.numberDaysOffered = numberDays;
  }

  @Override
  public String toString() {
    // An empty instance prints as OfferTime( null, null, 0), because null strings are formatted as
    // null and the int starts at 0.
    return String.format("OfferTime( %s, %s, %s)", email, providerIdName, numberDaysOffered);
  }
}
