/*
 * Pairs an integer code with a name; both are set once by the constructor and only read
 * afterwards.
 */
package com.galvivo.model;

public final class CodeName {

    private final int code;
    private final String name;

    public CodeName(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
