// Stand-in for MPAndroidChart (not served): a pie chart, its one data set drawn as solid slices
// clockwise from the top, the selected slice moved out by the selection shift. A highlight's x is
// the slice's index.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private float holeRadiusPercent;
    private int holeColor = Color.WHITE;
    private float cx, cy, radius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    @Override
    public Entry getEntryForHighlight(com.github.mikephil.charting.highlight.Highlight highlight) {
        PieDataSet set = getData() == null ? null : getData().getDataSet();
        int index = (int) highlight.getX();
        return set == null || index < 0 || index >= set.getEntryCount() ? null : set.getEntries().get(index);
    }

    private float total(List<PieEntry> entries) {
        float sum = 0f;
        for (PieEntry entry : entries) sum += Math.abs(entry.getY());
        return sum;
    }

    @Override
    protected void layoutData(RectF area) {
        float shift = getData().getDataSet().getSelectionShift() * density;
        cx = area.centerX();
        cy = area.centerY();
        radius = Math.max(0f, Math.min(area.width(), area.height()) / 2 - shift);
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = getData().getDataSet();
        float shift = set.getSelectionShift() * density;
        List<PieEntry> entries = set.getEntries();
        float total = total(entries);
        if (total <= 0f) return;
        float angle = 270f;
        com.github.mikephil.charting.highlight.Highlight highlight = getHighlighted();
        paint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < entries.size(); j++) {
            float sweep = Math.abs(entries.get(j).getY()) / total * 360f;
            float out = highlight != null && (int) highlight.getX() == j ? shift : 0f;
            double mid = Math.toRadians(angle + sweep / 2);
            float dx = (float) Math.cos(mid) * out, dy = (float) Math.sin(mid) * out;
            paint.setColor(set.getColor(j));
            canvas.drawArc(new RectF(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy), angle, sweep, true, paint);
            if (set.isDrawValuesEnabled()) {
                String text = set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(entries.get(j).getY())
                        : com.github.mikephil.charting.utils.Utils.formatNumber(entries.get(j).getY(), 1, true);
                paint.setColor(Color.WHITE);
                paint.setTextSize(set.getValueTextSize() * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, cx + dx + (float) Math.cos(mid) * radius * 0.7f, cy + dy + (float) Math.sin(mid) * radius * 0.7f, paint);
            }
            angle += sweep;
        }
        if (holeRadiusPercent > 0f) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, paint);
        }
    }

    /** The angle of a point, clockwise from the top, 0 to 360. */
    private float angleOf(float x, float y) {
        double degrees = Math.toDegrees(Math.atan2(y - cy, x - cx)) - 270.0;
        return (float) ((degrees % 360.0 + 360.0) % 360.0);
    }

    @Override
    protected com.github.mikephil.charting.highlight.Highlight highlightAt(float x, float y) {
        if (Math.hypot(x - cx, y - cy) > radius) return null;
        List<PieEntry> entries = getData().getDataSet().getEntries();
        float total = total(entries), angle = angleOf(x, y), start = 0f;
        for (int j = 0; j < entries.size(); j++) {
            start += Math.abs(entries.get(j).getY()) / total * 360f;
            if (angle < start) return new com.github.mikephil.charting.highlight.Highlight(j, entries.get(j).getY(), 0);
        }
        return null;
    }

    @Override
    protected float[] markerPosition(com.github.mikephil.charting.highlight.Highlight highlight) {
        List<PieEntry> entries = getData().getDataSet().getEntries();
        float total = total(entries), start = 270f;
        int index = (int) highlight.getX();
        for (int j = 0; j < index; j++) start += Math.abs(entries.get(j).getY()) / total * 360f;
        double mid = Math.toRadians(start + Math.abs(entries.get(index).getY()) / total * 180f);
        return new float[]{cx + (float) Math.cos(mid) * radius * 0.75f, cy + (float) Math.sin(mid) * radius * 0.75f};
    }
}
