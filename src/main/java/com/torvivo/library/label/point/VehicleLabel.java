package com.torvivo.library.label.point;

import org.json.JSONObject;

/**
 * Point label that needs exactly one location; the type id 7500 also selects the bitmap that gets
 * loaded.
 */
public class VehicleLabel extends PointLabel {

	public VehicleLabel() {
	}

	public VehicleLabel(JSONObject jo) {
		super(jo);
	}

	@Override
	public int getTypeId() {
		return 7500;
	}

	@Override
	public String getTypeName() {
		return "作战车辆";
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
