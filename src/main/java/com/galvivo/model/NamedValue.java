package com.galvivo.model;

/**
 * A short text with an optional subtitle (a source link) and the category it belongs to, if any.
 */
public final class NamedValue {
    private final String title;
    private final String subtitle;
    private final Integer categoryId;

    public NamedValue(String title, String subtitle, Integer categoryId) {
        this.title = title;
        this.subtitle = subtitle;
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Integer getCategoryId() {
        return categoryId;
    }
}
