/*
 * Wraps a subclass's real child rows so that a group can be expanded or collapsed with a height
 * animation. While a group's GroupInfo is in animation mode, the rows before childPosition come
 * back at zero height, and the row at childPosition is one ChildViewStack that draws every
 * remaining real child; getChildrenCount and getChildType switch along with it. The start methods
 * only set GroupInfo, so the list must then rebuild its rows. The animation listeners clear the
 * state and call notifyDataSetChanged, which brings back the real rows.
 */
package com.galvivo.ui.customUI;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

public abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Per-group state keyed by group position; an entry is created on first lookup and is never
	 * removed.
	 */
	private final SparseArray<AnimatedExpandableListView.GroupInfo> groupStates = new SparseArray<AnimatedExpandableListView.GroupInfo>();
	AnimatedExpandableListView listView;

	private AnimatedExpandableListView.GroupInfo getGroupState(int groupPosition) {
		AnimatedExpandableListView.GroupInfo state = groupStates.get(groupPosition);
		if(state == null) {
			state = new AnimatedExpandableListView.GroupInfo();
			groupStates.put(groupPosition, state);
		}
		return state;
	}

	public final void resetGroupOffset(final int groupPosition) {
		AnimatedExpandableListView.GroupInfo state = getGroupState(groupPosition);
		// A height of -1 means no collapse start height is stored, so the next collapse measures
		// the children and keeps that value.
		state.height = -1;
	}

	// an expand animation always starts from the first child
	void startExpandAnimation(int groupPosition, int firstChildPosition) {
		AnimatedExpandableListView.GroupInfo state = getGroupState(groupPosition);
		// expanded marks animation mode, and animating set to true picks the expand branch in
		// getChildView.
		state.expanded = true;
		state.childPosition = 0;
		state.animating = true;
	}

	void startCollapseAnimation(int groupPosition, int firstChildPosition) {
		AnimatedExpandableListView.GroupInfo state = getGroupState(groupPosition);
		// Collapse also enters animation mode, but animating is false, so getChildView runs the
		// collapse branch from firstChildPosition.
		state.expanded = true;
		state.childPosition = firstChildPosition;
		state.animating = false;
	}

	void stopAnimation(int groupPosition) {
		getGroupState(groupPosition).expanded = false;
	}

	@Override
	public final int getChildTypeCount() {
		return 8;
	}

	@Override
	public final int getChildType(int groupPosition, int childPosition) {
		AnimatedExpandableListView.GroupInfo state = getGroupState(groupPosition);
		// Type 0 is used only for ChildViewStack rows, so a recycled type 0 view can be cast back
		// to a stack in getChildView.
		return state.expanded ? 0 : 1;
	}

	@Override
	public final View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
		final AnimatedExpandableListView.GroupInfo state = this.getGroupState(groupPosition);
		View view;
		if(state.expanded) {
			if(convertView == null) {
				convertView = new ChildViewStack(parent.getContext());
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
				convertView.setLayoutParams(params);
				view = convertView;
			} else {
				view = convertView;
			}

			// getChildrenCount gives childPosition + 1 rows here, so only the last row takes this
			// branch; the earlier rows get zero height below.
			if(childPosition >= state.childPosition) {
				ExpandableListView elv = (ExpandableListView) parent;
				ChildViewStack stack = (ChildViewStack)view;

				stack.clearChildViews();
				stack.setDivider(elv.getDivider(), parent.getMeasuredWidth(), elv.getDividerHeight());
				// Children are measured at the parent's exact width with unbounded height, so each
				// one reports its natural height.
				int parentMeasuredSpecWidth = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
				int parentMeasuredSpecHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				int availableHeight = parent.getHeight();
				int numChildren = this.getRealChildrenCount(groupPosition);
				int h = 0;

				for(int i = state.childPosition; i < numChildren; ++i) {
					boolean lastChild = i == numChildren - 1;
					// convertView is null so that each child gets its own view, because the stack
					// keeps every view it draws.
					View convertView1 = this.getRealChildView(groupPosition, i, lastChild, null, parent);
					convertView1.measure(parentMeasuredSpecWidth, parentMeasuredSpecHeight);
					h += convertView1.getMeasuredHeight();
					if(h >= availableHeight) {
						stack.addChildView(convertView1);
						// Once the parent's height is filled, the rest are not built, and their
						// height is estimated from the average so far. Example: 10 children of 100
						// px in a 300 px parent stop at i = 2 with h = 300, then add 7 * (300 / 3)
						// = 700, so h = 1000.
						h += (numChildren - i - 1) * (h / (i + 1));
						break;
					}

					stack.addChildView(convertView1);
				}

				// The tag holds the running animation: 0 none, 1 expanding, 2 collapsing
				Object childCount = stack.getTag();
				final int prevState = childCount == null ? 0 : ((Integer)childCount).intValue();
				// The tag check keeps a later getChildView call during the same animation from
				// starting it again.
				if(state.animating && prevState != 1) {
					final HeightAnimation animation = new HeightAnimation(stack, 0, h, state, (byte) 0);
					animation.setDuration(AnimatedExpandableListView.getAnimationDuration(listView, getRealChildrenCount(groupPosition)));
					animation.setAnimationListener(new Animation.AnimationListener() {
						public final void onAnimationStart(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							getGroupState(groupPosition).expanded = false;
							// The list asks again for counts and views, which now come from the
							// real children.
							notifyDataSetChanged();
							stack.setTag(Integer.valueOf(0));
						}

						public final void onAnimationRepeat(Animation animation) {
						}
					});
					stack.startAnimation(animation);
					stack.setTag(Integer.valueOf(1));
				} else  if (!state.animating && prevState != 2) {
					// A height stored by an earlier pass is kept; it returns to -1 when the
					// collapse ends.
					if(state.height == -1) {
						state.height = h;
					}
					final HeightAnimation animation = new HeightAnimation(stack, state.height, 0, state, (byte) 0);
					animation.setDuration(AnimatedExpandableListView.getAnimationDuration(listView, getRealChildrenCount(groupPosition)));
					animation.setAnimationListener(new Animation.AnimationListener() {
						public final void onAnimationStart(Animation animation) {
						}

						public final void onAnimationEnd(Animation animation) {
							getGroupState(groupPosition).expanded = false;
							((ExpandableListView) parent).collapseGroup(groupPosition);
							notifyDataSetChanged();
							state.height = -1;
							stack.setTag(Integer.valueOf(0));
						}

						public final void onAnimationRepeat(Animation animation) {
						}
					});
					stack.startAnimation(animation);
					stack.setTag(Integer.valueOf(2));
				}

				return view;
			} else {
				view.getLayoutParams().height = 0;
				return view;
			}
		} else {
			return this.getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		}
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		AnimatedExpandableListView.GroupInfo state = getGroupState(groupPosition);
		// Example: childPosition 2 gives 3 rows, two at zero height and one stack.
		return state.expanded ? state.childPosition + 1 : getRealChildrenCount(groupPosition);
	}

	public abstract int getRealChildrenCount(int groupPosition);

	public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);
}
