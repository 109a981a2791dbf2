/*
 * Point label with a fixed type id and display name; it needs exactly one point and has enough
 * points once its location is set.
 */
package com.torvivo.library.label.point;

import org.json.JSONObject;

public class ArtilleryPositionsLabel extends PointLabel {

	public ArtilleryPositionsLabel() {
	}

	public ArtilleryPositionsLabel(JSONObject jo) {
		super(jo);
	}

	@Override
	public int getTypeId() {
		return 500;
	}
	
	@Override
	public String getTypeName() {
		return "炮兵阵地";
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
