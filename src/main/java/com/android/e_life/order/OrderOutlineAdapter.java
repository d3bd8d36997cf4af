/*
 * List adapter that shows order outlines as rows of five texts: order time, start area and point,
 * and end area and point. A null list acts as empty, giving count 0, item null and id 0. getView
 * inflates a row and its ViewHolder only when no recycled view is passed, and stores the holder as
 * the view's tag. A reused row reads the holder back from its tag, so each row is filled without
 * repeating findViewById.
 */
package com.android.e_life.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.e_life.R;

import java.util.List;

final class OrderOutlineAdapter extends BaseAdapter{

	final E_lifeOrderActivity activity;
	private Context context = null;
	/**
	 * Raw list: getView casts every element to OrderOutline, so any element of another type throws
	 * ClassCastException.
	 */
	private List       outlines = null;
	
	public OrderOutlineAdapter(E_lifeOrderActivity activity, Context context, List outlines) {
		super();
		this.activity = activity;
		
		this.context = context;
		this.outlines = outlines;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		return outlines == null ? 0 : outlines.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		return outlines == null ? null : outlines.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		// The id is the position, so it does not follow an item when the list changes order.
		return outlines == null ? 0 : position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view     = convertView;
		ViewHolder holder = null;
		OrderOutline outline = null;

		if(outlines == null) {
			// With no list the row is null; this stays unreached while getCount reports 0.
			view = null;
		}else {
			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService("layout_inflater");
				// Inflating with a null parent means the row root's layout_* attributes from the
				// XML are not applied.
				view = inflater.inflate(R.layout.driveforyou_orderoutline_listitem_layout, null);
				
				holder = new ViewHolder(this);
				holder.orderTimeView = (TextView) view.findViewById(R.id.tv_ordertime);				
				holder.startAreaView = (TextView) view.findViewById(R.id.tv_startarea);
				holder.startPtView   = (TextView) view.findViewById(R.id.tv_startpt);
				holder.endAreaView   = (TextView) view.findViewById(R.id.tv_endarea);
				holder.endPtView     = (TextView) view.findViewById(R.id.tv_endpt);
				view.setTag(holder);
			}else {
				view = convertView;
				// Recycled rows come from this method, so their tag is the ViewHolder set at
				// inflation.
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Every field is rebound on each call, including on reused rows, so text from a
			// previously shown order never stays behind.
			outline = (OrderOutline)outlines.get(position);		
			holder.orderTimeView.setText(outline.orderTime);
			holder.startAreaView.setText(outline.startArea);
			holder.startPtView.setText(outline.startPoint);
			holder.endAreaView.setText(outline.endArea);
			holder.endPtView.setText(outline.endPoint);
		}
		
		return view;
	}

}
