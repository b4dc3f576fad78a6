/*
 * Builds a Play services client that asks for read access to fitness location data and, from its
 * Bundle callback, reads the last 30 days of one data type on a new thread and then walks every
 * returned point. connect must run before ensureConnected, which uses the client field without a
 * null check. On a connection failure the code either shows the platform error dialog or starts
 * the result's resolution, at most once per instance, as tracked by resolutionStarted.
 */
package com.galvivo.apptracking;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.r;
import com.google.android.gms.common.api.s;
import com.google.android.gms.common.api.t;
import com.google.android.gms.common.api.u;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class FitnessLocationHistory
{
  /**
   * Set before the resolution is launched, so later failure callbacks on this instance don't start
   * another one; nothing resets it.
   */
  boolean resolutionStarted = false;
  r client = null;
  
  public final void connect(final Activity activity)
  {
    this.client = new s(activity).a(com.google.android.gms.fitness.b_2.a).a(new Scope("https://www.googleapis.com/auth/fitness.location.read")).a(new t()
    {
      public final void a(Bundle bundle)
      {
        new Thread(new Runnable()
        {
          // The window ends at the current time and starts 2,592,000,000 ms earlier, which is 30 ×
          // 86,400,000 ms. The read and the walk over its points run on this named thread, not in
          // the callback.
          public final void run()
          {
            // Reads the data of the last 30 days
            dumpDataSet(((DataReadResult) com.google.android.gms.fitness.b_2.b.a(client, new com.google.android.gms.fitness.request.a_2().a(DataType.a).a(System.currentTimeMillis() - 2592000000L, System.currentTimeMillis(), TimeUnit.MILLISECONDS).a()).a()).a(DataType.a));
          }
        }, "Get fitness location history").start();
      }
      
      public final void a(int cause) {}
    }).a(new u()
    {
      public final void a(ConnectionResult result)
      {
        new StringBuilder("Connection failed. Cause: ").append(result.toString());
        // When this check on the result fails, the error dialog for the value from result.c() is
        // shown with request code 0, and the method returns without touching resolutionStarted.
        if (!result.a())
        {
          GooglePlayServicesUtil.getErrorDialog(result.c(), activity, 0).show();
          return;
        }
        // Starts the resolution only once
        if (!resolutionStarted)
        {
          try
          {
            // The flag is set before the call, so it stays true even when the call throws and the
            // exception is swallowed.
            resolutionStarted = true;
            result.a(activity, 100);
          }
          catch (IntentSender.SendIntentException e) {}
        }
      }
    }).b();
  }
  
  /**
   * Calls e() only when both k() and j() are false. client starts null, so connect must have run
   * first.
   */
  public final void ensureConnected()
  {
    if ((!this.client.k()) && (!this.client.j())) {
      this.client.e();
    }
  }
  
  private static void dumpDataSet(DataSet dataSet)
  {
    new StringBuilder("Data returned for Data type: ").append(dataSet.b().a());
    new StringBuilder().append(dataSet.c().size()).append(" points");
    for (DataPoint point : dataSet.c())
    {
      new StringBuilder("\tType: ").append(point.b().a());
      new StringBuilder("\tStart: ").append(new Date(point.b(TimeUnit.MILLISECONDS)));
      new StringBuilder("\tEnd: ").append(new Date(point.c(TimeUnit.MILLISECONDS)));
      for (Field field : point.b().b())
      {
        new StringBuilder("\tField: ").append(field.a()).append(" Value: ").append(point.a(field));
      }
    }
  }
}
