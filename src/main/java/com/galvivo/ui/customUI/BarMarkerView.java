/*
 * Chart marker that shows, for a highlighted bar, the String carried as the entry's data, and for
 * any other entry its y value as a whole number, placed centered above the touched point.
 */
package com.galvivo.ui.customUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.galvivo.R;

/**
 * A marker view showing the label of a bar entry, or the value of any other entry.
 */
@SuppressLint("ViewConstructor")
public final class BarMarkerView extends com.github.mikephil.charting.components.MarkerView {
  private TextView contentView;
  private com.github.mikephil.charting.utils.MPPointF offset;

  /**
   * Set to true on every refreshContent call and never reset here, so it only shows that a marker
   * has been drawn at least once.
   */
  public static boolean rendered;

  public BarMarkerView(final Context context, final int layoutResource) {
    super(context, layoutResource);
    contentView = findViewById(R.id.tvContent);
  }

  @Override
  public final void refreshContent(final Entry entry, final com.github.mikephil.charting.highlight.Highlight highlight) {
    rendered = true;
    if (entry instanceof BarEntry) {
      // The bar's data must be a String or null; any other type throws ClassCastException.
      final String val = (String) ((BarEntry) entry).getData();
      contentView.setText(val);
    } else contentView.setText("" + com.github.mikephil.charting.utils.Utils.formatNumber(entry.getY(), 0, true));
    super.refreshContent(entry, highlight);
  }

  @Override
  public final com.github.mikephil.charting.utils.MPPointF getOffset() {
    // Computed once from the size at the first call, e.g. 120 by 40 px gives (-60, -40), centering
    // the marker above the point; later size changes are not picked up.
    if (offset == null)
      offset = new com.github.mikephil.charting.utils.MPPointF(-getWidth() / 2, -getHeight());
    return offset;
  }
}
