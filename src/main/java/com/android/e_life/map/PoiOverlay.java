/*
 * Map overlay that draws one marker per point and moves the shared popup view above an item when
 * it gains focus. setItems rebuilds the item list and calls populate; selectItem and resetFocus
 * change the focus index and repopulate. The popup offsets are fixed in the constructor from the
 * marker's bounds, and the overlay listens to its own focus changes.
 */
package com.android.e_life.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public final class PoiOverlay extends ItemizedOverlay
  implements ItemizedOverlay.OnFocusChangeListener
{
  /**
   * Read by size and createItem; populate copies from them, so each change here is followed by
   * populate.
   */
  private List items = new ArrayList();
  private Drawable marker = null;
  private Context context = null;
  private MapView mapView = null;
  private View popupView = null;
  private MapController mapController = null;
  private int layoutXOffset = 0;
  private int layoutYOffset = -30;

  public PoiOverlay(Context context, Drawable marker, MapView mapView, View popupView, MapController mapController)
  {
    // boundCenterBottom sets the marker's bounds before the offsets below are read from them.
    super(boundCenterBottom(marker));
    this.context = context;
    this.marker = marker;
    setOnFocusChangeListener(this);
    this.mapView = mapView;
    this.popupView = popupView;
    this.mapController = mapController;
    // With bounds centred on x and ending at y 0, a 40 px tall marker gives x offset 0 and y
    // offset -40, lifting the popup to the marker's top.
    this.layoutXOffset = this.marker.getBounds().centerX();
    this.layoutYOffset = (-this.marker.getBounds().height());
    Log.i("MyItemizedOverlay", "mnLayoutXOffset = " + this.layoutXOffset);
    Log.i("MyItemizedOverlay", "mnLayoutYOffset = " + this.layoutYOffset);
    populate();
  }

  public final void resetFocus()
  {
    // -1 means no item is focused; the map's touch test and the popup click call this.
    setLastFocusedIndex(-1);
    populate();
  }

  public final void selectItem(int index)
  {
    setLastFocusedIndex(index);
    onTap(index);
    populate();
  }

  public final void setItems(List points)
  {
    this.items.clear();
    // Focus is cleared before refilling so an old index can't point past the new list; a null list
    // still clears items and focus.
    setLastFocusedIndex(-1);
    if (points != null)
    {
      int count = points.size();
      for (int j = 0; j < count; j++)
      {
        OverlayItem item = new OverlayItem((GeoPoint)points.get(j), "", "");
        this.items.add(item);
      }
      populate();
    }
  }

  public final int size()
  {
    return this.items.size();
  }

  protected final OverlayItem createItem(int i)
  {
    return (OverlayItem)this.items.get(i);
  }

  public final void draw(Canvas canvas, MapView mapView, boolean shadow)
  {
    super.draw(canvas, mapView, shadow);
  }

  public final void onFocusChanged(ItemizedOverlay overlay, OverlayItem item)
  {
	MapView.LayoutParams geoLP;

    Log.d("MyItemizedOverlay", "item focus changed!");
    // A null item, as when focus is lost, leaves the popup untouched.
    if (item != null)
    {
      Log.i("MyItemizedOverlay", "centerX : " + this.marker.getBounds().centerX() + " centerY : " + this.marker.getBounds().centerY());
      Log.i("MyItemizedOverlay", "height = " + this.marker.getBounds().height());
      // Re-anchors the popup to the item's point, offset above the marker, then shows it.
      geoLP = (MapView.LayoutParams)this.popupView.getLayoutParams();
      geoLP.x = this.layoutXOffset;
      geoLP.y = this.layoutYOffset;
      geoLP.point = item.getPoint();
      this.mapView.updateViewLayout(this.popupView, geoLP);
      this.popupView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Both onTap overrides only delegate to the base class.
   */
  protected final boolean onTap(int i)
  {
    return super.onTap(i);
  }

  public final boolean onTap(GeoPoint p, MapView mapView)
  {
    return super.onTap(p, mapView);
  }
}
