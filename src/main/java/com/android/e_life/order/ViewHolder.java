/*
 * Holds one list row's five TextViews. They are looked up once when OrderOutlineAdapter inflates
 * the row and are kept in the view's tag, so reused rows skip the lookups.
 */
package com.android.e_life.order;

import android.widget.TextView;

final class ViewHolder{   	    
	final OrderOutlineAdapter adapter;
    public TextView orderTimeView;
    public TextView startAreaView;
    public TextView startPtView;
    public TextView endAreaView;
    public TextView endPtView;
    
    public ViewHolder(OrderOutlineAdapter adapter)
    {
    	super();
    	this.adapter = adapter;
    	orderTimeView = null;
    	startAreaView = null;
    	startPtView = null;
    	endAreaView = null;
    	endPtView = null;
    }
}
