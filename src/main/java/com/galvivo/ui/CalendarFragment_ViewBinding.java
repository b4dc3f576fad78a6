/*
 * Connects CalendarFragment's seven hour labels and its day list to the views of an inflated
 * layout, and later disconnects them. The constructor looks up each view by id in the source view
 * and casts it to the field's type. ButterKnife reports a missing view using the quoted field
 * description. unbind clears the target and every bound field, so it may be called only once per
 * binding.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.R;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;

public class CalendarFragment_ViewBinding implements Unbinder {
   private CalendarFragment target;

   public CalendarFragment_ViewBinding(CalendarFragment target, View source) {
      this.target = target;
      target.textView3h = Utils.findRequiredViewAsType(source, R.id.textView3h, "field 'textView3h'", TextView.class);
      target.textView6h = Utils.findRequiredViewAsType(source, R.id.textView6h, "field 'textView6h'", TextView.class);
      target.textView9h = Utils.findRequiredViewAsType(source, R.id.textView9h, "field 'textView9h'", TextView.class);
      target.textView12h = Utils.findRequiredViewAsType(source, R.id.textView12h, "field 'textView12h'", TextView.class);
      target.textView15h = Utils.findRequiredViewAsType(source, R.id.textView15h, "field 'textView15h'", TextView.class);
      target.textView18h = Utils.findRequiredViewAsType(source, R.id.textView18h, "field 'textView18h'", TextView.class);
      target.textView21h = Utils.findRequiredViewAsType(source, R.id.textView21h, "field 'textView21h'", TextView.class);
      target.recyclerViewDays = Utils.findRequiredViewAsType(source, R.id.recyclerViewDays, "field 'recyclerViewDays'", ColorFadeRecyclerView.class);
   }

   @Override
   public final void unbind() {
      // Copies and nulls this.target first, so a second call takes the else branch and throws.
      CalendarFragment target = this.target;
      if(target != null) {
         this.target = null;
         target.textView3h = null;
         target.textView6h = null;
         target.textView9h = null;
         target.textView12h = null;
         target.textView15h = null;
         target.textView18h = null;
         target.textView21h = null;
         target.recyclerViewDays = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
