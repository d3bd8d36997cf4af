/*
 * Builds the manual city picker. A hot-city grid opens CallCenterListActivity on a single city
 * through CityItemClickListener. An expandable list of regions opens it in province mode through
 * CityExpandableAdapter and CityChildClickListener. Region names and their name lists are built
 * here as two parallel lists.
 */
package com.android.e_life.takeataxi.manually;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.android.e_life.R;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends Activity
{
	
	/**
	 * Read from the ActionId extra, and -1 when that extra is absent. CityItemClickListener reads
	 * it from here.
	 */
	int actionId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.takeataxi_manually_citylist_layout);
		
		Intent intent = this.getIntent();
		actionId = intent.getIntExtra("ActionId", -1);
		
		//显示热门城市
		GridView hotcityGridView = (GridView)this.findViewById(R.id.gridView_HotCity);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.takeataxi_manually_hotcityitem, R.id.textview_hotcity,
				new String[]{"北京", "上海", "杭州", "深圳", "南京", "西安", "武汉", "广州", "无锡"});
		hotcityGridView.setAdapter(adapter);
		hotcityGridView.setOnItemClickListener(new CityItemClickListener(this));
		
		// 初始化城市分组
		List<String> areas = new ArrayList<String>();
		areas.add("华北地区");
		areas.add("东北地区");
		areas.add("华东地区");
		areas.add("华南地区");
		areas.add("华中地区");
		areas.add("西南地区");
		areas.add("西北地区");
		areas.add("港澳台地区");
		
		// 初始化城市分组内的各个省份及城市
		List<List<String>> provinces = new ArrayList<List<String>>();
		// Each sublist is added in the same order as areas, so provinces.get(i) belongs to
		// areas.get(i). The adapter indexes children by group position and would fail for a group
		// with no sublist.
		List<String> hbProvinces = new ArrayList<String>();
		hbProvinces.add("北京");hbProvinces.add("天津");hbProvinces.add("河北省");hbProvinces.add("山西省");hbProvinces.add("内蒙古");
		provinces.add(hbProvinces);
		List<String> dbProvinces = new ArrayList<String>();
		dbProvinces.add("辽宁省");dbProvinces.add("吉林省");dbProvinces.add("黑龙江省");
		provinces.add(dbProvinces);
		List<String> hdProvinces = new ArrayList<String>();
		hdProvinces.add("上海");hdProvinces.add("江苏省");hdProvinces.add("浙江省");hdProvinces.add("安徽省");hdProvinces.add("福建省");hdProvinces.add("江西省");hdProvinces.add("山东省");
		provinces.add(hdProvinces);
		List<String> hnProvinces = new ArrayList<String>();
		hnProvinces.add("广东省");
		provinces.add(hnProvinces);
		List<String> hzProvinces = new ArrayList<String>();
		hzProvinces.add("河南省");
		provinces.add(hzProvinces);
		List<String> xnProvinces = new ArrayList<String>();
		xnProvinces.add("重庆");
		provinces.add(xnProvinces);
		List<String> xbProvinces = new ArrayList<String>();
		xbProvinces.add("陕西省");
		provinces.add(xbProvinces);
		List<String> ptProvinces = new ArrayList<String>();
		// The last region gets an empty list. It still appears as an expandable group, with a
		// zero-height grid.
		provinces.add(ptProvinces);
		ExpandableListView cityExpandableList = (ExpandableListView)this.findViewById(R.id.expandableListView_CityList);
		/* 将系统自动绘制图标去掉 */
		cityExpandableList.setGroupIndicator(null);
        // The group indicator and the divider are both switched off, because the adapter draws its
        // own arrow in each group row.
        cityExpandableList.setDivider(null);
        
		CityExpandableAdapter cityExpandableAdapter =
			new CityExpandableAdapter(this, this, areas, provinces);
		cityExpandableList.setAdapter(cityExpandableAdapter);
	}
}
