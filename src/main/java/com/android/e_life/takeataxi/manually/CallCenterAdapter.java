/*
 * Supplies the ListView rows that list call centers. Each row is inflated from the call-center
 * item layout and shows only the name of the CallCenterInfo at that position. A null list is
 * allowed, and the adapter then reports zero rows.
 */
package com.android.e_life.takeataxi.manually;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.e_life.R;

import java.util.List;

final class CallCenterAdapter extends BaseAdapter
{
	final CallCenterListActivity activity;
	private List items = null;
	private Context context = null;
	
	public CallCenterAdapter(CallCenterListActivity callCenterListActivity, Context context, List items)
	{
		super();
		activity = callCenterListActivity;
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items == null ? null : this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Row ids are just positions, so an item's id changes if the list is reordered.
		return items == null ? 0 : position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Expects a non-null list of CallCenterInfo. A fresh row view is inflated on every call,
		// and convertView is not reused.
		CallCenterInfo info = (CallCenterInfo)this.items.get(position);
		LayoutInflater layoutInflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View callCenterItem = layoutInflater.inflate(R.layout.takeataxi_manually_callcenteritem, null);
		
		TextView textView_CallCenterName =
			(TextView)callCenterItem.findViewById(R.id.textView_CallCenterName);
		textView_CallCenterName.setText(info.getName());
		
		return callCenterItem;
	}

}
