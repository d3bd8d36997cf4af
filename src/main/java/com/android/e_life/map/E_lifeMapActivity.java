/*
 * Shows a map centred on the stored location, with the device position, one point-of-interest
 * marker with a popup, and a toolbar of service buttons. onCreate builds the map, overlays and
 * hidden popup. On the first location fix, LocateRunnable and MapHandler reveal the toolbar,
 * enable buttons by the caller's selection type and place the start point. The taxi button
 * confirms and moves to the waiting screen; the drive button stores the point and finishes.
 * Location and compass updates run only between onResume and onPause.
 */
package com.android.e_life.map;

import android.app.AlertDialog;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.e_life.R;
import com.android.e_life.location.LocationService;
import com.android.e_life.user.LocationHolder;
import com.android.e_life.user.MapSearchState;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;

/**
 * Also the click listener for its three toolbar buttons, registered in onCreate.
 */
public class E_lifeMapActivity extends MapActivity
  implements View.OnClickListener
{
  /**
   * Created in the constructor, before LocateRunnable can post message 1 to it. Package-private
   * fields here are read or set by MapHandler, LocateRunnable and the listeners in this package.
   */
  Handler handler;
  MyLocationOverlay locationOverlay;
  MapController mapController;
  MapView mapView;
  private GeoPoint lastPoint;
  private boolean initialized;
  private LocationService locationService;
  /**
   * -1 until MapHandler copies the caller's "UserInterestedData" extra; 2 enables only the taxi
   * button, 3 and 4 only the drive button.
   */
  int selectionType;
  /**
   * Added to the map view in onCreate and kept GONE until PoiOverlay shows it on focus.
   */
  View popView;
  /**
   * Screen pixel of the marker's point, filled by MapHandler; while null, the touch test in
   * dispatchTouchEvent is skipped.
   */
  Point popPixel;
  PoiOverlay poiOverlay;

  public E_lifeMapActivity()
  {
    this.mapController = null;
    this.mapView = null;
    this.initialized = false;
    this.locationService = null;
    this.locationOverlay = null;
    this.lastPoint = null;
    this.handler = new MapHandler(this);
    this.selectionType = -1;
    this.popView = null;
    this.popPixel = null;
    this.poiOverlay = null;
  }

  /**
   * Sees every touch before the map does. A press (ACTION_DOWN) 20 px or more from the popup anchor
   * on either axis clears the overlay focus. Example: anchor (100,200), press (115,210) keeps
   * focus; press (125,200) clears it. The event is always passed on.
   */
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    int action = event.getAction();
    switch (action)
    {
    case MotionEvent.ACTION_DOWN:
      // A touch away from the shown popup clears the focused item
      if ((this.popView != null) && (this.popPixel != null) && (this.popView.getVisibility() == View.VISIBLE))
      {
        this.mapView.getProjection();
        int curX = (int)event.getX();
        int curY = (int)event.getY();
        if ((Math.abs(this.popPixel.x - curX) < 20) && (Math.abs(this.popPixel.y - curY) < 20))
          break;
        this.poiOverlay.resetFocus();
      }
      break;
    default:
      break;
    }
    return super.dispatchTouchEvent(event);
  }

  protected boolean isLocationDisplayed()
  {
    return this.locationOverlay.isMyLocationEnabled();
  }

  /**
   * No route is drawn on this map, so it reports none.
   */
  protected boolean isRouteDisplayed()
  {
    return false;
  }

  /**
   * Only the taxi and drive buttons act; the rental button shares this listener but lands in the
   * default branch.
   */
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.btn_takeataxi:
    {
      // The dialog shows the stored start point's name; its OK button leads through
      // TaxiDialogOkListener to the waiting screen.
      MKPoiInfo startPoiInfo = MapSearchState.getInstance().getStartPoi();
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
      LayoutInflater inflater = (LayoutInflater)getSystemService("layout_inflater");
      View dialogView = inflater.inflate(R.layout.query_takeataxi_layout, null);
      TextView textView = (TextView)dialogView.findViewById(R.id.tv_takeataxi_pos);
      textView.setText(startPoiInfo.name);
      builder.setView(dialogView);
      builder.setPositiveButton("确定", new TaxiDialogOkListener(this));
      builder.setNegativeButton("取消", new DialogCancelListener(this));
      builder.create().show();
      break;
    }
    case R.id.btn_driveforyou:
    {
      MapSearchState mapState = MapSearchState.getInstance();
      MKPoiInfo poi = mapState.getStartPoi();
      // Type 3 stores the point as pickup and type 4 as selected place, each clearing the paired
      // address in MapSearchState and setting RESULT_OK; any other type finishes with no result
      // set, which Android reports as RESULT_CANCELED.
      switch (this.selectionType)
      {
      default:
        break;
      case 3:
        mapState.setPickupPoi(poi);
        mapState.setStartAddr(null);
        setResult(RESULT_OK);
        break;
      case 4:
        mapState.setSelectedPoi(poi);
        mapState.setSelectedAddr(null);
        setResult(RESULT_OK);
        break;
      }
      // The drive button closes the map for every type.
      finish();
      break;
    }
    default:
      break;
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // FEATURE_NO_TITLE must come before setContentView or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.e_life_map_layout);
    // Hidden until MapHandler shows it after the first location fix, and an invisible view takes
    // no clicks, so the buttons can't act before selectionType is known.
    LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearLayout_toolbar);
    linearLayout.setVisibility(View.INVISIBLE);
    Button buttonTaxi = (Button)findViewById(R.id.btn_takeataxi);
    buttonTaxi.setOnClickListener(this);
    Button buttonDriver = (Button)findViewById(R.id.btn_driveforyou);
    buttonDriver.setOnClickListener(this);
    Button buttonRental = (Button)findViewById(R.id.btn_rentcar);
    buttonRental.setOnClickListener(this);
    // The service is shared; the API key is applied only on its first initialisation, which must
    // precede initMapActivity.
    this.locationService = LocationService.getInstance(this);
    if (!this.locationService.isInitialized())
    {
      String key = getResources().getString(R.string.BAIDU_MAP_APIKEY);
      this.locationService.initMap(key);
    }
    super.initMapActivity(this.locationService.getMapManager());
    this.mapView = ((MapView)findViewById(R.id.e_life_mapview));
    this.mapView.preLoad();
    this.mapView.setBuiltInZoomControls(true);
    this.mapView.setDrawOverlayWhenZooming(true);
    this.mapController = this.mapView.getController();
    this.locationOverlay = new MyLocationOverlay(this, this.mapView);
    this.locationOverlay.enableMyLocation();
    this.locationOverlay.enableCompass();
    // On the first fix, LocateRunnable pans to the device position and posts message 1 to handler.
    this.locationOverlay.runOnFirstFix(new LocateRunnable(this));
    // Until then the map sits at zoom 15 on the point stored in LocationHolder.
    this.mapController.setZoom(15);
    LocationHolder locationHolder = LocationHolder.getInstance();
    this.mapController.setCenter(locationHolder.getGeoPoint());
    this.mapView.getOverlays().add(this.locationOverlay);
    String address = locationHolder.getAddress();
    TextView textView = (TextView)findViewById(R.id.takeataxi_curpos_textview);
    // A null stored address shows the unknown-location string; otherwise the address is shown with
    // a nearby suffix.
    if (address == null)
      textView.setText(R.string.cur_location_unknown);
    else
      textView.setText(address + "附近");
    LayoutInflater popInflater = (LayoutInflater)getSystemService("layout_inflater");
    this.popView = popInflater.inflate(R.layout.overlay_pop_layout, null);
    // BOTTOM_CENTER puts the popup's bottom centre on its point, set later by PoiOverlay.
    this.mapView.addView(this.popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
        MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
    // PoiOverlay makes it visible when an item gains focus.
    this.popView.setVisibility(View.GONE);
    this.popView.setOnClickListener(new PopClickListener(this));
    // Its bounds decide the popup offsets worked out in PoiOverlay's constructor.
    Drawable marker = getResources().getDrawable(R.drawable.redmarker_normal);
    this.poiOverlay = new PoiOverlay(this, marker, this.mapView, this.popView, this.mapController);
    this.mapView.getOverlays().add(this.poiOverlay);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled;
    // Back returns RESULT_CANCELED and consumes the key.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      setResult(RESULT_CANCELED);
      finish();
      handled = true;
    }
    else
    {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  /**
   * Compass, location updates and the shared map engine stop while the screen is hidden; onResume
   * restarts them in the reverse order.
   */
  protected void onPause()
  {
    super.onPause();
    this.locationOverlay.disableCompass();
    this.locationOverlay.disableMyLocation();
    this.locationService.stopMap();
  }

  protected void onResume()
  {
    super.onResume();
    this.locationService.startMap();
    this.locationOverlay.enableMyLocation();
    this.locationOverlay.enableCompass();
  }
}
