package com.galvivo.model;

/** A quotation and its author. */
public class Quote {
    private final String content;
    private final String author;

    public Quote(String content, String author) {
        this.content = content;
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    /** The quotation followed by its author, e.g. "Time is... - William Penn". */
    public String getText() {
        return content.trim() + " - " + author.trim();
    }
}
