/*
 * Abstract base for items that supply a display label and a time in milliseconds.
 */
package com.galvivo.model;

public abstract class Labeled {

    public abstract String getLabel();

    public abstract long getTimeMs();
}
