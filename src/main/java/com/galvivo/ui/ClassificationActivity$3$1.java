package com.galvivo.ui;

import android.view.View;

import com.galvivo.adapters.OnItemChangedListener;
import com.galvivo.model.Activity2;

/**
 * Stores the picked "from" activity and shows its name and icon. The "to" controls appear only
 * when the name is non-empty; an empty name hides them again.
 */
final class ClassificationActivity$3$1 implements OnItemChangedListener {
   private ClassificationActivity$3 owner;

   ClassificationActivity$3$1(ClassificationActivity$3 owner) {
      this.owner = owner;
   }

   @Override
   public final void onItemChanged(Activity2 chosenActivity, boolean secondaryActivitySelected) {
      this.owner.activity.fromActivityId = chosenActivity.id;
      this.owner.fromLabel.setText(chosenActivity.fullName);
      // The icon is looked up by the id stored just above, so the id must be set first.
      ActivityIconManager.bindIcon(this.owner.fromIcon, this.owner.activity.fromActivityId, null, true, false, 1, 0);
      if(this.owner.fromLabel.getText().length() > 0) {
         this.owner.toLabel.setVisibility(View.VISIBLE);
         this.owner.toIcon.setVisibility(View.VISIBLE);
      } else {
         this.owner.toLabel.setVisibility(View.GONE);
         this.owner.toIcon.setVisibility(View.GONE);
      }

   }
}
