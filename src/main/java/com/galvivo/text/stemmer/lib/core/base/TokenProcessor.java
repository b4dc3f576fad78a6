package com.galvivo.text.stemmer.lib.core.base;

/**
 * Reduces an English word to its stem with the Porter algorithm (steps 1a to 5b): setInput takes
 * the word, each step() runs the whole algorithm once over it, result() gives the stem.
 */
public class TokenProcessor {
    private char[] b = new char[0];
    /** End of the word in b (exclusive). */
    private int k;
    /** End of the stem part being tested (exclusive). */
    private int j;

    public final void setInput(String word) {
        b = word.toCharArray();
        k = b.length;
    }

    public final String result() {
        return new String(b, 0, k);
    }

    /**
     * Words of one or two letters are left as they are.
     */
    public final void step() {
        if (k <= 2) return;
        step1ab();
        step1c();
        step2();
        step3();
        step4();
        step5();
    }

    private boolean isConsonant(int i) {
        switch (b[i]) {
            case 'a': case 'e': case 'i': case 'o': case 'u':
                return false;
            case 'y':
                return i == 0 || !isConsonant(i - 1);
            default:
                return true;
        }
    }

    /** Number of vowel-consonant sequences in b[0, j). */
    private int measure() {
        int n = 0;
        int i = 0;
        while (true) {
            if (i >= j) return n;
            if (!isConsonant(i)) break;
            i++;
        }
        i++;
        while (true) {
            while (true) {
                if (i >= j) return n;
                if (isConsonant(i)) break;
                i++;
            }
            i++;
            n++;
            while (true) {
                if (i >= j) return n;
                if (!isConsonant(i)) break;
                i++;
            }
            i++;
        }
    }

    private boolean vowelInStem() {
        for (int i = 0; i < j; i++) {
            if (!isConsonant(i)) return true;
        }
        return false;
    }

    /** A double consonant ends at index i. */
    private boolean doubleConsonant(int i) {
        return i >= 1 && b[i] == b[i - 1] && isConsonant(i);
    }

    /** Consonant-vowel-consonant ends at index i, the last not w, x or y. */
    private boolean cvc(int i) {
        if (i < 2 || !isConsonant(i) || isConsonant(i - 1) || !isConsonant(i - 2)) return false;
        char ch = b[i];
        return ch != 'w' && ch != 'x' && ch != 'y';
    }

    private boolean ends(String s) {
        int l = s.length();
        if (l > k) return false;
        for (int i = 0; i < l; i++) {
            if (b[k - l + i] != s.charAt(i)) return false;
        }
        j = k - l;
        return true;
    }

    /** Replaces b[j, k) with s. */
    private void setTo(String s) {
        int l = s.length();
        if (j + l > b.length) {
            char[] grown = new char[j + l];
            System.arraycopy(b, 0, grown, 0, j);
            b = grown;
        }
        for (int i = 0; i < l; i++) {
            b[j + i] = s.charAt(i);
        }
        k = j + l;
    }

    private void replaceIfMeasured(String s) {
        if (measure() > 0) setTo(s);
    }

    private void step1ab() {
        if (b[k - 1] == 's') {
            if (ends("sses")) k -= 2;
            else if (ends("ies")) setTo("i");
            else if (b[k - 2] != 's') k--;
        }
        if (ends("eed")) {
            if (measure() > 0) k--;
        } else if ((ends("ed") || ends("ing")) && vowelInStem()) {
            k = j;
            if (ends("at")) setTo("ate");
            else if (ends("bl")) setTo("ble");
            else if (ends("iz")) setTo("ize");
            else if (doubleConsonant(k - 1)) {
                char ch = b[k - 1];
                if (ch != 'l' && ch != 's' && ch != 'z') k--;
            } else {
                j = k;
                if (measure() == 1 && cvc(k - 1)) setTo("e");
            }
        }
    }

    private void step1c() {
        if (ends("y") && vowelInStem()) b[k - 1] = 'i';
    }

    private static final String[][] STEP2 = {
            {"ational", "ate"}, {"tional", "tion"}, {"enci", "ence"}, {"anci", "ance"},
            {"izer", "ize"}, {"bli", "ble"}, {"alli", "al"}, {"entli", "ent"}, {"eli", "e"},
            {"ousli", "ous"}, {"ization", "ize"}, {"ation", "ate"}, {"ator", "ate"},
            {"alism", "al"}, {"iveness", "ive"}, {"fulness", "ful"}, {"ousness", "ous"},
            {"aliti", "al"}, {"iviti", "ive"}, {"biliti", "ble"}, {"logi", "log"}};

    private static final String[][] STEP3 = {
            {"icate", "ic"}, {"ative", ""}, {"alize", "al"}, {"iciti", "ic"}, {"ical", "ic"},
            {"ful", ""}, {"ness", ""}};

    private static final String[] STEP4 = {
            "al", "ance", "ence", "er", "ic", "able", "ible", "ant", "ement", "ment", "ent", "ion",
            "ou", "ism", "ate", "iti", "ous", "ive", "ize"};

    private void step2() {
        if (k <= 1) return;
        for (String[] rule : STEP2) {
            if (ends(rule[0])) {
                replaceIfMeasured(rule[1]);
                return;
            }
        }
    }

    private void step3() {
        for (String[] rule : STEP3) {
            if (ends(rule[0])) {
                replaceIfMeasured(rule[1]);
                return;
            }
        }
    }

    private void step4() {
        if (k <= 1) return;
        for (String suffix : STEP4) {
            if (ends(suffix)) {
                // "ion" goes only after s or t.
                if (suffix.equals("ion") && !(j > 0 && (b[j - 1] == 's' || b[j - 1] == 't'))) return;
                if (measure() > 1) k = j;
                return;
            }
        }
    }

    private void step5() {
        j = k;
        if (b[k - 1] == 'e') {
            j = k - 1;
            int m = measure();
            if (m > 1 || (m == 1 && !cvc(k - 2))) k--;
        }
        j = k;
        if (b[k - 1] == 'l' && doubleConsonant(k - 1) && measure() > 1) k--;
    }
}
