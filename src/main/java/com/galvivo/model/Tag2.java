/*
 * Tag text with a selected flag. Commas and semicolons are removed when it is built, so "a,b;c" is
 * stored as "abc".
 */
package com.galvivo.model;

public final class Tag2 {
    public boolean selected;
    public String  text;

    public Tag2(String text, boolean selected) {
        // Strip the separators , and ; from the text
        if (text.contains(",") || text.contains(";"))
            this.text = text.replace(",", "").replace(";", "");
        else
            this.text = text;
        this.selected = selected;
    }

    public String toString() {
        return this.text;
    }
}
