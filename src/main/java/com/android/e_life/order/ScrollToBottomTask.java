/*
 * Runnable that smoothly scrolls a ScrollView to the end of its content view.
 */
package com.android.e_life.order;

import android.view.View;
import android.widget.ScrollView;

final class ScrollToBottomTask implements Runnable 
{
	final E_lifeOrderDetailInfoActivity activity;
	private final ScrollView scrollView;
	private final View contentView;
	
	ScrollToBottomTask(E_lifeOrderDetailInfoActivity activity, ScrollView scrollView, View contentView)
	{
		super();
		this.activity = activity;
		this.scrollView = scrollView;
		this.contentView = contentView;
	}

	@Override
	public final void run() 
	{
		if(scrollView != null && contentView != null)
		{
			// Target is content height minus viewport height. For example, 1200 px of content in
			// an 800 px view scrolls to 400, while 600 px gives -200, which is clamped to 0.
			// getMeasuredHeight holds a value only after a measure pass.
			int scrollY = contentView.getMeasuredHeight() - scrollView.getHeight();
			if(scrollY < 0)
			{
				scrollY = 0;
			}
			scrollView.smoothScrollTo(0, scrollY);
		}
	}
}
