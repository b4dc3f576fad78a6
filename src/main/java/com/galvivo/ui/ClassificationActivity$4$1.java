package com.galvivo.ui;

import com.galvivo.adapters.OnItemChangedListener;
import com.galvivo.model.Activity2;

/**
 * Stores the picked "to" activity and shows its name and icon. This does not change the visibility
 * of any other control.
 */
final class ClassificationActivity$4$1 implements OnItemChangedListener {
   private ClassificationActivity$4 owner;

   ClassificationActivity$4$1(ClassificationActivity$4 owner) {
      this.owner = owner;
   }

   @Override
   public final void onItemChanged(Activity2 chosenActivity, boolean secondaryActivitySelected) {
      this.owner.activity.toActivityId = chosenActivity.id;
      this.owner.label.setText(chosenActivity.fullName);
      ActivityIconManager.bindIcon(this.owner.icon, this.owner.activity.toActivityId, null, true, false, 1, 0);
   }
}
