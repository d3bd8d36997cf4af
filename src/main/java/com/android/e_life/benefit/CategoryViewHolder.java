/*
 * Caches a row's category TextView so a recycled row can be rebound without searching its views.
 */
package com.android.e_life.benefit;

import android.widget.TextView;

final class CategoryViewHolder {
	public TextView categoryName = null;
	final BenefitCategoryAdapter adapter;

	public CategoryViewHolder(BenefitCategoryAdapter adapter) {
		this.adapter = adapter;
		categoryName = null;
	}
}
