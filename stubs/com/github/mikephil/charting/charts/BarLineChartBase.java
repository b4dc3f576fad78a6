// Stand-in for MPAndroidChart (not served): a chart with an x axis and two y axes. It draws the
// x labels from the x axis' formatter, the left axis' labels and limit lines, and leaves the data
// to BarChart and LineChart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /** The offsets given to c(..) and b(..), left, top, right, bottom, in dp. */
    private final float[] offsetsC = new float[4];
    private final float[] offsetsB = new float[4];

    /** The x range and y range last drawn, and the area they filled. */
    protected float xMin, xMax, yMin, yMax;
    protected final RectF plot = new RectF();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void c(float left, float top, float right, float bottom) {
        offsetsC[0] = left; offsetsC[1] = top; offsetsC[2] = right; offsetsC[3] = bottom;
        invalidate();
    }

    public void b(float left, float top, float right, float bottom) {
        offsetsB[0] = left; offsetsB[1] = top; offsetsB[2] = right; offsetsB[3] = bottom;
        invalidate();
    }

    public void e(boolean value) {
        keep("e(boolean)", value);
    }

    public void f(boolean value) {
        keep("f(boolean)", value);
    }

    public void g(boolean value) {
        keep("g(boolean)", value);
    }

    public void h(boolean value) {
        keep("h(boolean)", value);
    }

    public void i(boolean value) {
        keep("i(boolean)", value);
    }

    public void j(boolean value) {
        keep("j(boolean)", value);
    }

    public void k(boolean value) {
        keep("k(boolean)", value);
    }

    /** The x range the data takes, {min, max}. */
    protected abstract float[] xRange();

    /** The pixel x of an x value. */
    protected float px(float x) {
        return plot.left + (x - xMin) / (xMax - xMin) * plot.width();
    }

    /** The pixel y of a y value. */
    protected float py(float y) {
        return plot.bottom - (y - yMin) / (yMax - yMin) * plot.height();
    }

    /** The value of the pixel x. */
    protected float xValue(float px) {
        return xMin + (px - plot.left) / plot.width() * (xMax - xMin);
    }

    @Override
    protected void layoutData(RectF area) {
        float textSize = 10f * density;
        plot.set(area.left + (offsetsB[0] + offsetsC[0]) * density, area.top + (offsetsB[1] + offsetsC[1]) * density + textSize,
                area.right - (offsetsB[2] + offsetsC[2]) * density, area.bottom - (offsetsB[3] + offsetsC[3]) * density);
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxisPosition.BOTTOM) plot.bottom -= textSize * 1.5f;
            else plot.top += textSize * 1.5f;
        }
        float[] range = xRange();
        xMin = range[0];
        xMax = range[1] > range[0] ? range[1] : range[0] + 1f;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : dataSets()) {
            for (Entry entry : set.getEntries()) {
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        for (LimitLine line : axisLeft.getLimitLines()) {
            yMin = Math.min(yMin, line.getLimit());
            yMax = Math.max(yMax, line.getLimit());
        }
        yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : Math.min(0f, yMin);
        if (yMax <= yMin) yMax = yMin + 1f;
        yMax += (yMax - yMin) * 0.1f;
        if (axisLeft.isEnabled()) {
            paint.setTextSize(textSize);
            float width = Math.max(paint.measureText(axisLeft.getFormattedLabel(yMin)), paint.measureText(axisLeft.getFormattedLabel(yMax)));
            plot.left += width + textSize * 0.5f;
        }
    }

    @Override
    protected void drawData(Canvas canvas) {
        float textSize = 10f * density;
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        if (axisLeft.isEnabled()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(axisLeft.getTextColor());
            int count = Math.max(2, axisLeft.getLabelCount());
            for (int n = 0; n < count; n++) {
                float y = yMin + (yMax - yMin) * n / (count - 1);
                canvas.drawText(axisLeft.getFormattedLabel(y), plot.left - textSize * 0.5f, py(y) + textSize * 0.35f, paint);
            }
        }
        if (xAxis.isEnabled()) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(xAxis.getTextColor());
            float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
            while ((xMax - xMin) / step > Math.max(xAxis.getLabelCount(), 1) * 2) step *= 2;
            float baseline = xAxis.getPosition() == XAxisPosition.BOTTOM ? plot.bottom + textSize * 1.2f : plot.top - textSize * 0.4f;
            for (float x = (float) Math.ceil(xMin / step) * step; x <= xMax; x += step) {
                canvas.drawText(xAxis.getFormattedLabel(x), px(x), baseline, paint);
            }
        }
        drawValues(canvas);
        for (LimitLine line : axisLeft.getLimitLines()) {
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth() * density);
            canvas.drawLine(plot.left, py(line.getLimit()), plot.right, py(line.getLimit()), paint);
            if (line.getLabel() != null && !line.getLabel().isEmpty()) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(line.getLabel(), plot.right, py(line.getLimit()) - textSize * 0.3f, paint);
            }
        }
    }

    /** Draws the bars or lines into plot. */
    protected abstract void drawValues(Canvas canvas);

    /** The text drawn above an entry when its data set draws values. */
    protected String valueText(DataSet<? extends Entry> set, Entry entry) {
        if (set.getValueFormatter() != null) return set.getValueFormatter().getFormattedValue(entry.getY());
        return com.github.mikephil.charting.utils.Utils.formatNumber(entry.getY(), 1, true);
    }
}
