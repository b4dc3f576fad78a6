/*
 * ButterKnife binder for the computer-group row. Its constructor fills each of the holder's
 * fourteen view fields from the row view and routes debounced clicks on the header content layout
 * to onGroupClick. The header is the only view with a listener, so it is the only view kept here.
 * unbind clears the holder's fields, detaches that listener, and may run only once.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvivo.R;

public class ListHolderTimeslotFullGroup_ViewBinding implements Unbinder {
    private ListHolderTimeslotFullGroup target;
    private View viewContentGroup;

    /**
     * Every lookup is required. A missing id or a view of the wrong class throws while the holder
     * is being built, naming the field in the message.
     */
    public ListHolderTimeslotFullGroup_ViewBinding(final ListHolderTimeslotFullGroup target, View source) {
        this.target = target;
        target.itemGroupLinearLayout = Utils.findRequiredViewAsType(source, R.id.item_group_computer, "field 'itemGroupLinearLayout'", LinearLayout.class);
        // The header is fetched once and serves as the field, the unbind reference and the click
        // source.
        View view = Utils.findRequiredView(source, R.id.row_content_group, "field 'contentGroupLinearLayout' and method 'onGroupClick'");
        target.contentGroupLinearLayout = Utils.castView(view, R.id.row_content_group, "field 'contentGroupLinearLayout'", LinearLayout.class);
        this.viewContentGroup = view;
        // Debouncing drops extra taps until the first is handled, so a double tap toggles the
        // group once instead of expanding and then collapsing it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onGroupClick(clicked);
            }
        });
        target.colorGroupRelativeLayout = Utils.findRequiredViewAsType(source, R.id.row_color_group, "field 'colorGroupRelativeLayout'", RelativeLayout.class);
        target.iconGroupImageView = Utils.findRequiredViewAsType(source, R.id.row_icon_group, "field 'iconGroupImageView'", ImageView.class);
        // The dividers are looked up untyped because the holder declares them as plain View.
        target.dividerShortGroupView = Utils.findRequiredView(source, R.id.divider_short_group, "field 'dividerShortGroupView'");
        target.dividerLongGroupView = Utils.findRequiredView(source, R.id.divider_long_group, "field 'dividerLongGroupView'");
        target.tvTimeGroup = Utils.findRequiredViewAsType(source, R.id.row_time_group, "field 'tvTimeGroup'", TextView.class);
        target.textGroupLinearLayout = Utils.findRequiredViewAsType(source, R.id.layout_text_group, "field 'textGroupLinearLayout'", LinearLayout.class);
        target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.row_text_left_group, "field 'tvGroupName'", TextView.class);
        target.textLocationGroupLinearLayout = Utils.findRequiredViewAsType(source, R.id.row_text_right_group, "field 'textLocationGroupLinearLayout'", LinearLayout.class);
        target.tvPlaceNameGroup = Utils.findRequiredViewAsType(source, R.id.row_text_right_up_group, "field 'tvPlaceNameGroup'", TextView.class);
        target.tvRoomNameGroup = Utils.findRequiredViewAsType(source, R.id.row_text_right_down_group, "field 'tvRoomNameGroup'", TextView.class);
        target.dividerDownGroupView = Utils.findRequiredView(source, R.id.divider_down_group, "field 'dividerDownGroupView'");
        // firstItemGroup is the row that FirstItemBinder fills during bind.
        target.firstItemGroup = Utils.findRequiredViewAsType(source, R.id.row_layout, "field 'firstItemGroup'", LinearLayout.class);
    }

    @Override
    public final void unbind() {
        // A null target means unbind has already run, so this second call throws.
        ListHolderTimeslotFullGroup target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.itemGroupLinearLayout = null;
        target.contentGroupLinearLayout = null;
        target.colorGroupRelativeLayout = null;
        target.iconGroupImageView = null;
        target.dividerShortGroupView = null;
        target.dividerLongGroupView = null;
        target.tvTimeGroup = null;
        target.textGroupLinearLayout = null;
        target.tvGroupName = null;
        target.textLocationGroupLinearLayout = null;
        target.tvPlaceNameGroup = null;
        target.tvRoomNameGroup = null;
        target.dividerDownGroupView = null;
        target.firstItemGroup = null;
        // Removing the listener drops the anonymous listener's captured reference to the holder.
        this.viewContentGroup.setOnClickListener(null);
        this.viewContentGroup = null;
    }
}
