/*
 * Turns text into a filtered list of processed tokens. tokenize lowercases the input, splits it
 * with WordSplitter, drops stop words, and passes each remaining token through the inherited
 * TokenProcessor calls. The stop-word set stays empty unless a named file is loaded line by line.
 */
package com.galvivo.tokenizer;

import android.support.design.b.a_2;
import com.galvivo.text.stemmer.lib.core.base.TokenProcessor;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public final class StopWordTokenizer extends TokenProcessor implements Tokenizer {
    /**
     * Number of step() calls per token; the loop counts down from this value to zero.
     */
    private static short passCount = 1;

    private HashSet<String> stopWords;

    public StopWordTokenizer() {
        this.stopWords = new HashSet<>();
    }

    public StopWordTokenizer(String fileName) throws IOException {
        this.stopWords = new HashSet<>();
        BufferedReader bufferedReader = a_2.session.a(fileName);
        String str;
        while (true) {
            str = bufferedReader.readLine();
            if (str == null)
                break;
            this.stopWords.add(str);
        }
        bufferedReader.close();
    }

    @Override
    public final ArrayList<String> tokenize(String input) {

        ArrayList<String> arrayList = new WordSplitter().split(input.toLowerCase());
        ArrayList<String> output = new ArrayList<>();

        for (String str : arrayList) {
            // Filtering applies only when a stop-word list was loaded; then single-character
            // tokens and "..." are dropped as well, while an empty set keeps every token.
            if (!this.stopWords.isEmpty()) {
                if (this.stopWords.contains(str) || str.length() == 1 || str.equals("..."))
                    continue;
            }
            setInput(str);
            for (int i = passCount; i != 0; i--)
                step();
            output.add(result());
        }
        return output;
    }
}
