package com.torvivo.library.label.point;

import org.json.JSONObject;

/**
 * Point label that needs one location; the type id 4100 also selects the bitmap that gets loaded.
 */
public class StaffLabel extends PointLabel {

	public StaffLabel() {
	}

	public StaffLabel(JSONObject jo) {
		super(jo);
	}

	@Override
	public int getTypeId() {
		return 4100;
	}
	
	@Override
	public String getTypeName() {
		return "人员";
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
