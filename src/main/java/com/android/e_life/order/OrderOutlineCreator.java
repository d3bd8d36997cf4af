/*
 * Rebuilds an OrderOutline from a parcel through its Parcel constructor, and creates typed
 * OrderOutline arrays, so outlines can travel in intent extras.
 */
package com.android.e_life.order;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderOutlineCreator implements Parcelable.Creator 
{
	/* (non-Javadoc)
	 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
	 */
	@Override
	public final Object createFromParcel(Parcel parcel) 
	{
		return new OrderOutline(parcel);
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable.Creator#newArray(int)
	 */
	@Override
	public final Object[] newArray(int size) 
	{
		return new OrderOutline[size];
	}
}
