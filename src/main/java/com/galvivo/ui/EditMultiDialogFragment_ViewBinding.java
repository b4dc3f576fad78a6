/*
 * Connects EditMultiDialogFragment's fields to the views of its layout and routes their clicks to
 * its handlers, in the form ButterKnife expects. The constructor runs from ButterKnife.bind in
 * onCreateView. It looks up each view by id, casts it into the matching field and, for the six
 * clickable views, installs a listener that calls the handler. It keeps those views so that
 * unbind, called from onDestroyView, can detach the listeners; unbind also nulls the fields and
 * may run only once.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvivo.R;

public class EditMultiDialogFragment_ViewBinding implements Unbinder {
  private EditMultiDialogFragment target;

  /**
   * Kept only so unbind can remove the listener it set on this view.
   */
  private View viewPlace;

  private View viewRoom;

  private View viewActivity;

  private View viewSecondaryActivity;

  private View viewValidate;

  private View viewCancel;

  public EditMultiDialogFragment_ViewBinding(final EditMultiDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, naming the field and method
    // in the message; castView fails the same way on a wrong view type.
    view = Utils.findRequiredView(source, R.id.tv_input_place_multiedit_timslot, "field 'tvInputPlace' and method 'clickPlace'");
    target.tvInputPlace = Utils.castView(view, R.id.tv_input_place_multiedit_timslot, "field 'tvInputPlace'", TextView.class);
    viewPlace = view;
    // DebouncingOnClickListener drops clicks that arrive before the first click's posted re-enable
    // runs, so a double tap opens one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked view to the handler's parameter type before the call.
        target.clickPlace(Utils.castParam(v, "doClick", 0, "clickPlace", 0, TextView.class));
      }
    });
    // The room icon has no click handler, so it is looked up with its type in one step and is not
    // kept.
    target.iconRoom = Utils.findRequiredViewAsType(source, R.id.imageView_room_icon, "field 'iconRoom'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_input_room_multiedit_timslot, "field 'tvInputRoom' and method 'clickRoom'");
    target.tvInputRoom = Utils.castView(view, R.id.tv_input_room_multiedit_timslot, "field 'tvInputRoom'", TextView.class);
    viewRoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRoom(Utils.castParam(v, "doClick", 0, "clickRoom", 0, TextView.class));
      }
    });
    target.imgInputActivityIcon = Utils.findRequiredViewAsType(source, R.id.img_input_activity_icon_multiedit_timslot, "field 'imgInputActivityIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_input_activity_multiedit_timslot, "field 'tvInputActivity' and method 'clickActivity'");
    target.tvInputActivity = Utils.castView(view, R.id.tv_input_activity_multiedit_timslot, "field 'tvInputActivity'", TextView.class);
    viewActivity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActivity(Utils.castParam(v, "doClick", 0, "clickActivity", 0, TextView.class));
      }
    });
    target.imgInputSecondaryActivityIcon = Utils.findRequiredViewAsType(source, R.id.img_input_secondary_activity_icon_multiedit_timslot, "field 'imgInputSecondaryActivityIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_input_secondary_activity_multiedit_timslot, "field 'tvInputSecondaryActivity' and method 'clickSecondaryActivity'");
    target.tvInputSecondaryActivity = Utils.castView(view, R.id.tv_input_secondary_activity_multiedit_timslot, "field 'tvInputSecondaryActivity'", TextView.class);
    viewSecondaryActivity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSecondaryActivity(Utils.castParam(v, "doClick", 0, "clickSecondaryActivity", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.img_input_accept_multiedit_timslot, "field 'imgValidateChange' and method 'applyChange'");
    target.imgValidateChange = Utils.castView(view, R.id.img_input_accept_multiedit_timslot, "field 'imgValidateChange'", ImageView.class);
    viewValidate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.applyChange(Utils.castParam(v, "doClick", 0, "applyChange", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.img_input_cancel_multiedit_timslot, "field 'imgCancelChange' and method 'clickCancel'");
    target.imgCancelChange = Utils.castView(view, R.id.img_input_cancel_multiedit_timslot, "field 'imgCancelChange'", ImageView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // clickCancel takes no parameter, so the clicked view is not passed on.
        target.clickCancel();
      }
    });
  }

  @Override
  public void unbind() {
    EditMultiDialogFragment target = this.target;
    // The target is cleared first, so a second unbind throws instead of running on a fragment
    // whose bindings are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInputPlace = null;
    target.iconRoom = null;
    target.tvInputRoom = null;
    target.imgInputActivityIcon = null;
    target.tvInputActivity = null;
    target.imgInputSecondaryActivityIcon = null;
    target.tvInputSecondaryActivity = null;
    target.imgValidateChange = null;
    target.imgCancelChange = null;

    // Removing the listeners stops these views from calling back into the fragment after its view
    // is destroyed.
    viewPlace.setOnClickListener(null);
    viewPlace = null;
    viewRoom.setOnClickListener(null);
    viewRoom = null;
    viewActivity.setOnClickListener(null);
    viewActivity = null;
    viewSecondaryActivity.setOnClickListener(null);
    viewSecondaryActivity = null;
    viewValidate.setOnClickListener(null);
    viewValidate = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
