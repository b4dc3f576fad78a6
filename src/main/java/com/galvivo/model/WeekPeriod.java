/*
 * Period length and starting day, defaulting to 7 days starting at day 1.
 */
package com.galvivo.model;

public final class WeekPeriod {
    public int days     = 7;
    public int startDay = 1;

    public WeekPeriod() {
    }

    public WeekPeriod(int days, int startDay) {
        this.days = days;
        this.startDay = startDay;
    }
}
