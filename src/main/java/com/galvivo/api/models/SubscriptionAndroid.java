/*
 * Holds a Google Play subscription receipt as five strings, which the mapper reads and writes
 * under the annotated keys. The class also implements Serializable.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * A google play receipt.
 */
@JsonObject
public class SubscriptionAndroid implements Serializable {

  @JsonField(name="packagename")
  public String   packagename;
  @JsonField(name="productid")
  public String   productid;
  @JsonField(name="token")
  public String   token;
  @JsonField(name="orderid")
  public String   orderid;
  @JsonField(name="inviteid")
  public String   inviteid;

  public SubscriptionAndroid() {}
  
  public SubscriptionAndroid(String packagename, String productid, String token, String orderid, String inviteid) {
    this.packagename = packagename;
    this.productid   = productid;
    this.token       = token;
    this.orderid     = orderid;
    this.inviteid    = inviteid;
  }

  /**
   * The text lists packagename, productid, orderid, then token, and leaves inviteid out.
   */
  @Override
  public String toString() {
    return "SubscriptionAndroid(\"" + packagename + "\", \"" + productid + "\",\"" + orderid + "\",\"" + token + "\")";
  }
}
