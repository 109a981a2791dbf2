/*
 * Thumbnail-kind point label with fixed type id 11001 and name; it needs one point and has enough
 * points once located.
 */
package com.torvivo.library.label.point;

import org.json.JSONObject;

public class ContourLabel extends ThumbnailLabel {

	public ContourLabel() {
	}

	public ContourLabel(JSONObject jo) {
		super(jo);
	}

	@Override
	public int getTypeId() {
		return 11001;
	}
	
	@Override
	public String getTypeName() {
		return "等高线(略)";
	}

	@Override
	public boolean isPointsEnough() {
		return getLocation() != null;
	}
	
	@Override
	public int getPointsCountRequired() {
		return 1;
	}
}
