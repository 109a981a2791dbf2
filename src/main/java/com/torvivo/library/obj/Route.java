/*
 * Route request and result in one object: start, end, route type, points to avoid and to pass
 * through, then the path points, length and estimated time found. All fields are public and start
 * null or 0.
 */
package com.torvivo.library.obj;

import java.io.Serializable;
import java.util.List;

public final class Route implements Serializable {

	/** 起点 */
	public GeoPoint start;

	/** 终点 */
	public GeoPoint end;

	/** 路线类型 */
	public int type;

	/** 避开点集合 */
	public List<GeoPoint> avoidPoints;

	/** 必经点集合 */
	public List<GeoPoint> requiredPoints;

	/** 路径点列表 */
	public List<GeoPoint> points;

	/** 长度 */
	public double pathLength;

	/** 预计时间 */
	public double estimatedTime;

	public Route() {
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append("start: ").append(start);
		sb.append(", end: ").append(end);
		sb.append(", type: ").append(type);

		// A null list is left out of the output entirely, while an empty list prints as
		// "avoidPoints: []". Each element appears in its own "lat: …, lon: …" form.
		if (this.avoidPoints != null) {
			sb.append(", avoidPoints: ");
			sb.append("[");
			int size = this.avoidPoints.size();
			for (int i = 0; i < size; i++) {
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(this.avoidPoints.get(i).toString());
			}
			sb.append("]");
		}

		if (this.requiredPoints != null) {
			sb.append(", requiredPoints: ");
			sb.append("[");
			int size = this.requiredPoints.size();
			for (int i = 0; i < size; i++) {
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(this.requiredPoints.get(i).toString());
			}
			sb.append("]");
		}

		if (this.points != null) {
			sb.append(", points: ");
			sb.append("[");
			int size = this.points.size();
			for (int i = 0; i < size; i++) {
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(this.points.get(i).toString());
			}
			sb.append("]");
		}

		// pathLength and estimatedTime are always printed, as 0.0 when never set.
		sb.append(", pathLength: ").append(pathLength);
		sb.append(", estimatedTime: ").append(estimatedTime);
		return sb.toString();
	}
}
