package com.torvivo.library.label.point;

import org.json.JSONObject;

/**
 * Thumbnail label that needs exactly one location; the type id 11002 also selects the bitmap that
 * gets loaded.
 */
public class TableMountainLabel extends ThumbnailLabel {

	public TableMountainLabel() {
	}

	public TableMountainLabel(JSONObject jo) {
		super(jo);
	}

	@Override
	public int getTypeId() {
		return 11002;
	}
	
	@Override
	public String getTypeName() {
		return "平顶山(略)";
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
