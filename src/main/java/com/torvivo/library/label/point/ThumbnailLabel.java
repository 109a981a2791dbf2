package com.torvivo.library.label.point;

import org.json.JSONObject;

/**
 * Point label subtype that adds no behavior; its subclasses differ only by type id and name.
 */
public abstract class ThumbnailLabel extends PointLabel {

	public ThumbnailLabel() {
	}

	public ThumbnailLabel(JSONObject jo) {
		super(jo);
	}
}
