/*
 * Shows taxi call centers for a place named by the launching intent, in one of two modes chosen by
 * the IsCity extra. In city mode the city grid is hidden, and a call-center list appears under the
 * city name. In province mode a grid of cities appears, and a tap runs a move-out animation whose
 * end hides the grid and puts the chosen city in the title. While that city is showing, Back runs
 * a move-in animation instead of leaving, and its end restores the grid and the province title.
 * CallCenterCityClickListener writes selectedCity and moveOutAnimation directly.
 */
package com.android.e_life.takeataxi.manually;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.e_life.R;

import java.util.ArrayList;
import java.util.List;

public class CallCenterListActivity extends Activity implements Animation.AnimationListener{

	/**
	 * Set by CallCenterCityClickListener and compared by identity in onAnimationEnd. It is cleared
	 * there, so it matches only once.
	 */
	Animation moveOutAnimation = null;
	private Animation moveInAnimation = null;
	
	/**
	 * True only while a selected city replaces the province grid. It decides whether Back animates
	 * the grid back or falls through to the default handling.
	 */
	private Boolean showingChildCity = false;
	String selectedCity = null;
	private String provinceName = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.takeataxi_manually_callcenterlist_layout);

		
		// Expects the PosName and IsCity extras. CityItemClickListener sends IsCity true, and
		// CityChildClickListener sends false.
		Bundle bundle = this.getIntent().getExtras();
		
		String name = bundle.getString("PosName");
		TextView textView_Province = (TextView)this.findViewById(R.id.textView_Province);
		textView_Province.setText(name);
		
		if(bundle.getBoolean("IsCity"))
		{
			selectedCity = name;
			provinceName = null;
			
			GridView gridView_CityInProvince = (GridView)this.findViewById(R.id.gridView_CityInProvince);
			gridView_CityInProvince.setVisibility(View.GONE);
			 
			ProgressBar progressBar_LoadingCallCenter = (ProgressBar)this.findViewById(R.id.progressBar_LoadingCallCenter);
			progressBar_LoadingCallCenter.setVisibility(View.VISIBLE);
			// 显示城市内的呼叫中心
			List<CallCenterInfo> callCenterInfo = new ArrayList<CallCenterInfo>();
			callCenterInfo.add(new CallCenterInfo(this, "无锡嘉杰出租车公司", "123456"));
			// The adapter gets this activity twice: as its owner, which it uses for the inflater,
			// and as its context.
			CallCenterAdapter callCenterAdapter = new CallCenterAdapter(this, this, callCenterInfo);
			
			ListView listView_CallCenter = (ListView)this.findViewById(R.id.listView_CallCenter);
			listView_CallCenter.setAdapter(callCenterAdapter);
		}
		else
		{
			// provinceName keeps the name so that the move-in branch of onAnimationEnd can put it
			// back in the title.
			selectedCity = null;
			provinceName = name;
			GridView gridView_CityInProvince = (GridView)this.findViewById(R.id.gridView_CityInProvince);
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.takeataxi_manually_childcityitem, R.id.textview_childcity,
					new String[]{"北京", "上海", "杭州", "深圳", "南京", "西安", "武汉", "广州", "无锡"});
			gridView_CityInProvince.setAdapter(adapter);
			// The listener gets the grid itself so it can run the move-out animation on it.
			gridView_CityInProvince.setOnItemClickListener(new CallCenterCityClickListener(this, gridView_CityInProvince));
			
			TextView textView_CallCenterListTip = (TextView)this.findViewById(R.id.textView_CallCenterListTip);
			textView_CallCenterListTip.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Comparing by identity against the two fields tells which transition finished. An
		// animation that matches neither field is ignored.
		if(animation == moveOutAnimation)
		{
			showingChildCity = true;
			GridView cityGridView = (GridView)this.findViewById(R.id.gridView_CityInProvince);
			// The grid goes GONE only after the move-out has played, and the fields below switch
			// the screen to the city view.
			cityGridView.setVisibility(View.GONE);
			moveOutAnimation = null;
			
			TextView textView_Province = (TextView)this.findViewById(R.id.textView_Province);
			textView_Province.setText(selectedCity);
			
			ProgressBar progressBar_LoadingCallCenter = (ProgressBar)this.findViewById(R.id.progressBar_LoadingCallCenter);
			progressBar_LoadingCallCenter.setVisibility(View.VISIBLE);
			
			TextView textView_CallCenterListTip = (TextView)this.findViewById(R.id.textView_CallCenterListTip);
			textView_CallCenterListTip.setVisibility(View.INVISIBLE);
		}
		else if(animation == moveInAnimation)
		{
			showingChildCity = false;
			TextView textView_Province = (TextView)this.findViewById(R.id.textView_Province);
			textView_Province.setText(provinceName);
			
			GridView cityGridView = (GridView)this.findViewById(R.id.gridView_CityInProvince);
			cityGridView.setVisibility(View.VISIBLE);
			moveInAnimation = null;
			
			ProgressBar progressBar_LoadingCallCenter = (ProgressBar)this.findViewById(R.id.progressBar_LoadingCallCenter);
			progressBar_LoadingCallCenter.setVisibility(View.GONE);
			
			TextView textView_CallCenterListTip = (TextView)this.findViewById(R.id.textView_CallCenterListTip);
			textView_CallCenterListTip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && this.showingChildCity) {
			moveInAnimation = AnimationUtils.loadAnimation(this, R.anim.callcenter_childcity_movein_anim);
			moveInAnimation.setAnimationListener(this);
			
			GridView gridView_ChildCity = (GridView)this.findViewById(R.id.gridView_CityInProvince);
			// INVISIBLE instead of GONE gives the grid back its layout space while the move-in
			// plays. It becomes VISIBLE only in onAnimationEnd.
			gridView_ChildCity.setVisibility(View.INVISIBLE);
			gridView_ChildCity.startAnimation(moveInAnimation);
			
			consumed = true;
		}
		else
		{
			// In city mode, or while the grid is showing, showingChildCity is false, so Back gets
			// the activity's default handling.
			consumed = super.onKeyDown(keyCode, event);
		}
		
		return consumed;
	}

}
