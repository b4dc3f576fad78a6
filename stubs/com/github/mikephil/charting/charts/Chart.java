// Stand-in for MPAndroidChart (not served): the chart view. It keeps the data, description,
// legend, marker, selection listener and highlighted entry it is given, draws the data plainly
// (see the subclasses), and selects the entry under a tap. Setters whose meaning the callers do
// not show are kept under their letter and type (getSetting).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ChartData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Chart<T extends ChartData<?>> extends View {

    private T data;
    private Description description = new Description();
    private final com.github.mikephil.charting.components.Legend legend = new com.github.mikephil.charting.components.Legend();
    private com.github.mikephil.charting.components.IMarker marker;
    private com.github.mikephil.charting.listener.OnChartValueSelectedListener selectionListener;
    private final com.github.mikephil.charting.listener.ChartTouchListener touchListener = new com.github.mikephil.charting.listener.ChartTouchListener(this);
    private com.github.mikephil.charting.highlight.Highlight highlighted;
    private final Map<String, Object> settings = new LinkedHashMap<>();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
    }

    // ---- what the app gave the chart

    public T getData() {
        return data;
    }

    public com.github.mikephil.charting.highlight.Highlight getHighlighted() {
        return highlighted;
    }

    /** The value last given to a setter kept by name, e.g. "a(boolean)" or "animateY". */
    public Object getSetting(String name) {
        return settings.get(name);
    }

    protected void keep(String name, Object value) {
        settings.put(name, value);
    }

    @SuppressWarnings("unchecked")
    public void setData(ChartData<?> data) {
        this.data = (T) data;
        highlighted = null;
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public com.github.mikephil.charting.components.Legend getLegend() {
        return legend;
    }

    public void setMarker(com.github.mikephil.charting.components.IMarker marker) {
        this.marker = marker;
    }

    public com.github.mikephil.charting.components.IMarker getMarker() {
        return marker;
    }

    public void setOnChartValueSelectedListener(com.github.mikephil.charting.listener.OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public com.github.mikephil.charting.listener.ChartTouchListener getOnTouchListener() {
        return touchListener;
    }

    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    /** No data, or no entry in any data set. */
    public boolean isEmpty() {
        return data == null || data.getEntryCount() == 0;
    }

    public boolean valuesToHighlight() {
        return highlighted != null;
    }

    /** Selects the entry of the highlight (null clears) and tells the listener if asked. */
    public void highlightValue(com.github.mikephil.charting.highlight.Highlight highlight, boolean callListener) {
        Entry entry = highlight == null ? null : getEntryForHighlight(highlight);
        highlighted = entry == null ? null : highlight;
        if (callListener && selectionListener != null) {
            if (highlighted == null) selectionListener.onNothingSelected();
            else selectionListener.onValueSelected(entry, highlighted);
        }
        invalidate();
    }

    public Entry getEntryForHighlight(com.github.mikephil.charting.highlight.Highlight highlight) {
        if (data == null || highlight.getDataSetIndex() >= data.getDataSetCount()) return null;
        for (Entry entry : data.getDataSets().get(highlight.getDataSetIndex()).getEntries()) {
            if (entry.getX() == highlight.getX()) return entry;
        }
        return null;
    }

    // ---- animations: the plain chart shows its data at once; the calls are kept

    public void animateXY(int durationX, int durationY, com.github.mikephil.charting.animation.Easing.EasingOption easingX, com.github.mikephil.charting.animation.Easing.EasingOption easingY) {
        keep("animateXY", new Object[]{durationX, durationY, easingX, easingY});
    }

    public void animateY(int durationY, com.github.mikephil.charting.animation.Easing.EasingOption easing) {
        keep("animateY", new Object[]{durationY, easing});
    }

    public void animateY(int durationY) {
        keep("animateY", new Object[]{durationY, null});
    }

    public void a(boolean value) {
        keep("a(boolean)", value);
    }

    public void b(boolean value) {
        keep("b(boolean)", value);
    }

    public void c(boolean value) {
        keep("c(boolean)", value);
    }

    public void d(boolean value) {
        keep("d(boolean)", value);
    }

    // ---- touch and drawing

    /** The entry under a point of the view, or null. */
    protected abstract com.github.mikephil.charting.highlight.Highlight highlightAt(float x, float y);

    /** Works out where the data goes in the area (also before a touch, so no drawing is needed). */
    protected abstract void layoutData(RectF area);

    /** Draws the data where layoutData put it. */
    protected abstract void drawData(Canvas canvas);

    /** Where the marker of the highlighted entry points, or null. */
    protected abstract float[] markerPosition(com.github.mikephil.charting.highlight.Highlight highlight);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !isEmpty()) {
            layoutData(dataArea());
            touchListener.tapped(highlightAt(event.getX(), event.getY()));
        }
        super.onTouchEvent(event);
        return true;
    }

    /** The view less its padding, the legend row and the description line. */
    private RectF dataArea() {
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float textSize = 10f * density;
        if (legend.isEnabled() && !legend.getEntries().isEmpty()) area.bottom -= textSize * 1.8f;
        if (hasDescription()) area.bottom -= textSize * 1.4f;
        return area;
    }

    private boolean hasDescription() {
        return description.isEnabled() && description.getText() != null && !description.getText().isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) return;
        RectF area = dataArea();
        float textSize = 10f * density;
        float below = area.bottom;
        if (hasDescription()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);
            paint.setColor(description.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            below += textSize * 1.4f;
            canvas.drawText(description.getText(), area.right, below - textSize * 0.4f, paint);
        }
        if (legend.isEnabled() && !legend.getEntries().isEmpty()) {
            drawLegend(canvas, area.left, below + textSize * 1.4f, textSize);
        }
        layoutData(area);
        drawData(canvas);
        if (highlighted != null && marker != null) {
            float[] at = markerPosition(highlighted);
            Entry entry = getEntryForHighlight(highlighted);
            if (at != null && entry != null) {
                marker.refreshContent(entry, highlighted);
                if (marker instanceof com.github.mikephil.charting.components.MarkerView) {
                    ((com.github.mikephil.charting.components.MarkerView) marker).drawAt(canvas, at[0], at[1]);
                }
            }
        }
    }

    private void drawLegend(Canvas canvas, float x, float baseline, float textSize) {
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        for (LegendEntry entry : legend.getEntries()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(entry.formColor);
            if (entry.form == com.github.mikephil.charting.components.Legend.LegendForm.LINE) {
                canvas.drawRect(x, baseline - textSize * 0.4f, x + textSize, baseline - textSize * 0.3f, paint);
            } else {
                canvas.drawCircle(x + textSize / 2, baseline - textSize * 0.35f, textSize / 2, paint);
            }
            x += textSize * 1.4f;
            paint.setColor(legend.getTextColor());
            String label = entry.label == null ? "" : entry.label;
            canvas.drawText(label, x, baseline, paint);
            x += paint.measureText(label) + textSize;
        }
    }

    protected List<? extends DataSet<? extends Entry>> dataSets() {
        return data.getDataSets();
    }
}
