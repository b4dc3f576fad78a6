/*
 * Chart marker for pie slices that shows a capitalized name looked up from the slice's data,
 * centered above the touched point; entries that are not pie entries get empty text.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.galvivo.R;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.StringMathUtil;

/**
 * Customized implementation of the MarkerView.
 */
public class PieMarkerView extends com.github.mikephil.charting.components.MarkerView {
  private static String TAG = "p";
  private static ErrorLogger logger = android.support.design.b.a_2.crashLogger.a(PieMarkerView.class.getSimpleName());

  private TextView contentView;
  /**
   * Holds the name last shown; it starts as a single space and is replaced only for pie entries.
   */
  private String formattedValue = " ";
  private com.github.mikephil.charting.utils.MPPointF offset;

  public PieMarkerView(final Context context, final int layoutResource) {
    super(context, layoutResource);
    contentView = findViewById(R.id.tvContent);
  }

  @Override
  public final com.github.mikephil.charting.utils.MPPointF getOffset() {
    // Cached from the size at the first call, e.g. 100 by 30 px gives (-50, -30).
    if (offset == null)
      offset = new com.github.mikephil.charting.utils.MPPointF(-(getWidth() / 2), -getHeight());
    return offset;
  }

  @Override
  public final void refreshContent(final Entry e, final com.github.mikephil.charting.highlight.Highlight highlight) {
    if (e instanceof PieEntry) {
      final PieEntry pe = (PieEntry) e;
      // The slice's data must be a non-null Long, or the cast or the unboxing throws.
      formattedValue = StringMathUtil.capitalize(android.support.design.b.a_2.getCategoryName(((Long) e.getData()).longValue()));
      final String formattedPercentage = String.valueOf(pe.getValue()).concat(" %") + pe.getValue();
      contentView.setText(formattedValue);
      new StringBuilder().append(TAG).append(" refreshContent: ").append(e.toString()).append("\n")
          .append(highlight.toString());
    } else contentView.setText("");
    // Called after the text is set so the base class measures and lays out the marker with the new
    // content.
    super.refreshContent(e, highlight);
  }
}
