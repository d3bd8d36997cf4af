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

/**
 * Adapter for the route point list of DriveForYouActivity. A null list counts as empty, and each
 * row's map button is handled by RoutePointMapListener.
 */
final class RoutePointAdapter extends BaseAdapter {
	private Context context = null;
	List pois = null;

	final DriveForYouActivity activity;

	public RoutePointAdapter(DriveForYouActivity driveforyouactivity,
			Context paramContext, List paramList) {
		activity = driveforyouactivity;
		this.context = paramContext;
		this.pois = paramList;
	}

	public final int getCount() {
		return this.pois == null ? 0 : this.pois.size();
	}

	public final Object getItem(int paramInt) {
		return this.pois == null ? null : this.pois.get(paramInt);
	}

	public final long getItemId(int paramInt) {
		return this.pois == null ? 0 : paramInt;
	}

	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {

		if (pois == null) {
			return null;
		}

		// On first use of a row, inflate it and cache its child views in a holder stored as the
		// view's tag.
		if (paramView == null) {
			LayoutInflater localLayoutInflater = (LayoutInflater) this.context
					.getSystemService("layout_inflater");
			paramView = localLayoutInflater.inflate(
					R.layout.driveforyou_routepointitemlayout, null);
			RoutePointViewHolder localRoutePointViewHolder = new RoutePointViewHolder(
					this);
			localRoutePointViewHolder.nameView = ((TextView) paramView
					.findViewById(R.id.tv_routeptname));
			localRoutePointViewHolder.addressView = ((TextView) paramView
					.findViewById(R.id.tv_routeptaddress));
			localRoutePointViewHolder.mapButton = ((Button) paramView
					.findViewById(R.id.btn_map));
			// The button tag holds the row position, which RoutePointMapListener uses to find the
			// POI.
			localRoutePointViewHolder.mapButton.setTag(Integer
					.valueOf(paramInt));
			localRoutePointViewHolder.mapButton
					.setOnClickListener(new RoutePointMapListener(this));
			paramView.setTag(localRoutePointViewHolder);
		}

		else {
			RoutePointViewHolder localRoutePointViewHolder = (RoutePointViewHolder) paramView
					.getTag();
			// A recycled row must get the new position, or its map button would act on the row
			// this view showed before.
			localRoutePointViewHolder.mapButton.setTag(Integer
					.valueOf(paramInt));
		}

		MKPoiInfo localMKPoiInfo = (MKPoiInfo) this.pois.get(paramInt);
		// A null entry shows blank text, so a recycled row does not keep the previous POI's name
		// and address.
		if (localMKPoiInfo != null) {
			((RoutePointViewHolder) paramView.getTag()).nameView
					.setText(localMKPoiInfo.name);
			((RoutePointViewHolder) paramView.getTag()).addressView
					.setText(localMKPoiInfo.address);
		} else {
			((RoutePointViewHolder) paramView.getTag()).nameView.setText("");
			((RoutePointViewHolder) paramView.getTag()).addressView.setText("");
		}
		return paramView;
	}
}
