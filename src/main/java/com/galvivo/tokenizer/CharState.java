package com.galvivo.tokenizer;

/**
 * Where CharClassifier stands inside the text: between tokens (SPACE) or in a token of a given
 * kind.
 */
public enum CharState {
    SPACE,
    OTHER,
    PUNCTUATION,
    LETTER,
    WORD,
    NUMBER,
    NUMBER_SUFFIX,
    ALPHANUMERIC,
    QUOTE,
    SEPARATOR,
    DASH,
    DECIMAL,
    PREFIX,
    DECIMAL_MARK,
    DECIMAL_SPACE
}
