/*
 * Free-text map annotation anchored at one geographic point. The text and location go through JSON
 * as "text" and "location" with "latitude"/"longitude", and toJSONObject also writes the type id
 * and name. For drawing, the text is put into an off-screen TextView, measured with no size limit,
 * laid out at that size and read back from the view's drawing cache. Moving uses the same
 * screen-pixel round trip as the point labels.
 */
package com.torvivo.library.label.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.torvivo.library.label.Label;
import com.torvivo.library.obj.GeoPoint;
import com.torvivo.library.util.GISUtil;
import com.torvivo.library.util.StringUtil;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.PointI;

import org.json.JSONException;
import org.json.JSONObject;

public class TextLabel extends Label {

	private GeoPoint location;
	private String text;

	public TextLabel() {
	}

	public TextLabel(JSONObject jo) {
		super(jo);
		JSONObject geo = jo.optJSONObject("location");
		if (geo != null) {
			location = new GeoPoint();
			location.lat = geo.optDouble("latitude", 0);
			location.lon = geo.optDouble("longitude", 0);
		}
		// optString returns an empty string, not null, when "text" is absent.
		text = jo.optString("text");
	}

	public final GeoPoint getLocation() {
		return location;
	}

	public final void setLocation(GeoPoint location) {
		this.location = location;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public Bitmap getLabelBitmap(Context context) {
		TextView textView = new TextView(context);
		textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textView.setTextColor(getColor());
		textView.setTextSize(14F);
		textView.setText(getText());
		textView.setDrawingCacheEnabled(true);
		// 通过自己绘制一个view，然后获取view的宽和高
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		textView.measure(widthMeasureSpec, heightMeasureSpec);
		int w = textView.getMeasuredWidth();
		int h = textView.getMeasuredHeight();
		// The view is never attached to a window, so it gets its size only through this manual
		// measure and layout before its drawing cache is read.
		textView.layout(0, 0, w, h);
		Bitmap bmp = textView.getDrawingCache();
		return bmp;
	}

	@Override
	public Bitmap getLabelSampleBitmap(Context context) {
		// A separate throwaway label with fixed sample text in blue is drawn, so the preview does
		// not depend on this label's own text or color.
		TextLabel label = new TextLabel();
		label.setText("注记文字");
		label.setColor(Color.BLUE);
		return label.getLabelBitmap(context);
	}

	@Override
	public int getTypeId() {
		return 3;
	}

	@Override
	public String getTypeName() {
		return "注记";
	}

	@Override
	public boolean isPointsEnough() {
		return this.location != null;
	}
	
	@Override
	public int getPointsCountRequired() {
		return 1;
	}

	@Override
	public void move(float x, float y) {
		if (isEditable()) {
			PointI pt = GISUtil.geoPoint2ScreenPoint(location.lon, location.lat);
			// Offsets are truncated to whole pixels: y = -3.9 from screen y 50 gives 46.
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
	public boolean isCompleted() {
		// Complete only when the base checks pass, StringUtil judges the text not blank and a
		// location is set.
		return super.isCompleted() && !StringUtil.isBlankString(text) && this.location != null;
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
		jo.put("text", text);
		// Besides the base fields, the type id and type name are written here, which PointLabel
		// does not do.
		jo.put("typeId", getTypeId());
		jo.put("typeName", getTypeName());
		return jo;
	}
}
