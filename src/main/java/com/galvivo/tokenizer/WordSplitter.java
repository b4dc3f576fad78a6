/*
 * Cuts a string into substrings by feeding each character to a CharClassifier and acting on the
 * CharType it returns. A start index marks the pending token, with -1 meaning none. The actions
 * open that token, emit substrings ending at or just before the current position, or discard it.
 * Whatever is still open at the end is emitted up to the end of the string.
 */
package com.galvivo.tokenizer;

import java.util.ArrayList;
import java.util.HashSet;

public final class WordSplitter implements Tokenizer {
    private CharClassifier classifier;

    public WordSplitter() {
        this.classifier = new CharClassifier();
        HashSet<Character> hashSet = new HashSet<>();
    }

    public final ArrayList<String> split(String paramString) {
        char[] arrayOfChar = paramString.toCharArray();
        ArrayList<String> arrayList = new ArrayList<>();
        // Reset so that the final state of a previous call does not affect this input.
        this.classifier.state = CharState.SPACE;
        int i = -1;
        for (int b = 0;; b++) {
            if (b >= arrayOfChar.length) {
                // The tail is kept whole, unlike END_BEFORE, so an input ending in "rock-" yields
                // "rock-".
                if (i != -1)
                    arrayList.add(paramString.substring(i, paramString.length()));
                return arrayList;
            }
            switch (this.classifier.classify(arrayOfChar[b])) {
                default:
                    break;
                case OTHER:
                    i = b;
                    break;
                case START_WORD:
                    arrayList.add(paramString.substring(i, b));
                    i = b;
                    break;
                case END_WORD:
                    arrayList.add(paramString.substring(i, b));
                    i = -1;
                    break;
                case END_BEFORE:
                    arrayList.add(paramString.substring(i, b - 1));
                    i = -1;
                    break;
                case END_BEFORE_START:
                    arrayList.add(paramString.substring(i, b - 1));
                    i = b;
                    break;
                case RESET:
                    i = -1;
                    break;
            }
        }
    }

    @Override
    public final ArrayList<String> tokenize(String paramString) {
        return split(paramString);
    }
}
