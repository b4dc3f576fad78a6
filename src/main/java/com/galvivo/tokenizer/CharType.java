package com.galvivo.tokenizer;

/**
 * What WordSplitter does at a character, as CharClassifier decides it.
 */
public enum CharType {
    /** The character belongs to the open token, or is skipped between tokens. */
    SKIP,
    /** A token begins at this character. */
    OTHER,
    /** The open token ends before this character and a new one begins on it. */
    START_WORD,
    /** The open token ends before this character. */
    END_WORD,
    /** The open token ends one character before this one. */
    END_BEFORE,
    /** The open token ends one character before this one, and a new one begins on it. */
    END_BEFORE_START,
    /** The open token is dropped. */
    RESET
}
