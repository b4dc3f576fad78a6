/*
 * Fills the four views of one device row holder from the row's root view and clears them again,
 * working like the concentration screen binding. ButterKnife.bind locates this class by the
 * holder's binary name plus _ViewBinding, which is why the name contains $. The IDs device_icon
 * and device_delete go to fields named icon and delete.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.R;

public class DevicesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DevicesAdapter.ViewHolder target;

  public DevicesAdapter$ViewHolder_ViewBinding(DevicesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.device_icon, "field 'icon'", ImageView.class);
    target.firstLine = Utils.findRequiredViewAsType(source, R.id.firstLine, "field 'firstLine'", TextView.class);
    target.secondLine = Utils.findRequiredViewAsType(source, R.id.secondLine, "field 'secondLine'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.device_delete, "field 'delete'", ImageView.class);
  }

  @Override
  public final void unbind() {
    DevicesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.firstLine = null;
    target.secondLine = null;
    target.delete = null;
  }
}
