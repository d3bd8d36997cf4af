/*
 * Feeds a ListView from a list of category strings, one row per entry, inflating the category item
 * layout and filling its single text field. A CategoryViewHolder kept as each row's tag caches
 * that field, so recycled rows skip the lookup. A null list is accepted and gives zero rows.
 */
package com.android.e_life.benefit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.e_life.R;

import java.util.List;

final class BenefitCategoryAdapter extends BaseAdapter {
	// 上下文
	private Context context = null;
	// 类别数据
	private List categories = null;
	// 所属的Activity
	final FindBenefitListActivity activity;

	public BenefitCategoryAdapter(FindBenefitListActivity mainActivity, Context context, List data) {
		super();
		activity = mainActivity;
		this.context = context;
		categories = data;
	}

	@Override
	public final int getCount() {
		// 列表大小
		return (categories == null) ? 0 : categories.size();
	}

	@Override
	public final Object getItem(int position) {
		// 获取指定位置上的数据
		return (categories == null) ? null : categories.get(position);
	}

	/**
	 * The id is just the row position, so row 2 gets id 2.
	 */
	@Override
	public final long getItemId(int position) {
		// 获取指定项的id
		return (categories == null) ? 0 : position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		CategoryViewHolder categoryViewHolder;
		if (categories == null) {
			return null;
		} else {
			// A null convertView means there is no row to recycle. A recycled view already carries
			// its holder as its tag, so every newly inflated view must get one here, or the cast
			// below would fail on reuse.
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = (View) layoutInflater.inflate(
						R.layout.findbenefit_categoryitemlayout, null);
				categoryViewHolder = new CategoryViewHolder(this);
				categoryViewHolder.categoryName = (TextView) view
						.findViewById(R.id.tv_category);
				view.setTag(categoryViewHolder);
			} else {
				view = convertView;
				categoryViewHolder = (CategoryViewHolder) convertView.getTag();
			}

			// bind data to ListView
			String category = (String) categories.get(position);
			categoryViewHolder.categoryName.setText(category);

			return view;
		}
	}
}
