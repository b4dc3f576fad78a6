/*
 * Edits one timeslot inside a contextual action mode that serves as the screen's toolbar. onCreate
 * takes the timeslot from ActivityRegistry, reads the order and add flags from the intent, starts
 * the action mode and hands the edit area to a TimeslotEditAdapter. Delete and accept are
 * forwarded to the adapter together with a shared Flag. When the action mode ends, the edits are
 * discarded if that flag is still false, then the keyboard is hidden, the adapter released and the
 * activity finished.
 */
package com.galvivo.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import android.support.design.b.a_2;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.adapters.TimeslotEditAdapter;
import com.galvivo.model.Flag;

public class TimeslotEditActivity extends android.support.v7.app.AppCompatActivity implements ActionMode.Callback
{
private Flag actionState = new Flag();
private TimeslotEditAdapter adapter;
private boolean addMode;
private ViewGroup editRoot;
private boolean orderMode;
private View currentBottom;

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		addMode = false;
		setContentView(R.layout.timeslot_edit_activity);
		editRoot = (ViewGroup)findViewById(R.id.editRoot);
		currentBottom = (View)findViewById(R.id.currentBottom);
		currentBottom.setMinimumHeight(ActivityIconManager.dp600);
		// -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the edit area fills its parent.
		editRoot.getLayoutParams().height = -1;
		// Falls back to the registry adapter's timeslot when no holder was set; with neither, the
		// activity finishes at once.
		if(ActivityRegistry.settingsHolder == null && ActivityRegistry.adapter != null)
		{
			ActivityRegistry.settingsHolder = ActivityRegistry.adapter.timeslot;
		}
		if(ActivityRegistry.settingsHolder != null)
		{
			orderMode = false;
			Bundle bundle1 = getIntent().getExtras();
			if(bundle1 != null)
			{
				orderMode = bundle1.getBoolean("order");
				addMode = bundle1.getBoolean("add");
			}
			// startActionMode calls onCreateActionMode before returning, while the adapter is
			// still null, which is why that callback checks adapter for null.
			startActionMode(this);
			adapter = new TimeslotEditAdapter(this, ActivityRegistry.settingsHolder, addMode);
			adapter.attach(editRoot, orderMode);
		} else
		{
			finish();
		}
		// Window.setNavigationBarColor exists only from API 21.
		if(android.os.Build.VERSION.SDK_INT >= 21)
		{
			getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
		}
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem actionMode)
	{
		if(actionMode.getItemId() == R.id.action_delete)
		{
			// Both actions receive actionState, the same flag that onDestroyActionMode checks
			// before discarding.
			adapter.delete(mode, actionState);
			return true;
		}
		if(actionMode.getItemId() == R.id.action_accept)
		{
			adapter.accept(mode, actionState);
			return true;
		}
		(new StringBuilder()).append("item.getItemId() = ").append(actionMode.getItemId());
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		if(addMode)
		{
			mode.getMenuInflater().inflate(R.menu.action_add, menu);
			mode.setTitle("Add timeslot");
		} else
		{
			mode.getMenuInflater().inflate(R.menu.action_edit, menu);
			if(adapter != null && adapter.settingsHolder != null && adapter.settingsHolder.isNew)
			{
				mode.setTitle("Insert timeslot");
			} else
			{
				mode.setTitle("Edit timeslot");
			}
		}
		// The flag starts false each time the mode is created; onDestroyActionMode discards the
		// edits while it is still false.
		actionState.enabled = false;
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
		if(!actionState.enabled)
		{
			adapter.discard(mode, actionState);
		}
		a_2.inputMethodManager.hideSoftInputFromWindow(editRoot.getWindowToken(), 0);
		adapter.release();
		// Ending the action mode closes the activity as well.
		finish();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		// Returning false tells the framework the menu built in onCreateActionMode was not
		// changed.
		return false;
	}
}
