/*
 * Shows a screen with no title bar whose header joins the City and BenefitCategory extras that
 * FindBenefitListActivity puts on the intent. The city text comes directly before the category,
 * with no separator.
 */
package com.android.e_life.benefit;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.android.e_life.R;

public class BenefitCategoryDetailListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE) ;
		this.setContentView(R.layout.benefitcategory_detiallist_layout) ;
		
		Bundle bundle = getIntent().getExtras();
		String city = bundle.getString("City");
		String category = bundle.getString("BenefitCategory") ;
		
		TextView tvTitle = (TextView)findViewById(R.id.tv_categorydetailtitle) ;
		tvTitle.setText(city+category) ;

	}

}
