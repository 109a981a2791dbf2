/*
 * Base for labels placed at one geographic point. The point travels through JSON under "location"
 * with "latitude" and "longitude" fields. The type's icon, loaded by type id, is recolored with
 * the label color for drawing. Moving converts the point to screen pixels, shifts it and converts
 * it back.
 */
package com.torvivo.library.label.point;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

import com.torvivo.library.label.Label;
import com.torvivo.library.obj.GeoPoint;
import com.torvivo.library.util.GISUtil;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.PointI;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PointLabel extends Label {

	/** 位置 */
	private GeoPoint location;

	public PointLabel() {
	}

	public PointLabel(JSONObject jo) {
		super(jo);
		// With no "location" object the location stays null, so isCompleted and the subclasses'
		// isPointsEnough report false; a missing latitude or longitude defaults to 0.
		JSONObject geo = jo.optJSONObject("location");
		if (geo != null) {
			location = new GeoPoint();
			location.lat = geo.optDouble("latitude", 0);
			location.lon = geo.optDouble("longitude", 0);
		}

	}

	public final GeoPoint getLocation() {
		return location;
	}

	public final void setLocation(GeoPoint location) {
		this.location = location;
	}

	@Override
	public Bitmap getLabelBitmap(Context context) {
		Bitmap bmp = loadLabelBitmap(getTypeId());
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				int color = bmp.getPixel(i, j);
				// Only pixels whose ARGB value is exactly 0 are copied unchanged; every other
				// pixel, even a half-transparent one, becomes the solid label color, so the
				// outline is kept but shading is lost.
				if (color == 0) {
					// 透明像素
					bitmap.setPixel(i, j, color);
				} else {
					bitmap.setPixel(i, j, getColor());
				}
			}
		}
		// The loaded icon is recycled because only the recolored copy is returned.
		bmp.recycle();
		return bitmap;
	}

	@Override
	public Bitmap getLabelSampleBitmap(Context context) {
		Bitmap bitmap = loadLabelBitmap(getTypeId());
		return bitmap;
	}

	@Override
	public boolean isCompleted() {
		return super.isCompleted() && this.location != null;
	}

	@Override
	public void move(float x, float y) {
		if (isEditable()) {
			// The pixel shift is truncated to whole pixels: a drag of x = 2.7 from screen x 100
			// gives 102.
			PointI pt = GISUtil.geoPoint2ScreenPoint(location.lon, location.lat);
			pt.setX((int) (pt.getX() + x));
			pt.setY((int) (pt.getY() + y));
			PointD geo = GISUtil.screenPoint2GeoPoint(pt.getX(), pt.getY());
			this.location.lon = geo.getX();
			this.location.lat = geo.getY();
		}
	}

	@Override
	public void move(int pointIndex, float x, float y) {
		if (isEditable()) {
			move(x, y);
		}
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		if (location != null) {
			JSONObject geo = new JSONObject();
			geo.put("latitude", location.lat);
			geo.put("longitude", location.lon);
			jo.put("location", geo);
		}
		return jo;
	}
}
