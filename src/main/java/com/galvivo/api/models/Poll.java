/*
 * Pairs a user's email with one answer; it implements Serializable so it can also pass through
 * Java serialization.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject
public class Poll implements Serializable {

    /**
     * Takes the email first and the answer second; since both are Strings, swapped arguments would
     * swap the stored values without any compile error.
     */
    public Poll(String email, String answer) {
        this.userEmail = email;
        this.answer = answer;
    }
    public Poll() {
    }

    @JsonField(name="email")
    public String userEmail;

    @JsonField(name="answer")
    public String answer;

    @Override
    public String toString() {
        return "Poll " + userEmail + " " + answer;
    }

}
