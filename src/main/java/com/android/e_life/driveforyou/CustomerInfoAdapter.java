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

/**
 * Lists saved contacts. Each row's delete button uses the activity as its click listener.
 */
final class CustomerInfoAdapter extends BaseAdapter {
	private Context context = null;
	private List customers = null;
	
	final DriveForYouOrderProvideActivity activity;

	public CustomerInfoAdapter(DriveForYouOrderProvideActivity orderprovideactivity, Context paramContext, List paramList) {
		activity = orderprovideactivity;
		this.context = paramContext;
		this.customers = paramList;
	}

	public final List getCustomers() {
		return this.customers;
	}

	public final int getCount() {
		return this.customers == null ? 0 : this.customers.size();
	}

	public final Object getItem(int paramInt) {
		return this.customers == null ? null : this.customers.get(paramInt);
	}

	public final long getItemId(int paramInt) {
		// A null list gives id -1. Otherwise the id equals the position.
		return this.customers == null ? -1 : paramInt;
	}

	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {

		if (customers == null) {
			return null;
		} 

		// Row data is read before the recycle check, so both branches fill text from the current
		// position.
		CustomerInfo locatcustomerinfo = (CustomerInfo) this.customers.get(paramInt);

		if (paramView == null) {
			LayoutInflater localLayoutInflater = (LayoutInflater) this.context
					.getSystemService("layout_inflater");
			paramView = localLayoutInflater.inflate(
					R.layout.customerinfo_listitem_layout, null);
			CustomerViewHolder localCustomerViewHolder = new CustomerViewHolder(
					this.activity);
			localCustomerViewHolder.nameView = ((TextView) paramView
					.findViewById(R.id.tv_customername));
			localCustomerViewHolder.telephoneView = ((TextView) paramView
					.findViewById(R.id.tv_customertelephone));
			localCustomerViewHolder.selectedIcon = ((ImageView) paramView
					.findViewById(R.id.iv_selected));

			paramView.setTag(localCustomerViewHolder);

			ImageButton localImageButton = (ImageButton) paramView
					.findViewById(R.id.btn_customerinfo_delete);
			localCustomerViewHolder.deleteButton = localImageButton;
			// The delete button tag holds the row position, so the activity can tell which contact
			// was hit.
			localImageButton.setTag(Integer.valueOf(paramInt));
			localImageButton.setOnClickListener(this.activity);

		} 

		else {
			// A recycled row gets its current position, or delete would act on the row this view
			// showed earlier.
			CustomerViewHolder localCustomerViewHolder = (CustomerViewHolder) paramView
					.getTag();
			localCustomerViewHolder.deleteButton
					.setTag(Integer.valueOf(paramInt));
		}

		String str1 = locatcustomerinfo.getName();
		((CustomerViewHolder) paramView.getTag()).nameView.setText(str1);

		String str2 = locatcustomerinfo.getTelephone();
		((CustomerViewHolder) paramView.getTag()).telephoneView
				.setText(str2);

		// Visibility is set in both branches because a recycled row may carry the previous icon
		// state. 4 is View.INVISIBLE, so the row keeps its width.
		if (locatcustomerinfo.isSelected()) {
			((CustomerViewHolder) paramView.getTag()).selectedIcon
					.setVisibility(0);

		} 

		else {
			((CustomerViewHolder) paramView.getTag()).selectedIcon
					.setVisibility(4);
		}

		return paramView;
	}
}
