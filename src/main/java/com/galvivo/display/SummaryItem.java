/*
 * Mutable holder for one summary line, tagged by a kind code fixed at construction.
 */
package com.galvivo.display;

public final class SummaryItem {

    public long sourceId;
    public long appId;
    public long count;
    public long totalTime;
    public int kind;

    public SummaryItem(int kind) {
        this.kind = kind;
    }

}
