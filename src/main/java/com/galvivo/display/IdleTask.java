/*
 * Runnable whose run method returns at once without doing anything.
 */
package com.galvivo.display;

public class IdleTask implements Runnable {
    @Override
    public void run() {
    }
}
