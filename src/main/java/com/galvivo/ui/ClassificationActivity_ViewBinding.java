/*
 * Connects ClassificationActivity's filter box, help panel, help image and list to views found by
 * id in the given source view, casting each to its field type. The list field is filled from
 * R.id.recycler_view_classification, an id that differs from the field name. unbind nulls the
 * target and all four fields, and throws IllegalStateException if it is called again.
 */
package com.galvivo.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.R;

public class ClassificationActivity_ViewBinding implements Unbinder {
   private ClassificationActivity target;

   public ClassificationActivity_ViewBinding(ClassificationActivity target, View source) {
      this.target = target;
      target.editTextActivity = Utils.findRequiredViewAsType(source, R.id.editTextActivity, "field 'editTextActivity'", EditText.class);
      target.helpRoot = Utils.findRequiredViewAsType(source, R.id.helpRoot, "field 'helpRoot'", LinearLayout.class);
      target.imageViewHelp = Utils.findRequiredViewAsType(source, R.id.imageViewHelp, "field 'imageViewHelp'", ImageView.class);
      target.recyclerViewCassification = Utils.findRequiredViewAsType(source, R.id.recycler_view_classification, "field 'recyclerViewCassification'", RecyclerView.class);
   }

   @Override
   public final void unbind() {
      // Reading and clearing the target first makes any later call throw.
      ClassificationActivity target = this.target;
      if(target != null) {
         this.target = null;
         target.editTextActivity = null;
         target.helpRoot = null;
         target.imageViewHelp = null;
         target.recyclerViewCassification = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
