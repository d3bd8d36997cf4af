package com.android.e_life.order;

import android.view.View;
import android.widget.ScrollView;

final class ScrollToBottomTask implements Runnable 
{
	final E_lifeOrderDetailInfoActivity activity;
	private final ScrollView scrollView;
	private final View contentView;
	
	ScrollToBottomTask(E_lifeOrderDetailInfoActivity e_lifeorderdetailinfoactivity, ScrollView scrollview, View view)
	{
		super();
		activity = e_lifeorderdetailinfoactivity;
		scrollView = scrollview;
		contentView = view;
	}

	@Override
	public final void run() 
	{
		if(scrollView != null && contentView != null)
		{
			int i = contentView.getMeasuredHeight() - scrollView.getHeight();
			if(i < 0)
			{
				i = 0;
			}
			scrollView.smoothScrollTo(0, i);
		}
	}
}
