/*
 * Point label with a fixed type id and display name; it needs one point and has enough points as
 * soon as a location is set.
 */
package com.torvivo.library.label.point;

import org.json.JSONObject;

public class CommandPostLabel extends PointLabel {

	public CommandPostLabel() {
	}

	public CommandPostLabel(JSONObject jo) {
		super(jo);
	}

	@Override
	public int getTypeId() {
		return 1900;
	}
	
	@Override
	public String getTypeName() {
		return "指挥所";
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
