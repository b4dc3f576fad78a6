/*
 * Holds the members of a login reply; the JSON keys differ from the member names, so "token" fills
 * stoken and "userid" fills id.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class LoginSuccess {
	@JsonField(name="token")
	public String stoken;
	@JsonField(name="userid")
	public String id;
	@JsonField(name="nsync")
	public Long syncCount;
	@JsonField(name="data")
	public DataFromBackup data;
}
