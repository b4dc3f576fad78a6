/*
 * Formats chart axis values as hours through TimeFormat.formatHours, except that exactly zero is
 * labelled "0".
 */
package com.galvivo.ui;

import com.galvivo.logging2.TimeFormat;

final class NumberAxisFormatter
  implements com.github.mikephil.charting.formatter.IAxisValueFormatter
{
  NumberAxisFormatter(PhoneTimeActivity paramPhoneTimeActivity) {}
  
  @Override
  public final String getFormattedValue(float paramFloat)
  {
    if (paramFloat != 0.0F) {
      return TimeFormat.formatHours(paramFloat, false);
    }
    return "0";
  }
}
