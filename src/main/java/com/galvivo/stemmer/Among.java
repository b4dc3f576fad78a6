/*
 * One entry of a table searched by SnowballProgram.findAmong and findAmongBackward. It holds the
 * entry text as characters, a parent index for a shorter fallback entry (negative for none), the
 * value returned on a match, and an optional no-argument method on the program that must yield
 * true for the match to count.
 */
package com.galvivo.stemmer;

import java.lang.reflect.Method;

public final class Among {
    public final int length;
    public final char[] chars;
    public final int parent;
    public final int result;
    public final SnowballProgram receiver;
    public final Method method;

    public Among(String text, int parent, int result, String method, SnowballProgram program) {
        this.length = text.length();
        this.chars = text.toCharArray();
        this.parent = parent;
        this.result = result;
        this.receiver = program;
        // An empty method name means no condition; an unknown name fails construction with a
        // RuntimeException.
        if(method.length() == 0) {
            this.method = null;
        }
        else {
            try {
                this.method = program.getClass().getDeclaredMethod(method);
            }
            catch(NoSuchMethodException ex) {
                throw new RuntimeException(ex);
            }
        }

    }
}
