/*
 * A Runnable that closes the monitor's current light window by calling evaluateSamples.
 */
package com.galvivo.service;

final class LightSensorTimeoutTask implements java.lang.Runnable
{
    private LightSensorMonitor monitor;

    LightSensorTimeoutTask(LightSensorMonitor monitor)
    {
        this.monitor = monitor;
    }

    @Override
    public final void run()
    {
        monitor.evaluateSamples();
    }
}
