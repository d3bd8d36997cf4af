/*
 * Binds a list of MKPoiInfo entries to address rows, each showing a name, an address and a button
 * that opens the map for that entry. Rows are inflated once and then recycled through an
 * AddressViewHolder kept as the row's tag. The button's tag carries the row position, which
 * GoToMapClickListener reads back to look the entry up in this same list.
 */
package com.android.e_life.takeataxi.automaticly;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.e_life.R;
import com.baidu.mapapi.MKPoiInfo;

import java.util.List;

final class AddressAdapter extends BaseAdapter {
	final TakeATaxiAddressListActivity activity;
	private Context context = null;
	/**
	 * This holds the caller's list reference, and the activity passes nearbyPois and fills it
	 * later, so notifyDataSetChanged is enough to show new rows.
	 */
	List items = null;       

	public AddressAdapter(TakeATaxiAddressListActivity activity, Context context, List items) {
		super();
		this.activity = activity;
		this.context= context;
		this.items = items;
	}


	@Override
	public final int getCount() { 
		return items == null? 0 :items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items == null? null : items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return items == null? 0 : position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		
		if(items == null){
			return null;
		}
		
		View layoutView = convertView;
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent gives a detached row; the ListView attaches it after
			// getView returns.
			layoutView = inflater.inflate(R.layout.takeataxi_automatically_addritemlayout, null);
			
			AddressViewHolder holder = new AddressViewHolder(this);
			holder.nameView = (TextView) layoutView.findViewById(R.id.tv_addrname);
			holder.addressView = (TextView) layoutView.findViewById(R.id.tv_addrdetail);
			
			Button gotoButton = (Button) layoutView.findViewById(R.id.btn_takeataxi_gotomap);
			gotoButton.setTag(Integer.valueOf(position));
			gotoButton.setOnClickListener(new GoToMapClickListener(this));
			holder.gotoButton = gotoButton;
						
			layoutView.setTag(holder);
		}
		else{
			AddressViewHolder holder = (AddressViewHolder) layoutView.getTag();
		
			// A recycled row's button still holds the position it was first drawn for, so the tag
			// is rewritten here or the button would open the wrong entry.
			holder.gotoButton.setTag(Integer.valueOf(position));
		}
		
		
		MKPoiInfo itemInfo = (MKPoiInfo) items.get(position);
		
		AddressViewHolder holder = (AddressViewHolder) layoutView.getTag();
	
		// A null entry is drawn as an empty row, and its stale recycled text is cleared, instead
		// of failing on its fields.
		if(itemInfo != null) {
			holder.nameView.setText(itemInfo.name);
			holder.addressView.setText(itemInfo.address);
		}else{
			holder.nameView.setText("");
			holder.addressView.setText("");
		}
		
		return layoutView;
	}
}
