/*
 * Binds a list of CustomerInfo entries to list rows, with a CustomerViewHolder stored as each
 * row's tag so that recycled rows skip the view lookups. Each row shows a name and a telephone,
 * shows or hides a selected marker, and has a delete button. The button's tag is the row position,
 * and its clicks go to the activity, which acts as the View.OnClickListener. A null list counts as
 * empty.
 */
package com.android.e_life.driveforyou;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.e_life.R;

import java.util.List;

final class CustomerInfoAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * May be null; getCount, getItem, getItemId and getView each check for that before using it.
	 */
	private List customers = null;
	
	final DriveForYouOrderProvideActivity activity;

	public CustomerInfoAdapter(DriveForYouOrderProvideActivity orderprovideactivity, Context context, List customers) {
		activity = orderprovideactivity;
		this.context = context;
		this.customers = customers;
	}

	public final List getCustomers() {
		return this.customers;
	}

	public final int getCount() {
		return this.customers == null ? 0 : this.customers.size();
	}

	public final Object getItem(int position) {
		return this.customers == null ? null : this.customers.get(position);
	}

	public final long getItemId(int position) {
		// The position is the id; -1 is returned only when there is no list.
		return this.customers == null ? -1 : position;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {

		if (customers == null) {
			return null;
		} 

		CustomerInfo customer = (CustomerInfo) this.customers.get(position);

		// A new row is inflated and its holder built once, and the delete listener is attached
		// only here because a recycled row keeps it.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService("layout_inflater");
			convertView = inflater.inflate(
					R.layout.customerinfo_listitem_layout, null);
			CustomerViewHolder holder = new CustomerViewHolder(
					this.activity);
			holder.nameView = ((TextView) convertView
					.findViewById(R.id.tv_customername));
			holder.telephoneView = ((TextView) convertView
					.findViewById(R.id.tv_customertelephone));
			holder.selectedIcon = ((ImageView) convertView
					.findViewById(R.id.iv_selected));

			convertView.setTag(holder);

			ImageButton deleteButton = (ImageButton) convertView
					.findViewById(R.id.btn_customerinfo_delete);
			holder.deleteButton = deleteButton;
			// The click handler learns which customer to act on only from this tag, so the tag
			// must match the row being bound.
			deleteButton.setTag(Integer.valueOf(position));
			deleteButton.setOnClickListener(this.activity);

		} 

		else {
			CustomerViewHolder holder = (CustomerViewHolder) convertView
					.getTag();
			// A recycled row may have shown another position, so its tag is refreshed on every
			// bind.
			holder.deleteButton
					.setTag(Integer.valueOf(position));
		}

		String name = customer.getName();
		((CustomerViewHolder) convertView.getTag()).nameView.setText(name);

		String telephone = customer.getTelephone();
		((CustomerViewHolder) convertView.getTag()).telephoneView
				.setText(telephone);

		// Visibility is set in both branches because a recycled row may carry the previous icon
		// state. INVISIBLE keeps the row's width.
		if (customer.isSelected()) {
			((CustomerViewHolder) convertView.getTag()).selectedIcon
					.setVisibility(View.VISIBLE);

		} 

		else {
			((CustomerViewHolder) convertView.getTag()).selectedIcon
					.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}
