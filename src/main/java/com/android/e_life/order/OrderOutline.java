package com.android.e_life.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One order's summary from a page of the order list, handed on to the detail and complaint
 * screens. OrderOutlineCreator rebuilds it from a Parcel.
 */
public final class OrderOutline implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new OrderOutlineCreator();
	
	public String orderNo = null;
	public String orderTime = null;
	public String startArea = null;
	public String startPoint = null;
	public String endArea = null;
	public String endPoint = null;
	
	public OrderOutline()
	{
	}
	
	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	OrderOutline(Parcel parcel)
	{
		orderNo = parcel.readString();
		orderTime = parcel.readString();
		startArea = parcel.readString();
		startPoint = parcel.readString();
		endArea = parcel.readString();
		endPoint = parcel.readString();
	}

	@Override
	public final int describeContents() 
	{
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) 
	{
		parcel.writeString(orderNo);
		parcel.writeString(orderTime);
		parcel.writeString(startArea);
		parcel.writeString(startPoint);
		parcel.writeString(endArea);
		parcel.writeString(endPoint);
	}
}
