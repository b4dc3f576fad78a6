package com.galvivo.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Every edit sets the filter before reloading; the order matters because reload reads the filter.
 */
final class ClassificationActivity$1 implements TextWatcher {
   private ClassificationActivity activity;

   ClassificationActivity$1(ClassificationActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      this.activity.adapter.setFilter(editable.toString());
      this.activity.reloadAdapter();
   }

   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {
   }
}
