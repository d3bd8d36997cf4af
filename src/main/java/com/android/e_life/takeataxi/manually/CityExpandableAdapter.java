/*
 * Feeds the region list of CityListActivity. Each group row shows a region name with an expanded
 * or collapsed arrow. Each group has a single child row: a grid holding that region's whole name
 * list. groups and children are matched by index, so children needs an entry at every group
 * position. Taps in a child grid go to CityChildClickListener, which reads activity from this
 * adapter.
 */
package com.android.e_life.takeataxi.manually;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.e_life.R;

import java.util.List;

final class CityExpandableAdapter extends BaseExpandableListAdapter
{
	final CityListActivity activity;
	
	private List groups = null;
	private List children = null;
	
	private Context context = null;
	public CityExpandableAdapter(CityListActivity cityListActivity, Context context, List groups, List children)
	{
		super();
		activity = cityListActivity;
		this.context = context;
		this.groups = groups;
		this.children = children;
	}
	
	@Override
    public final Object getChild(int groupPos, int childPos) {
        // childPos is ignored, because a group's single child is the whole list stored at
        // groupPos.
        return this.children ==null ? null : this.children.get(groupPos);
    }
 
    @Override
    public final long getChildId(int groupPos, int childPos) {
        return 0;
    }
 
    @Override
    public final View getChildView(int groupPos, int childPos, boolean isLastChild,
                        View convertView, ViewGroup parent) {
        View childView = null;
        // A null sublist leaves childView null. An empty sublist still yields a child row, with
        // zero height.
        if(this.children != null && this.children.get(groupPos) != null)
        {
        	//设置子item的数组
        	List childdata = (List)this.children.get(groupPos);
        	
        	LayoutInflater layoutInflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	childView = layoutInflater.inflate(R.layout.takeataxi_manually_citychild_layout, null);
        	
        	ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.takeataxi_manually_childcityitem, R.id.textview_childcity, childdata);
        	GridView gridView_CityChild = (GridView)childView.findViewById(R.id.gridView_CityChild);
        	//为GridView设置内容-适配器
        	gridView_CityChild.setAdapter(adapter);
        	gridView_CityChild.setOnItemClickListener(new CityChildClickListener(this));
        	
        	// The grid is given a height that fits every row, with the 50 dp cell and 5 dp gap
        	// converted to pixels by the screen density.
        	float density = this.activity.getResources().getDisplayMetrics().density;
        	float childItemHeight = 50 * density;
        	float childSpaceHeight = 5 * density;
        	int maxChildrenPerRow = 4;
        	// Adding 0.0 forces floating-point division so that ceil rounds up. For example, 9
        	// names at 4 per row give ceil(2.25) = 3 rows.
        	int childRows = (int)Math.ceil((childdata.size()+0.0)/maxChildrenPerRow);
        	
        	// At density 2.0, 3 rows give round((100 + 10) * 3) = 330 px, and dropping the
        	// trailing 10 px gap below leaves 320 px. Zero rows give 0.
        	int childListHeight = Math.round((childItemHeight+childSpaceHeight)*childRows);
        	if(childRows > 0)
        	{
        		childListHeight = (int)(childListHeight - childSpaceHeight);// 最后一个子列表项的底部可以没有子列表间的间隔
        	}
        	// The height is written straight into the inflated grid's existing layout params.
        	gridView_CityChild.getLayoutParams().height = childListHeight;
        }
 
        return childView;
    }
 
    @Override
    public final int getChildrenCount(int groupPos) {
        // Every group reports one child whenever children is non-null, even a region whose list is
        // empty.
        return this.children == null ? 0 : 1;
    }
 
    @Override
    public final Object getGroup(int groupPos) {
        return this.groups == null ? null : this.groups.get(groupPos);
    }
 
    @Override
    public final int getGroupCount() {
        return this.groups == null ? 0 : this.groups.size();
    }
 
    @Override
    public final long getGroupId(int groupPos) {
        return this.groups == null ? 0 : groupPos;
    }
 
    @Override
    public final View getGroupView(int groupPos, boolean isExpanded, View convertView,
                        ViewGroup parent) {
        if(this.groups == null)
        {
        	return null;
        }
    
        String areaName = (String)this.groups.get(groupPos);
        LayoutInflater layoutInflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View groupView = layoutInflater.inflate(R.layout.takeataxi_manually_citygroup_layout, null);
        TextView textView_CityGroupTitle = (TextView)groupView.findViewById(R.id.textView_CityGroupTitle);
        textView_CityGroupTitle.setText(areaName);
        
        ImageView imageView_ExpandStatus = (ImageView)groupView.findViewById(R.id.imageView_ExpandStatus);
        // This arrow image replaces the system group indicator, which CityListActivity turns off.
        if(isExpanded)
        {
        	imageView_ExpandStatus.setImageResource(R.drawable.expandablelistview_arrow_expanded);
        }
        else
        {
        	imageView_ExpandStatus.setImageResource(R.drawable.expandablelistview_arrow_collapsed);
        }
        return groupView;
    }
 
    @Override
    public final boolean hasStableIds() {
        // Ids are positions, so they are not stable across data changes.
        return false;
    }
 
    @Override
    public final boolean isChildSelectable(int groupPos, int childPos) {
        return true;
    }
}
