/*
 * Binds a list of MKPoiInfo results to rows that show each point's name and address, with a map
 * button on every row. Rows reuse a RoutePointViewHolder kept in the view tag. The map button's
 * tag holds the row position, and RoutePointMapListener uses it to pick the point from the pois
 * list, so that field is shared with the listener.
 */
package com.android.e_life.driveforyou;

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

final class RoutePointAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Package-visible because the map button listener reads points from it by position.
	 */
	List pois = null;

	final DriveForYouActivity activity;

	public RoutePointAdapter(DriveForYouActivity driveforyouactivity,
			Context context, List pois) {
		activity = driveforyouactivity;
		this.context = context;
		this.pois = pois;
	}

	public final int getCount() {
		return this.pois == null ? 0 : this.pois.size();
	}

	public final Object getItem(int position) {
		return this.pois == null ? null : this.pois.get(position);
	}

	public final long getItemId(int position) {
		return this.pois == null ? 0 : position;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {

		if (pois == null) {
			return null;
		}

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService("layout_inflater");
			convertView = inflater.inflate(
					R.layout.driveforyou_routepointitemlayout, null);
			RoutePointViewHolder holder = new RoutePointViewHolder(
					this);
			holder.nameView = ((TextView) convertView
					.findViewById(R.id.tv_routeptname));
			holder.addressView = ((TextView) convertView
					.findViewById(R.id.tv_routeptaddress));
			holder.mapButton = ((Button) convertView
					.findViewById(R.id.btn_map));
			holder.mapButton.setTag(Integer
					.valueOf(position));
			// Each new row gets its own listener; a recycled row keeps it, and only its position
			// tag is updated below.
			holder.mapButton
					.setOnClickListener(new RoutePointMapListener(this));
			convertView.setTag(holder);
		}

		else {
			RoutePointViewHolder holder = (RoutePointViewHolder) convertView
					.getTag();
			holder.mapButton.setTag(Integer
					.valueOf(position));
		}

		MKPoiInfo poi = (MKPoiInfo) this.pois.get(position);
		// A null entry blanks both texts so that a recycled row does not keep the previous point's
		// name and address.
		if (poi != null) {
			((RoutePointViewHolder) convertView.getTag()).nameView
					.setText(poi.name);
			((RoutePointViewHolder) convertView.getTag()).addressView
					.setText(poi.address);
		} else {
			((RoutePointViewHolder) convertView.getTag()).nameView.setText("");
			((RoutePointViewHolder) convertView.getTag()).addressView.setText("");
		}
		return convertView;
	}
}
