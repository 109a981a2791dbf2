package com.torvivo.library.label.point;

import org.json.JSONObject;

/**
 * Point label that needs exactly one location; the type id 6600 also selects the bitmap that gets
 * loaded.
 */
public class PortableMissileLabel extends PointLabel {

	public PortableMissileLabel() {
	}

	public PortableMissileLabel(JSONObject jo) {
		super(jo);
	}

	@Override
	public int getTypeId() {
		return 6600;
	}
	
	@Override
	public String getTypeName() {
		return "便携导弹";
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
