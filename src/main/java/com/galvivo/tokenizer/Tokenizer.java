/*
 * Contract for turning one string into an ordered list of tokens.
 */
package com.galvivo.tokenizer;

import java.util.ArrayList;

public interface Tokenizer {
    ArrayList<String> tokenize(String paramString);
}
