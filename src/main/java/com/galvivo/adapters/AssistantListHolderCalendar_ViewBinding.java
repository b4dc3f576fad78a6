/*
 * Wires an AssistantListHolderCalendar to its layout. Six views go into the holder's fields, and
 * the previous-day and next-day buttons get click listeners that call gotoPrevDays and
 * gotoNextDays. Every lookup is required, so a missing id or a wrong view type fails when the
 * binding is built, and the error names the field or method.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvivo.R;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;

public class AssistantListHolderCalendar_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  private AssistantListHolderCalendar target;

  /**
   * The two button views are kept only so that unbind can remove their listeners.
   */
  private View prevDaysView;

  private View nextDaysView;

  public AssistantListHolderCalendar_ViewBinding(final AssistantListHolderCalendar target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerViewDays = Utils.findRequiredViewAsType(source, R.id.recyclerViewDays, "field 'recyclerViewDays'", ColorFadeRecyclerView.class);
    target.calendarDayLeftBorderLine = Utils.findRequiredView(source, R.id.calendar_day_left_border_line, "field 'calendarDayLeftBorderLine'");
    target.imageViewSampleCalendar = Utils.findRequiredViewAsType(source, R.id.img_sample_calendar, "field 'imageViewSampleCalendar'", ImageView.class);
    target.mainCalendarLayout = Utils.findRequiredViewAsType(source, R.id.layout_assistant_main, "field 'mainCalendarLayout'", LinearLayout.class);
    target.mainCalendarLayoutNotReady = Utils.findRequiredViewAsType(source, R.id.layout_assistant_calendar_not_ready, "field 'mainCalendarLayoutNotReady'", LinearLayout.class);
    target.detailsLayout = Utils.findRequiredView(source, R.id.layout_assistant_calendar_container, "field 'detailsLayout'");
    View view;
    view = Utils.findRequiredView(source, R.id.assistant_calendar_prev_days, "method 'gotoPrevDays'");
    prevDaysView = view;
    // DebouncingOnClickListener ignores extra clicks that land before the current one has been
    // processed, so a rapid double tap moves the strip only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoPrevDays();
      }
    });
    view = Utils.findRequiredView(source, R.id.assistant_calendar_next_days, "method 'gotoNextDays'");
    nextDaysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoNextDays();
      }
    });
  }

  @Override
  public final void unbind() {
    AssistantListHolderCalendar target = this.target;
    // A cleared target marks the binding as already unbound, so calling unbind twice throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewDays = null;
    target.calendarDayLeftBorderLine = null;
    target.imageViewSampleCalendar = null;
    target.mainCalendarLayout = null;
    target.mainCalendarLayoutNotReady = null;
    target.detailsLayout = null;

    // The anonymous listeners hold the holder captured in the constructor; removing them stops the
    // button views from referencing it.
    prevDaysView.setOnClickListener(null);
    prevDaysView = null;
    nextDaysView.setOnClickListener(null);
    nextDaysView = null;

    // The parent binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
