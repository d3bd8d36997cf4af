/*
 * Finishes the map screen's setup on message 1, posted after the first location fix. It shows the
 * toolbar, reads the caller's selection type and enables the matching button. It then places the
 * stored start point as the single marker and fills and focuses its popup. Other messages get the
 * default Handler handling.
 */
package com.android.e_life.map;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.e_life.user.MapSearchState;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.Projection;

import java.util.ArrayList;

final class MapHandler extends Handler
{
  final E_lifeMapActivity activity;

  MapHandler(E_lifeMapActivity activity)
  {
    this.activity = activity;
  }

  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 1:
      LinearLayout linearLayout = (LinearLayout)this.activity.findViewById(
    		  com.android.e_life.R.id.linearLayout_toolbar);
      linearLayout.setVisibility(View.VISIBLE);
      Intent intent = this.activity.getIntent();
      Bundle extras = intent.getExtras();
      // Without this key the toolbar is shown, but selectionType stays -1 and the buttons keep
      // their layout states.
      if (!extras.containsKey("UserInterestedData"))
        break;
      int selectionType = extras.getInt("UserInterestedData");
      this.activity.selectionType = selectionType;
      Button taxi = (Button)this.activity.findViewById(com.android.e_life.R.id.btn_takeataxi);
      Button driver = (Button)this.activity.findViewById(com.android.e_life.R.id.btn_driveforyou);
      Button rentcar = (Button)this.activity.findViewById(com.android.e_life.R.id.btn_rentcar);
      // Any type other than 2, 3 or 4 leaves every button as laid out.
      switch (selectionType)
      {
      default:
        break;
      case 2:
  		taxi.setEnabled(true);
  		driver.setEnabled(false);
  		rentcar.setEnabled(false);
    	break;
      case 3:
      case 4:
    	  taxi.setEnabled(false);
    	  driver.setEnabled(true);
    	  rentcar.setEnabled(false);
    	break;
      }

      MapSearchState mapState = MapSearchState.getInstance();
      MKPoiInfo poiInfo = mapState.getStartPoi();
      if (poiInfo != null)
      {
        // Centre the map slightly north of the point of interest
        GeoPoint curPt = new GeoPoint(poiInfo.pt.getLatitudeE6(), poiInfo.pt.getLongitudeE6());
        // Latitude is in millionths of a degree, so +5000 is 0.005 degrees north, about 550 m:
        // 39900000 becomes 39905000. Centring north of the point puts its marker below the screen
        // centre.
        curPt.setLatitudeE6((int)(curPt.getLatitudeE6() + 5000.0D));
        this.activity.mapController.animateTo(curPt);
      }
      if (poiInfo != null)
      {
        // setItems replaces any earlier items, so the overlay ends up with only this marker.
        ArrayList list = new ArrayList();
        list.add(poiInfo.pt);
        this.activity.poiOverlay.setItems(list);
        if (this.activity.popView != null)
	    {
		    Projection projection = this.activity.mapView.getProjection();
		    if (this.activity.popPixel == null)
		        this.activity.popPixel = new Point();
		    // Stores the point's current screen position for the touch test in dispatchTouchEvent;
		    // the same Point object is reused on later runs.
		    projection.toPixels(poiInfo.pt, this.activity.popPixel);
		    TextView title = (TextView)this.activity.popView.findViewById(com.android.e_life.R.id.tv_poptitle);
		    TextView addrTitle = (TextView)this.activity.popView.findViewById(com.android.e_life.R.id.tv_popaddrname);
		    // Other types keep the layout's title; the address line always shows the point's name.
		    switch (this.activity.selectionType)
		    {
		    case 2:
		      title.setText("打车地点");
		      break;
		    case 3:
		      title.setText("代驾起点");
		      break;
		    case 4:
		      title.setText("代驾终点");
		      break;
		    }
		    addrTitle.setText(poiInfo.name);
	    }
        // Index 0 for the single item; selectItem marks it as last focused and taps it.
        this.activity.poiOverlay.selectItem(list.size() - 1);
      }
      break;
    default:
      super.handleMessage(msg);
      break;
    }
  }
}
