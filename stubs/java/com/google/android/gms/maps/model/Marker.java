// Stand-in for Google Play services maps' com.google.android.gms.maps.model.Marker: a marker the map holds,
// with its position, texts, icon and anchor (fraction of the icon that sits on the position).
package com.google.android.gms.maps.model;

/**
 * Icon, anchor and draggable are fixed at creation here, while the Play services maps marker has a
 * setter for each.
 */
public final class Marker {
	private final MapObjectOwner owner;
	private LatLng position;
	private String title;
	private String snippet;
	private final BitmapDescriptor icon;
	private final float anchorU;
	private final float anchorV;
	private boolean visible;
	private final boolean draggable;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options, MapObjectOwner owner) {
		this.owner = owner;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon;
		anchorU = options.anchorU;
		anchorV = options.anchorV;
		visible = options.visible;
		draggable = options.draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		owner.onChanged(this);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		owner.onChanged(this);
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
		owner.onChanged(this);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (!visible) {
			hideInfoWindow();
		}
		owner.onChanged(this);
	}

	public boolean isDraggable() {
		return draggable;
	}

	/** The marker's image; null for the default pin. */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public void showInfoWindow() {
		if (visible) {
			infoWindowShown = true;
			owner.onInfoWindow(this, true);
		}
	}

	public void hideInfoWindow() {
		if (infoWindowShown) {
			infoWindowShown = false;
			owner.onInfoWindow(this, false);
		}
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		hideInfoWindow();
		owner.onRemoved(this);
	}
}
