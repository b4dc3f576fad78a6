/*
 * Splits text into word, number and symbol tokens one character at a time. classify reads the
 * current state and tests the character, in some states against a few literal characters first and
 * then by its Character.getType category. It stores the next state and returns a CharType action.
 * WordSplitter resets the state to SPACE, feeds every character of its input in order, and turns
 * each action into a token boundary, so the stored state is all that links one character to the
 * next. Joiners such as apostrophes, dashes, slashes, decimal marks, '%' and currency signs are
 * held in a pending state until the next character decides whether they join, split or are
 * dropped.
 */
package com.galvivo.tokenizer;

/**
 * Character-driven state machine telling the word splitter where tokens start and end.
 * Numeric cases are Character.getType values: 1-5 letters, 9-11 digits and numbers,
 * 12-14 separators, 20-24 dashes, brackets and connectors, 26 currency symbols,
 * 29-30 quotes.
 */
public final class CharClassifier {
    /**
     * The state reached after the last classified character; classify both reads and overwrites
     * it, and WordSplitter.split writes SPACE into it before each input, so nothing carries over
     * between split calls.
     */
    public CharState state;

    /**
     * Starts as if after whitespace, so the first letter or digit of an input is reported as a
     * token start.
     */
    public CharClassifier() {
        this.state = CharState.SPACE;
    }

