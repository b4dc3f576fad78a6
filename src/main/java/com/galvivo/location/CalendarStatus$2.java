/*
 * Runnable that calls CalendarStatus.createEventForCurrent(false).
 */
package com.galvivo.location;

final class CalendarStatus$2 implements Runnable {
    public final void run() {
        CalendarStatus.createEventForCurrent(false);
    }
}
