// Stand-in for MPAndroidChart (not served): a bar chart, drawn as solid bars, side by side when
// the data sets are grouped.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    /** groupBars(fromX, groupSpace, barSpace), or null when the sets are not grouped. */
    private float[] grouping;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The i-th entries of the data sets stand side by side from fromX on. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        grouping = new float[]{fromX, groupSpace, barSpace};
        invalidate();
    }

    public void setVisibleXRangeMaximum(float range) {
        keep("visibleXRangeMaximum", range);
    }

    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        highlightValue(new com.github.mikephil.charting.highlight.Highlight(x, Float.NaN, dataSetIndex), callListener);
    }

    private float barWidth() {
        return getData().getBarWidth();
    }

    private float groupWidth() {
        return getData().getDataSetCount() * (barWidth() + grouping[2]) + grouping[1];
    }

    /** The x value at the middle of the bar of entry index j of data set k. */
    private float center(int k, int j, Entry entry) {
        if (grouping == null) return entry.getX();
        return grouping[0] + j * groupWidth() + grouping[1] / 2 + k * (barWidth() + grouping[2]) + (barWidth() + grouping[2]) / 2;
    }

    @Override
    protected float[] xRange() {
        if (grouping != null) {
            int most = 0;
            for (BarDataSet set : getData().getDataSets()) most = Math.max(most, set.getEntryCount());
            return new float[]{grouping[0], grouping[0] + most * groupWidth()};
        }
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (BarDataSet set : getData().getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                min = Math.min(min, entry.getX());
                max = Math.max(max, entry.getX());
            }
        }
        return new float[]{min - barWidth() / 2, max + barWidth() / 2};
    }

    @Override
    protected void drawValues(Canvas canvas) {
        List<BarDataSet> sets = getData().getDataSets();
        float half = barWidth() / 2;
        com.github.mikephil.charting.highlight.Highlight highlight = getHighlighted();
        for (int k = 0; k < sets.size(); k++) {
            BarDataSet set = sets.get(k);
            List<BarEntry> entries = set.getEntries();
            for (int j = 0; j < entries.size(); j++) {
                BarEntry entry = entries.get(j);
                float c = center(k, j, entry);
                float top = py(Math.max(entry.getY(), 0f)), bottom = py(Math.min(entry.getY(), 0f));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(j));
                canvas.drawRect(px(c - half), top, px(c + half), bottom, paint);
                if (highlight != null && highlight.getDataSetIndex() == k && highlight.getX() == entry.getX()) {
                    paint.setColor(set.getHighLightColor());
                    paint.setAlpha(set.getHighLightAlpha());
                    canvas.drawRect(px(c - half), top, px(c + half), bottom, paint);
                    paint.setAlpha(255);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(getXAxis().getTextColor());
                    paint.setTextSize(set.getValueTextSize() * density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(valueText(set, entry), px(c), top - 2 * density, paint);
                }
            }
        }
    }

    @Override
    protected com.github.mikephil.charting.highlight.Highlight highlightAt(float x, float y) {
        float value = xValue(x);
        com.github.mikephil.charting.highlight.Highlight nearest = null;
        float distance = Float.MAX_VALUE;
        List<BarDataSet> sets = getData().getDataSets();
        for (int k = 0; k < sets.size(); k++) {
            List<BarEntry> entries = sets.get(k).getEntries();
            for (int j = 0; j < entries.size(); j++) {
                float d = Math.abs(center(k, j, entries.get(j)) - value);
                if (d < distance) {
                    distance = d;
                    nearest = new com.github.mikephil.charting.highlight.Highlight(entries.get(j).getX(), entries.get(j).getY(), k);
                }
            }
        }
        return nearest;
    }

    @Override
    protected float[] markerPosition(com.github.mikephil.charting.highlight.Highlight highlight) {
        List<? extends DataSet<? extends Entry>> sets = dataSets();
        List<? extends Entry> entries = sets.get(highlight.getDataSetIndex()).getEntries();
        for (int j = 0; j < entries.size(); j++) {
            if (entries.get(j).getX() == highlight.getX()) {
                return new float[]{px(center(highlight.getDataSetIndex(), j, entries.get(j))), py(entries.get(j).getY())};
            }
        }
        return null;
    }
}
