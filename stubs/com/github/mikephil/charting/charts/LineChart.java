// Stand-in for MPAndroidChart (not served): a line chart, each data set drawn as a line through
// its entries with a circle on each.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float[] xRange() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (LineDataSet set : getData().getDataSets()) {
            for (Entry entry : set.getEntries()) {
                min = Math.min(min, entry.getX());
                max = Math.max(max, entry.getX());
            }
        }
        return new float[]{min, max};
    }

    @Override
    protected void drawValues(Canvas canvas) {
        for (LineDataSet set : getData().getDataSets()) {
            List<Entry> entries = set.getEntries();
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(set.getLineWidth() * density);
            for (int j = 1; j < entries.size(); j++) {
                canvas.drawLine(px(entries.get(j - 1).getX()), py(entries.get(j - 1).getY()), px(entries.get(j).getX()), py(entries.get(j).getY()), paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (Entry entry : entries) {
                canvas.drawCircle(px(entry.getX()), py(entry.getY()), set.getCircleRadius() * density, paint);
            }
        }
    }

    @Override
    protected com.github.mikephil.charting.highlight.Highlight highlightAt(float x, float y) {
        com.github.mikephil.charting.highlight.Highlight nearest = null;
        float distance = Float.MAX_VALUE;
        List<LineDataSet> sets = getData().getDataSets();
        for (int k = 0; k < sets.size(); k++) {
            for (Entry entry : sets.get(k).getEntries()) {
                float d = Math.abs(px(entry.getX()) - x) + Math.abs(py(entry.getY()) - y);
                if (d < distance) {
                    distance = d;
                    nearest = new com.github.mikephil.charting.highlight.Highlight(entry.getX(), entry.getY(), k);
                }
            }
        }
        return nearest;
    }

    @Override
    protected float[] markerPosition(com.github.mikephil.charting.highlight.Highlight highlight) {
        Entry entry = getEntryForHighlight(highlight);
        return entry == null ? null : new float[]{px(entry.getX()), py(entry.getY())};
    }
}
