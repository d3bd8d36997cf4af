// Stand-in for the map SDK: an overlay of items, each drawn as the marker at its point. The subclass
// supplies size() and createItem(i); populate() reads them. A tap on an item's marker focuses it
// and tells the focus listener.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay<?> overlay, OverlayItem newFocus);
	}

	private final Drawable marker;
	private final ArrayList<Item> items = new ArrayList<>();
	private int focused = -1;
	private OnFocusChangeListener focusListener;

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	/** Sets the bounds so the drawable's bottom centre sits on (0, 0), the item's point. */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = Math.max(0, d.getIntrinsicWidth());
		int h = Math.max(0, d.getIntrinsicHeight());
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again from size() and createItem(i). */
	protected final void populate() {
		items.clear();
		for (int i = 0, n = size(); i < n; i++) {
			items.add(createItem(i));
		}
		if (focused >= items.size()) {
			focused = -1;
		}
	}

	/** Sets the focused index (-1 for none) without telling the listener. */
	protected void setLastFocusedIndex(int i) {
		focused = i;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		focusListener = listener;
	}

	/** Focuses item i and tells the listener. */
	protected boolean onTap(int i) {
		if (i < 0 || i >= items.size()) {
			return false;
		}
		focused = i;
		if (focusListener != null) {
			focusListener.onFocusChanged(this, items.get(i));
		}
		return true;
	}

	/** Taps the topmost item whose marker covers the tapped point. */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(point, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			GeoPoint p = items.get(i).getPoint();
			if (p == null) {
				continue;
			}
			Point at = projection.toPixels(p, null);
			if (marker.getBounds().contains(tap.x - at.x, tap.y - at.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	/** Draws each item's marker at its point, the focused one last (on top). */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		for (int i = 0; i < items.size(); i++) {
			if (i != focused) {
				drawMarker(canvas, projection, items.get(i));
			}
		}
		if (focused >= 0 && focused < items.size()) {
			drawMarker(canvas, projection, items.get(focused));
		}
	}

	private void drawMarker(Canvas canvas, Projection projection, Item item) {
		if (item.getPoint() == null) {
			return;
		}
		Point at = projection.toPixels(item.getPoint(), null);
		canvas.save();
		canvas.translate(at.x, at.y);
		marker.draw(canvas);
		canvas.restore();
	}
}
