/*
 * Feeds a list with 9999 rows that are all the same inflated layout, recycling convertView, so the
 * tutorial's sample timeline can scroll a long way. The adapter holds no data items; only getCount
 * sets the list length.
 */
package com.galvivo.ui.tutorial;

import android.content.Context;
import android.support.design.b.a_2;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galvivo.R;

public final class TimelineAdapter extends ArrayAdapter<Integer>
{
	public TimelineAdapter(Context activity)
	{
		super(activity, R.layout.tutorial_timeline_scroll);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = a_2.layoutInflater.inflate(R.layout.tutorial_timeline_scroll, parent, false);
		}
		return convertView;
	}

	@Override
	public int getCount()
	{
		return 9999;
	}
}