    /**
     * The returned action tells WordSplitter.split what to do with the token it is building: OTHER
     * opens a token at this character, START_WORD closes the current token before this character
     * and opens a new one here, END_WORD closes it before this character, END_BEFORE also drops
     * the previous character, END_BEFORE_START does that and opens a new token here, RESET
     * discards the pending token, and SKIP changes nothing.
     */
    public final CharType classify(char paramChar) {
        switch (this.state) {
            // Between tokens: a letter or digit opens a word or number, whitespace (types 12-14)
            // is skipped, and anything else, including tab and newline, which getType reports as
            // control characters (type 15), opens a symbol run in OTHER.
            case SPACE:
                switch (Character.getType(paramChar)) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        this.state = CharState.LETTER;
                        return CharType.OTHER;
                    case 9:
                    case 10:
                    case 11:
                        this.state = CharState.NUMBER;
                        return CharType.OTHER;
                    case 12:
                    case 13:
                    case 14:
                        return CharType.SKIP;
                    default:
                        this.state = CharState.OTHER;
                        return CharType.OTHER;
                }
            // Inside a run of symbols: any further character that is not a letter, digit or
            // whitespace extends the run, so "!!hi" yields "!!" then "hi", and "$5" yields "$"
            // then "5".
            case OTHER:
                switch (Character.getType(paramChar)) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        this.state = CharState.LETTER;
                        return CharType.START_WORD;
                    case 9:
                    case 10:
                    case 11:
                        this.state = CharState.NUMBER;
                        return CharType.START_WORD;
                    case 12:
                    case 13:
                    case 14:
                        this.state = CharState.SPACE;
                        return CharType.END_WORD;
                    default:
                        return CharType.SKIP;
                }
            // After punctuation (types 20-24, 29-30) has split from a preceding token: more
            // punctuation extends it, so "hi)," yields "hi" and ")," while a letter, digit or
            // other symbol starts a new token.
            case PUNCTUATION:
                switch (Character.getType(paramChar)) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        this.state = CharState.LETTER;
                        return CharType.START_WORD;
                    case 9:
                    case 10:
                    case 11:
                        this.state = CharState.NUMBER;
                        return CharType.START_WORD;
                    case 12:
                    case 13:
                    case 14:
                        this.state = CharState.SPACE;
                        return CharType.END_WORD;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 29:
                    case 30:
                        this.state = CharState.PUNCTUATION;
                        return CharType.SKIP;
                    default:
                        this.state = CharState.OTHER;
                        return CharType.START_WORD;
                }
            // Exactly one letter has been read; the literal tests come before the switch because
            // each of these characters would otherwise take another branch: apostrophe, '.' and
            // '/' are type 24, U+2019 is type 30, and U+02BC and 'u' are letters.
            case LETTER: {
                Character apostrophe = Character.valueOf('\'');
                Character modifierApostrophe = Character.valueOf('\u02bc');
                Character rightQuote = Character.valueOf('\u2019');
                Character period = Character.valueOf('.');
                Character slash = Character.valueOf('/');
                Character lowerU = Character.valueOf('u');
                Character upperU = Character.valueOf('U');
                // An apostrophe after a single letter goes to QUOTE, where a following letter
                // splits the text: "d'un" yields "d'" and "un".
                if (apostrophe.equals(Character.valueOf(paramChar)) ||
                        modifierApostrophe.equals(Character.valueOf(paramChar)) ||
                        rightQuote.equals(Character.valueOf(paramChar))) {
                    this.state = CharState.QUOTE;
                    return CharType.SKIP;
                }
                // A '.' or '/' after one letter is held in SEPARATOR, which keeps it in the token,
                // so "e.g" and "a/b" each stay whole.
                if (period.equals(Character.valueOf(paramChar)) ||
                        slash.equals(Character.valueOf(paramChar))) {
                    this.state = CharState.SEPARATOR;
                    return CharType.SKIP;
                }
                // A 'u' as the second letter goes to PREFIX rather than WORD, so "qu'il" splits
                // like a one-letter elision into "qu'" and "il".
                if (lowerU.equals(Character.valueOf(paramChar)) ||
                        upperU.equals(Character.valueOf(paramChar))) {
                    this.state = CharState.PREFIX;
                    return CharType.SKIP;
                }
                // A second letter makes a word, a dash (type 20) is held in SEPARATOR like '.',
                // and other punctuation opens its own token; digits and anything else fall to the
                // default, which closes the letter and opens an OTHER run.
                switch (Character.getType(paramChar)) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        this.state = CharState.WORD;
                        return CharType.SKIP;
                    case 12:
                    case 13:
                    case 14:
                        this.state = CharState.SPACE;
                        return CharType.END_WORD;
                    case 20:
                        this.state = CharState.SEPARATOR;
                        return CharType.SKIP;
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 29:
                    case 30:
                        this.state = CharState.PUNCTUATION;
                        return CharType.START_WORD;
                    default:
                        this.state = CharState.OTHER;
                        return CharType.START_WORD;
                }
            }
            // Two or more letters have been read. Here apostrophes and '/' go to DASH instead of
            // QUOTE, so "don't" stays one token, unlike "d'un". '.' is not tested here, so as type
            // 24 it ends the word and opens a punctuation token.
            case WORD: {
                Character apostrophe = Character.valueOf('\'');
                Character modifierApostrophe = Character.valueOf('\u02bc');
                Character rightQuote = Character.valueOf('\u2019');
                Character slash = Character.valueOf('/');
                if (apostrophe.equals(Character.valueOf(paramChar)) ||
                        modifierApostrophe.equals(Character.valueOf(paramChar)) ||
                        rightQuote.equals(Character.valueOf(paramChar)) ||
                        slash.equals(Character.valueOf(paramChar))) {
                    this.state = CharState.DASH;
                    return CharType.SKIP;
                }
                switch (Character.getType(paramChar)) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        return CharType.SKIP;
                    case 12:
                    case 13:
                    case 14:
                        this.state = CharState.SPACE;
                        return CharType.END_WORD;
                    // A hyphen keeps the word open through DASH, so "well-known" is one token.
                    case 20:
                        this.state = CharState.DASH;
                        return CharType.SKIP;
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 29:
                    case 30:
                        this.state = CharState.PUNCTUATION;
                        return CharType.START_WORD;
                    default:
                        this.state = CharState.OTHER;
                        return CharType.START_WORD;
                }
            }
            // An apostrophe follows one letter or a PREFIX pair. A letter opens a new token at
            // itself, leaving the apostrophe on the first part. Whitespace returns RESET, so in
            // "l' " nothing is emitted for "l'". A digit or symbol moves to OTHER with SKIP, so
            // the token keeps growing from its first letter.
            case QUOTE:
                switch (Character.getType(paramChar)) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        this.state = CharState.WORD;
                        return CharType.START_WORD;
                    case 12:
                    case 13:
                    case 14:
                        this.state = CharState.SPACE;
                        return CharType.RESET;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 29:
                    case 30:
                        this.state = CharState.PUNCTUATION;
                        return CharType.START_WORD;
                    default:
                        this.state = CharState.OTHER;
                        return CharType.SKIP;
                }
            // A dash, apostrophe or '/' is pending after a word. A letter or digit joins it into
            // the word, with digits moving to ALPHANUMERIC. Punctuation opens a new token and
            // leaves the joiner on the word.
            case DASH:
                switch (Character.getType(paramChar)) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        this.state = CharState.WORD;
                        return CharType.SKIP;
                    case 9:
                    case 10:
                    case 11:
                        this.state = CharState.ALPHANUMERIC;
                        return CharType.SKIP;
                    case 12:
                    case 13:
                    case 14:
                        this.state = CharState.SPACE;
                        // END_BEFORE drops the pending joiner: in "rock- " the space arrives at
                        // index 5 and split emits substring(0, 4), "rock".
                        return CharType.END_BEFORE;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 29:
                    case 30:
                        this.state = CharState.PUNCTUATION;
                        return CharType.START_WORD;
                    default:
                        this.state = CharState.OTHER;
                        // Any other character, such as '$' (type 26), also drops the joiner and
                        // opens a token at itself: "ab-$" yields "ab" and "$".
                        return CharType.END_BEFORE_START;
                }
            // A '.', '/' or dash is pending after one letter; unlike DASH, whitespace returns
            // END_WORD, which keeps it, so "a. " yields "a." while a following letter or digit
            // continues the token.
            case SEPARATOR:
                switch (Character.getType(paramChar)) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        this.state = CharState.WORD;
                        return CharType.SKIP;
                    case 9:
                    case 10:
                    case 11:
                        this.state = CharState.ALPHANUMERIC;
                        return CharType.SKIP;
                    case 12:
                    case 13:
                    case 14:
                        this.state = CharState.SPACE;
                        return CharType.END_WORD;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 29:
                    case 30:
                        this.state = CharState.PUNCTUATION;
                        return CharType.START_WORD;
                    default:
                        this.state = CharState.OTHER;
                        return CharType.START_WORD;
                }
            // A letter then 'u' or 'U' has been read; an apostrophe leads to QUOTE as it does
            // after one letter, and letters continue the word.
            case PREFIX: {
                Character apostrophe = Character.valueOf('\'');
                Character modifierApostrophe = Character.valueOf('\u02bc');
                Character rightQuote = Character.valueOf('\u2019');
                if (apostrophe.equals(Character.valueOf(paramChar)) ||
                        modifierApostrophe.equals(Character.valueOf(paramChar)) ||
                        rightQuote.equals(Character.valueOf(paramChar))) {
                    this.state = CharState.QUOTE;
                    return CharType.SKIP;
                }
                switch (Character.getType(paramChar)) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        this.state = CharState.WORD;
                        return CharType.SKIP;
                    case 12:
                    case 13:
                    case 14:
                        this.state = CharState.SPACE;
                        return CharType.END_WORD;
                    // Unlike LETTER and WORD, a dash, '.' or '/' gets no joining state here and
                    // opens a punctuation token.
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 29:
                    case 30:
                        this.state = CharState.PUNCTUATION;
                        return CharType.START_WORD;
                    default:
                        this.state = CharState.OTHER;
                        return CharType.START_WORD;
                }
            }
            // Digits have followed a joiner inside a word; letters and digits both continue, so
            // "abc-12" and "abc-12x" each stay one token.
            case ALPHANUMERIC:
                switch (Character.getType(paramChar)) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        this.state = CharState.WORD;
                        return CharType.SKIP;
                    case 9:
                    case 10:
                    case 11:
                        this.state = CharState.ALPHANUMERIC;
                        return CharType.SKIP;
                    case 12:
                    case 13:
                    case 14:
                        this.state = CharState.SPACE;
                        return CharType.END_WORD;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 29:
                    case 30:
                        this.state = CharState.PUNCTUATION;
                        return CharType.START_WORD;
                    default:
                        this.state = CharState.OTHER;
                        return CharType.START_WORD;
                }
            // Digits (types 9-11) have been read; '.', ',' and '%' are tested first because all
            // three are type 24 and would otherwise open a punctuation token.
            case NUMBER: {
                Character period = Character.valueOf('.');
                Character comma = Character.valueOf(',');
                Character percent = Character.valueOf('%');
                // The two marks are treated alike, so "3.14" and "1,000" each continue as one
                // token through DECIMAL_MARK and DECIMAL.
                if (period.equals(Character.valueOf(paramChar)) ||
                        comma.equals(Character.valueOf(paramChar))) {
                    this.state = CharState.DECIMAL_MARK;
                    return CharType.SKIP;
                }
                if (percent.equals(Character.valueOf(paramChar))) {
                    this.state = CharState.NUMBER_SUFFIX;
                    return CharType.SKIP;
                }
                // Letters are not listed, so they reach the default and split the number from the
                // text after it.
                switch (Character.getType(paramChar)) {
                    case 9:
                    case 10:
                    case 11:
                        this.state = CharState.NUMBER;
                        return CharType.SKIP;
                    case 12:
                    case 13:
                    case 14:
                        this.state = CharState.SPACE;
                        return CharType.END_WORD;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 29:
                    case 30:
                        this.state = CharState.PUNCTUATION;
                        return CharType.START_WORD;
                    // A currency sign after digits stays in the token as '%' does, so "5$ " yields
                    // "5$".
                    case 26:
                        this.state = CharState.NUMBER_SUFFIX;
                        return CharType.SKIP;
                    default:
                        this.state = CharState.OTHER;
                        return CharType.START_WORD;
                }
            }
            // A '.' or ',' follows digits. Whitespace returns END_BEFORE to drop the mark: in "5,
            // " the space at index 2 gives substring(0, 1), "5". Punctuation or any other
            // character instead keeps the mark on the number and starts a new token.
            case DECIMAL_MARK:
                switch (Character.getType(paramChar)) {
                    case 9:
                    case 10:
                    case 11:
                        this.state = CharState.DECIMAL;
                        return CharType.SKIP;
                    case 12:
                    case 13:
                    case 14:
                        this.state = CharState.SPACE;
                        return CharType.END_BEFORE;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 29:
                    case 30:
                        this.state = CharState.PUNCTUATION;
                        return CharType.START_WORD;
                    default:
                        this.state = CharState.OTHER;
                        return CharType.START_WORD;
                }
            // Digits after a decimal mark. '%' is tested before the switch so that it becomes a
            // suffix instead of punctuation. Whitespace does not end the token yet: DECIMAL_SPACE
            // holds it open to see whether a unit sign follows.
            case DECIMAL:
                if (Character.valueOf('%').equals(Character.valueOf(paramChar))) {
                    this.state = CharState.NUMBER_SUFFIX;
                    return CharType.SKIP;
                }
                switch (Character.getType(paramChar)) {
                    case 9:
                    case 10:
                    case 11:
                        this.state = CharState.DECIMAL;
                        return CharType.SKIP;
                    case 12:
                    case 13:
                    case 14:
                        this.state = CharState.DECIMAL_SPACE;
                        return CharType.SKIP;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 29:
                    case 30:
                        this.state = CharState.PUNCTUATION;
                        return CharType.START_WORD;
                    case 26:
                        this.state = CharState.NUMBER_SUFFIX;
                        return CharType.SKIP;
                    default:
                        this.state = CharState.OTHER;
                        return CharType.START_WORD;
                }
            // A '%' or currency sign has closed a number; anything but whitespace opens a new
            // token, so "50%off" yields "50%" and "off".
            case NUMBER_SUFFIX:
                switch (Character.getType(paramChar)) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        this.state = CharState.LETTER;
                        return CharType.START_WORD;
                    case 9:
                    case 10:
                    case 11:
                        this.state = CharState.NUMBER;
                        return CharType.START_WORD;
                    case 12:
                    case 13:
                    case 14:
                        this.state = CharState.SPACE;
                        return CharType.END_WORD;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 29:
                    case 30:
                        this.state = CharState.PUNCTUATION;
                        return CharType.START_WORD;
                    default:
                        this.state = CharState.OTHER;
                        return CharType.START_WORD;
                }
            // One whitespace after a decimal number is pending. A '%' or currency sign joins
            // across it, so "2.5 %" is one token. A letter, digit, second whitespace or other
            // symbol drops the space through END_BEFORE or END_BEFORE_START: for "2.5 kg", 'k' at
            // index 4 gives substring(0, 3), "2.5", and then "kg".
            case DECIMAL_SPACE:
                if (Character.valueOf('%').equals(Character.valueOf(paramChar))) {
                    this.state = CharState.NUMBER_SUFFIX;
                    return CharType.SKIP;
                }
                switch (Character.getType(paramChar)) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        this.state = CharState.LETTER;
                        return CharType.END_BEFORE_START;
                    case 9:
                    case 10:
                    case 11:
                        this.state = CharState.NUMBER;
                        return CharType.END_BEFORE_START;
                    case 12:
                    case 13:
                    case 14:
                        this.state = CharState.SPACE;
                        return CharType.END_BEFORE;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 29:
                    case 30:
                        this.state = CharState.PUNCTUATION;
                        return CharType.START_WORD;
                    case 26:
                        this.state = CharState.NUMBER_SUFFIX;
                        return CharType.SKIP;
                    default:
                        this.state = CharState.OTHER;
                        return CharType.END_BEFORE_START;
                }
            default:
                return null;
        }
    }
}
