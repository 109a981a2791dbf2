/*
 * Keeps the map annotations drawn over a map: a list of point, text, line and area labels, named
 * layers with visibility and scale ranges, and a set of allowed category numbers. Each change to
 * this state ends in refreshLabels, which drops every child view and rebuilds one view per
 * displayable label, stacked area, line, text, point from bottom to top. A label being created is
 * held as the pending label; addPointToPending fills it until it is complete and then moves it
 * into the list. Touches are checked against the labels' screen positions before going to a
 * GestureDetector, and saveLabels/restoreLabels keep labels and layers in shared preferences as
 * JSON.
 */
package com.torvivo.library.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvivo.library.label.Label;
import com.torvivo.library.label.LabelView;
import com.torvivo.library.label.area.AreaLabel;
import com.torvivo.library.label.line.LineLabel;
import com.torvivo.library.label.point.PointLabel;
import com.torvivo.library.label.text.TextLabel;
import com.torvivo.library.obj.GeoPoint;
import com.torvivo.library.util.AndroidUtil;
import com.torvivo.library.util.GISUtil;
import com.torvivo.library.util.StringUtil;
import com.sollanex.gise.bean.PointI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class Labels extends RelativeLayout {

	// 标注的图标宽度
	private static int iconWidth = 48;
	// 标注的图标高度
	private static int iconHeight = 48;

	// 图层列表
	private List<String> layerNames = new ArrayList<>();
	// 图层可见性列表
	private Map<String, Boolean> layerVisibility = new HashMap<>();
	// 图层可见范围列表
	private Map<String, List<Double>> layerScaleRanges = new HashMap<>();

	// 标注对象列表
	private List<Label> labels = new ArrayList<>();
	// 允许显示的标注对象类别列表
	private int[] categories = new int[] { 0, 1, 2, 3 };

	// 当前缩放比例
	private Double currentScale = null;
	// 当前待创建的标注对象
	private Label pendingLabel = null;
	// 正在移动的标注对象
	Label movingLabel = null;
	// 标记是否正在编辑标注
	boolean editing = false;
	// 当前编辑的标注
	Label selectedLabel = null;
	// 当前选中的坐标点索引(用于移动坐标点)
	Integer selectedPointIndex = null;
	private boolean pendingUpdate = false;
	// 选中标注UID
	private String selectedUid = null;
	// 闪烁的标注UID，次数，间隔
	private Map<String, Integer> flickerTimesByUid = new HashMap<>();
	private Map<String, Long> flickerIntervalsByUid = new HashMap<>();

	// 选项对话框
	private AlertDialog dialog = null;

	// 手势检测
	private GestureDetector gestureDetector;
	private LabelsGestureListener gestureListener;

	/**
	 * Every constructor runs the same three steps; addDefaultLayer makes sure the default layer
	 * exists before any label can be assigned to it.
	 */
	public Labels(Context context) {
		super(context);
		initGestures();
		addDefaultLayer();
		initIconSize();
	}

	public Labels(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestures();
		addDefaultLayer();
		initIconSize();
	}

	public Labels(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initGestures();
		addDefaultLayer();
		initIconSize();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public Labels(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initGestures();
		addDefaultLayer();
		initIconSize();
	}

	/**
	 * Three cases: a label under vertex editing, editing mode, and browsing. Only the browsing
	 * case with no label hit returns false; Android then sends this view no further events of that
	 * gesture, so it passes to views below.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		// 正在编辑未保存的标注图形
		if (selectedLabel != null) {
			// 获取选中的坐标点（结点）
			Integer pointIndex = this.hitTestPointIndex(x, y, selectedLabel);
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (pointIndex != null) {
						this.selectedPointIndex = pointIndex;
						Vibrator vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(200);
					}
					break;
				case MotionEvent.ACTION_UP:
					this.selectedPointIndex = null;
					break;
				default:
					break;
			}
		}
		// 编辑模式
		else {
			// Only displayable labels are tested, in the order points, text, lines, areas, so
			// labels.get(0) below picks a point label ahead of any line or area under the finger.
			List<Label> labels = this.hitTestLabels(x, y, true);
			// 编辑
			if (editing) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (null != labels) {
							if (labels.size() > 0) {
								movingLabel = labels.get(0);
								Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
								vibrator.vibrate(200);
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						// Sent on every ACTION_UP in editing mode with whatever movingLabel holds
						// at that moment, and movingLabel is cleared afterwards.
						Intent intent = new Intent();
						intent.setAction("com.torvivo.LABEL_MOVED");
						intent.putExtra("label", movingLabel);
						getContext().sendBroadcast(intent);
						movingLabel = null;
						break;
					default:
						break;
				}
			}
			// 浏览模式
			else if (null != labels && labels.size() > 0) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
			// 未点中任何标注
			else {
				return false;
			}
		}
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * 设置选中的标注对象UID
	 * @param uid 标注对象UID
	 * @param refresh 是否刷新界面
	 */
	void setSelectedUid(String uid, boolean refresh) {
		this.selectedUid = uid;
		if (refresh) {
			this.refreshLabels();
		}
	}

	/**
	 * 点击测试，判断是否选中了线/区标注的有效点
	 * @param x 手势所在的屏幕x坐标
	 * @param y 手势所在的屏幕y坐标
	 * @param label 标注对象
	 * @return 所选中点的索引（从0开始）
	 */
	private Integer hitTestPointIndex(int x, int y, Label label) {
		// 设置半径距离容差
		int radiusTolerance = (iconWidth + iconHeight) >> 2;
		Integer result = null;
		List<GeoPoint> points = null;
		if (label instanceof LineLabel) {
			points = ((LineLabel)label).getPoints();
		} else if (label instanceof AreaLabel) {
			points = ((AreaLabel)label).getPoints();
		}
		if (null != points) {
			for (int i = 0; i < points.size(); i++) {
				GeoPoint dp = points.get(i);
				PointI pi = GISUtil.geoPoint2ScreenPoint(dp.lon, dp.lat);
				if (AndroidUtil.distance(x, y, pi.getX(), pi.getY()) <= radiusTolerance) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 点击测试，判断是否点击了标注
	 * @param x 手势所在的屏幕x坐标
	 * @param y 手势所在的屏幕y坐标
	 * @param visibleOnly 是否只测试当前可见标注
	 * @return 点击处的标注（按点>图文>线>区顺序判断）
	 */
	List<Label> hitTestLabels(int x, int y, boolean visibleOnly) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// 设置半径距离容差
		double radiusTolerance = ((iconWidth + iconHeight) >> 2) + density * 6;
		List<Label> hitTestLabels = new ArrayList<>();
		if (labels.size() > 0) {
			// 点标注命中测试
			for (Label label : labels) {
				if (label instanceof PointLabel) {
					if (visibleOnly && !this.isLabelDisplayable(label)) {
						continue;
					}
					GeoPoint gp = ((PointLabel) label).getLocation();
					PointI pi = GISUtil.geoPoint2ScreenPoint(gp.lon, gp.lat);
					if (AndroidUtil.distance(x, y, pi.getX(), pi.getY()) <= radiusTolerance) {
						hitTestLabels.add(label);
					}
				}
			}
			// 文本标注命中测试
			for (Label label : labels) {
				if (label instanceof TextLabel) {
					if (visibleOnly && !this.isLabelDisplayable(label)) {
						continue;
					}
					GeoPoint gp = ((TextLabel) label).getLocation();
					PointI pi = GISUtil.geoPoint2ScreenPoint(gp.lon, gp.lat);
					if (AndroidUtil.distance(x, y, pi.getX(), pi.getY()) <= radiusTolerance) {
						hitTestLabels.add(label);
					}
				}
			}
			// 线标注命中测试
			for (Label label : labels) {
				if (label instanceof LineLabel) {
					if (visibleOnly && !this.isLabelDisplayable(label)) {
						continue;
					}
					GeoPoint gp = GISUtil.translate2GeoPoint(GISUtil.screenPoint2GeoPoint(x, y));
					if (((LineLabel)label).hitTest(gp)) {
						hitTestLabels.add(label);
					}
				}
			}
			// 区标注命中测试
			for (Label label : labels) {
				if (label instanceof AreaLabel) {
					if (visibleOnly && !this.isLabelDisplayable(label)) {
						continue;
					}
					GeoPoint gp = GISUtil.translate2GeoPoint(GISUtil.screenPoint2GeoPoint(x, y));
					if (((AreaLabel)label).hitTest(gp)) {
						hitTestLabels.add(label);
					}
				}
			}
		}
		return hitTestLabels;
	}

	/**
	 * 初始化手势检测
	 */
	private void initGestures() {
		gestureListener = new LabelsGestureListener(this);
		gestureDetector = new GestureDetector(this.getContext(), gestureListener);
		// Long-clickable so the GestureDetector's listener can receive long presses on the labels.
		setLongClickable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * 添加缺省图层
	 */
	private void addDefaultLayer() {
		this.addLayer("略图");
	}
	
	/**
	 * 初始化显示标注图标的大小
	 */
	private void initIconSize() {
		Resources rs = this.getContext().getResources();
		float density = rs.getDisplayMetrics().density;
		// 24 dp in pixels, truncated: density 3 gives 72, density 1.5 gives 36.
		iconWidth =  (int) (density * 24);
		iconHeight = (int) (density * 24);
	}

	/**
	 * 根据标注对象类别创建标注对象
	 * @param labelType 标注对象类别
	 * @return 标注对象
	 */
	private Label createLabel(int labelType) {
		// The factory signals an unknown type by returning null, which is turned into an exception
		// here so callers never hold a null label.
		Label label = Label.inflateLabel(labelType);
		if (null == label) {
			throw new IllegalArgumentException("标绘对象类型错误,无法创建对象");
		}
		return label;
	}

	/**
	 * 创建标注对象
	 * @param labelType 标注对象类别
	 */
	Label beginLabel(int labelType) {
		if (!editing) {
			this.cancelPendingLabel();
			pendingLabel = this.createLabel(labelType);
			return pendingLabel;
		}
		return null;
	}

	/**
	 * 创建命名标注对象
	 * @param labelType 标注对象类别
	 * @param uid 标注对象UID
	 */
	Label beginNamedLabel(int labelType, String uid) {
		// The uid is set only when beginLabel succeeded, so this also returns null while editing.
		Label label = this.beginLabel(labelType);
		if (null != label) {
			label.setUid(uid);
			return label;
		}
		return null;
	}

	/**
	 * 设置要添加的文字标注内容和颜色
	 * @param text 文字标注的内容
	 * @param textColor 文字标注的颜色
	 */
	void setPendingText(String text, int textColor) {
		// Applies only when the pending label is a TextLabel; for any other kind, or with nothing
		// pending, the call does nothing.
		if (!editing && null != pendingLabel && pendingLabel instanceof TextLabel) {
			TextLabel label = (TextLabel) pendingLabel;
			label.setText(text);
			label.setColor(textColor);
		}
	}

	/**
	 * 取消待创建的标注对象
	 */
	void cancelPendingLabel() {
		if (!editing) {
			pendingLabel = null;
		}
	}

	/**
	 * 为当前标注对象添加一个测点
	 * @param gp 地理坐标点
	 * @return 待创建的标注对象
	 */
	Label addPointToPending(GeoPoint gp) {
		Label result = null;
		// 添加选点到待创建的标注对象
		if (null != pendingLabel) {
			result = pendingLabel;
			// 添加点标注对象
			if (pendingLabel instanceof PointLabel) {
				((PointLabel)pendingLabel).setLocation(gp);
			}
			// 添加图文标注对象
			else if (pendingLabel instanceof TextLabel) {
				((TextLabel)pendingLabel).setLocation(gp);
			}
			// 添加线标注对象
			else if (pendingLabel instanceof LineLabel) {
				if (!pendingLabel.isPointsEnough()) {
					((LineLabel) pendingLabel).addPoint(gp);
				}
			}
			// 添加区标注对象
			else if (pendingLabel instanceof AreaLabel) {
				if (!pendingLabel.isPointsEnough()) {
					((AreaLabel) pendingLabel).addPoint(gp);
				}
			}
		}
		// 添加标注成功
		if (null != result) {
			// 标注创建完成
			if (result.isCompleted()) {
				labels.add(pendingLabel);
				pendingLabel = null;
			}
			// Runs even when the label is incomplete, so the grey numbered markers of the points
			// picked so far appear at once.
			this.refreshLabels();
		}
		return result;
	}

	/**
	 * 设置标注标列表
	 * @param labels 标注标列表
	 */
	void setLabels(List<Label> labels) {
		// The caller's list is copied into this view's own list, so later changes to the argument
		// do not affect what is shown; null just clears.
		this.labels.clear();
		if (null != labels) {
			this.labels.addAll(labels);
		}
		this.refreshLabels();
	}

	/**
	 * 添加一个标注对象
	 * @param label 标注对象
	 */
	void addLabel(Label label) {
		if (null != label) {
			labels.add(label);
		}
		this.refreshLabels();
	}

	/**
	 * 添加多个标注对象
	 * @param addLabels 标注对象列表
	 */
	void addLabels(List<Label> addLabels) {
		if (null != addLabels) {
			labels.addAll(addLabels);
		}
		this.refreshLabels();
	}

	/**
	 * 清除所有的标注对象
	 */
	void clearLabels() {
		// selectedLabel is cleared as well, so vertex editing cannot continue on a label that has
		// been removed.
		labels.clear();
		selectedLabel = null;
		this.refreshLabels();
	}

	/**
	 * 设置允许显示的标绘图形类别
	 * @param categories 允许显示的类别
	 */
	void setCategories(int[] categories) {
		// A null or empty array is ignored, so at least one category always stays allowed; the
		// array is stored as given, not copied.
		if (null != categories && categories.length > 0) {
			this.categories = categories;
			this.refreshLabels();
		}
	}

	/**
	 * 获取允许显示的对象类别列表
	 */
	int[] getCategories() {
		// Returns the stored array itself, not a copy.
		return this.categories;
	}

	/**
	 * 保存已有的标绘图形
	 */
	void saveLabels() {
		// A label whose toJSONObject throws is left out of the saved array; the others are still
		// saved.
		JSONArray labelArray = new JSONArray();
		for (Label label : labels) {
			try {
				labelArray.put(label.toJSONObject());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		AndroidUtil.setSharedPreference(getContext(), "CURRENT_LABELS", labelArray.toString());
		JSONArray layerArray = new JSONArray();
		for (String layer : layerNames) {
			// A layer with no visibility entry is saved as hidden.
			boolean visible = Boolean.TRUE.equals(layerVisibility.get(layer));
			JSONObject obj = new JSONObject();
			try {
				obj.put("layerName", layer);
				obj.put("visible", visible);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			layerArray.put(obj);
		}
		AndroidUtil.setSharedPreference(getContext(), "CURRENT_LABEL_LAYERS", layerArray.toString());
	}

	/**
	 * 恢复已有的标绘图形
	 */
	void restoreLabels() {
		// Layers are restored before labels so that the restored labels find their layers in place
		// when setLabels refreshes. Scale ranges are not part of the saved data and keep their
		// current values.
		String layers = AndroidUtil.getSharedPreference(getContext(), "CURRENT_LABEL_LAYERS");
		if (!StringUtil.isBlankString(layers)) {
			JSONTokener jsonParser = new JSONTokener(layers);
			try {
				JSONArray layerArray = (JSONArray)jsonParser.nextValue();
				int count = layerArray.length();
				for (int i=0; i<count; i++) {
					JSONObject obj = layerArray.optJSONObject(i);
					final String layerName = obj.optString("layerName");
					final boolean visible = obj.optBoolean("visible", false);
					if (!StringUtil.isBlankString(layerName)) {
						// addLayer returns false for a name that already exists, such as the
						// default layer, but setLayerVisible still applies the saved visibility to
						// it.
						this.addLayer(layerName);
						this.setLayerVisible(layerName, visible);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String labels = AndroidUtil.getSharedPreference(getContext(), "CURRENT_LABELS");
		if (!StringUtil.isBlankString(labels)) {
			JSONTokener jsonParser = new JSONTokener(labels);
			try {
				JSONArray labelArray = (JSONArray)jsonParser.nextValue();
				List<Label> createdLabels = Label.inflateLabels(labelArray);
				// Replaces the whole in-memory label list with the restored labels and refreshes
				// once.
				this.setLabels(createdLabels);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 使标注图形闪烁若干次数
	 * @param uid 标注图形Uid
	 * @param times 闪烁次数
	 * @param interval 间隔时间（单位：毫秒）
	 */
	void flickerLabel(String uid, int times, long interval) {

		// Does nothing for a hidden or unknown uid. Otherwise every LabelView showing that uid
		// flickers; if the label was filtered out by category, layer or scale, it has no view and
		// nothing happens.
		if (this.isLabelVisible(uid)) {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				// 跳过选点标识等非标注视图
				if (!(getChildAt(i) instanceof LabelView)) {
					continue;
				}
				LabelView view = (LabelView) getChildAt(i);
				if (view.getLabel().getUid().equals(uid)) {
					view.flicker(times, interval);
				}
			}
		}
	}

	/**
	 * 设置标注图形是否正在编辑
	 */
	void setEditing(boolean editing) {
		this.editing = editing;
		// 停止拖动标注图形
		if (!this.editing) {
			// Ends any drag in progress, so an ACTION_UP that arrives later cannot refer to an old
			// label.
			movingLabel = null;
		}
	}

	/**
	 * 判断是否为编辑状态
	 */
	boolean isEditing() {
		return editing;
	}

	/**
	 * 删除一个标注对象
	 * @param uid 标注对象uid
	 * @return 被删除的标注对象
	 */
	Label removeLabel(String uid) {
		Label result = null;
		int N = labels.size();
		for (int i = 0; i < N; i++) {
			if (labels.get(i).getUid().equals(uid)) {
				result = labels.remove(i);
				break;
			}
		}
		if (result != null) {
			this.refreshLabels();
			Intent intent = new Intent();
			intent.setAction("com.torvivo.LABEL_REMOVED");
			intent.putExtra("label", result);
			getContext().sendBroadcast(intent);
		}
		return result;
	}

	/**
	 * 更改标注对象可见性
	 * @param uid 标注对象uid
	 * @param visible 可见性
	 */
	void setLabelVisible(String uid, boolean visible) {
		Label labelToRemove = this.findLabel(uid);
		if (null != labelToRemove) {
			labelToRemove.setVisible(visible);
			this.refreshLabels();
		}
	}

	/**
	 * 获取标注对象可见性
	 * @param uid 标注对象uid
	 * @return 标注对象可见性
	 */
	boolean isLabelVisible(String uid) {
		boolean visible = false;
		Label labelToRemove = this.findLabel(uid);
		if (null != labelToRemove) {
			visible = labelToRemove.isVisible();
		}
		return visible;
	}

	/**
	 * 根据id查找标注对象
	 * @param uid 标注对象id
	 * @return 标注对象
	 */
	Label findLabel(String uid) {
		Label result = null;
		for (Label label : labels) {
			if (label.getUid().equals(uid)) {
				result = label;
				break;
			}
		}
		return result;
	}

	/**
	 * 添加一个图层，图层名字不能重复，设置图层缺省可见
	 * @param layerName 图层名
	 * @return 是否创建成功
	 */
	boolean addLayer(String layerName) {
		boolean result = false;
		if (!StringUtil.isBlankString(layerName)) {
			// Names are stored trimmed, so " roads " and "roads" are treated as the same layer; a
			// new layer starts visible and with no scale range.
			layerName = layerName.trim();
			if (!layerNames.contains(layerName)) {
				layerNames.add(layerName);
				layerVisibility.put(layerName, true);
				result = true;
			}
		}
		return result;
	}

	/**
	 * 设置一个图层的可见性
	 * @param layerName 图层名
	 * @param visible 可见性
	 * @return 是否设置成功
	 */
	boolean setLayerVisible(String layerName, boolean visible) {
		boolean result = false;
		// Unlike addLayer, the name is not trimmed here, so it must match the stored, trimmed name
		// exactly.
		if (layerNames.contains(layerName)) {
			layerVisibility.put(layerName, visible);
			this.refreshLabels();
			result = true;
		}
		return result;
	}

	/**
	 * 设置一个图层的可见范围
	 * @param layerName 图层名
	 * @param minScale 最小可见比例尺(单位：比率，值越大比例尺越大)
	 * @param maxScale 最大可见比例尺(单位：比率，值越大比例尺越大)
	 * @return 是否设置成功
	 */
	boolean setLayerScaleRange(String layerName, double minScale, double maxScale) {
		// Replaces any earlier range for this layer. The bounds are stored in the order given, and
		// if minScale is greater than maxScale no scale passes the check.
		boolean result = false;
		if (layerNames.contains(layerName)) {
			List<Double> scaleRange = new ArrayList<>(2);
			scaleRange.add(minScale);
			scaleRange.add(maxScale);
			layerScaleRanges.put(layerName, scaleRange);
			this.refreshLabels();
			result = true;
		}
		return result;
	}

	/**
	 * 图层是否显示
	 * @param layerName 图层名
	 * @return 是否显示，null：图层不存在
	 */
	Boolean isLayerShown(String layerName) {
		Boolean result = null;
		if (layerNames.contains(layerName)) {
			if (Boolean.TRUE.equals(layerVisibility.get(layerName))) {
				if (null == currentScale) {
					result = false;
				} else {
					List<Double> scaleRange = layerScaleRanges.get(layerName);
					if (null != scaleRange && scaleRange.size() >= 2) {
						double minScale = scaleRange.get(0);
						double maxScale = scaleRange.get(1);
						if (currentScale >= minScale && currentScale <= maxScale) {
							result = true;
						} else {
							result = false;
						}
					} else {
						result = true;
					}
				}
			} else {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 删除一个图层（不能删除缺省图层）
	 * @param layerName 图层名
	 * @return 是否删除成功
	 */
	boolean removeLayer(String layerName) {
		boolean result = false;
		if (layerNames.contains(layerName)) {
			// The default layer can never be removed. Removing a layer does not refresh, and
			// labels still naming it stop displaying only at the next refreshLabels, since their
			// layer is no longer in layerNames.
			if (!layerName.equals("略图")) {
				layerNames.remove(layerName);
				layerVisibility.remove(layerName);
				layerScaleRanges.remove(layerName);
				result = true;
			}
		}
		return result;
	}

	/**
	 * 获取图层名字列表
	 * @return 图层名字列表
	 */
	List<String> getLayerNames() {
		// Returns a copy, so callers cannot change the layer list or its order through it.
		List<String> result = new ArrayList<>();
		result.addAll(layerNames);
		return result;
	}

	List<Label> getLabels() {
		List<Label> result = new ArrayList<>();
		if (null != labels) {
			result.addAll(labels);
		}
		return result;
	}

	/**
	 * 设置当前地图缩放比例:（单位：比率，值越大比例尺越大）
	 * @param scale 地图缩放比例
	 */
	void setCurrentScale(double scale) {
		// Zero and negative scales are ignored. No refresh happens here, so the new scale takes
		// effect at the next refreshLabels.
		if (scale > 0) {
			this.currentScale = scale;
		}
	}

	/**
	 * 是否有待创建对象
	 * @return 是否有待创建对象
	 */
	boolean hasPendingLabel() {
		return null != pendingLabel;
	}

	/**
	 * 刷新屏幕标注图标
	 */
	void refreshLabels() {

		// 保存待刷新标注的（序号/闪烁次数/间隔时间）
		int count = getChildCount();
		flickerTimesByUid.clear();
		flickerIntervalsByUid.clear();
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof LabelView) {
				LabelView lview = (LabelView) getChildAt(i);
				String uid = lview.getLabel().getUid();
				int times = lview.getFlickerLeftTimes();
				long interval = lview.getFlickerIntervalMillis();
				// 只有需要继续闪烁的才保持
				if (times > 0 && interval > 0) {
					flickerTimesByUid.put(uid, times);
					flickerIntervalsByUid.put(uid, interval);
				}
			}
		}
		// 防止重复情况：先删除之前的标注信息
		this.removeAllViews();
		// 判断每个标志是否需要显示
		List<Label> showLabels = new ArrayList<>();
		for (Label label : labels) {
			if (this.isLabelDisplayable(label)) {
				showLabels.add(label);
			}
		}
        // 在低层显示面状的标注
        for (Label label : showLabels) {
			if (label instanceof AreaLabel) {
				LabelView lview = this.createLabelView(label);
				if (lview != null) {
					addView(lview);
					if (label.getUid().equals(selectedUid)) {
						lview.setLabelSelected(true);
					}
					// 恢复标注图标的闪烁属性
					String uid = label.getUid();
					// A recreated view picks up the remaining flicker count and interval of the
					// view it replaces, so flicker continues across refreshes.
					if (flickerTimesByUid.containsKey(uid) && flickerIntervalsByUid.containsKey(uid)) {
						int times = flickerTimesByUid.get(uid);
						long interval = flickerIntervalsByUid.get(uid);
						lview.flicker(times, interval);
					}
				}
			}
		}
        // 在中间层显示线状的标注
		for (Label label : showLabels) {
			if (label instanceof LineLabel) {
				LabelView lview = this.createLabelView(label);
				if (lview != null) {
					addView(lview);
					if (label.getUid().equals(selectedUid)) {
						lview.setLabelSelected(true);
					}
					// 恢复标注图标的闪烁属性
					String uid = label.getUid();
					if (flickerTimesByUid.containsKey(uid) && flickerIntervalsByUid.containsKey(uid)) {
						int times = flickerTimesByUid.get(uid);
						long interval = flickerIntervalsByUid.get(uid);
						lview.flicker(times, interval);
					}
				}
			}
		}
		// 在中间层显示文字标注
		for (Label label : showLabels) {
			if (label instanceof TextLabel) {
				LabelView lview = this.createLabelView(label);
				if (lview != null) {
					addView(lview);
					if (label.getUid().equals(selectedUid)) {
						lview.setLabelSelected(true);
					}
					// 恢复标注图标的闪烁属性
					String uid = label.getUid();
					if (flickerTimesByUid.containsKey(uid) && flickerIntervalsByUid.containsKey(uid)) {
						int times = flickerTimesByUid.get(uid);
						long interval = flickerIntervalsByUid.get(uid);
						lview.flicker(times, interval);
					}
				}
			}
		}
		// 在顶层显示点状的标注
        for (Label label : showLabels) {
			if (label instanceof PointLabel) {
				LabelView lview = this.createLabelView(label);
				if (lview != null) {
					addView(lview);
					if (label.getUid().equals(selectedUid)) {
						lview.setLabelSelected(true);
					}
					// 恢复标注图标的闪烁属性
					String uid = label.getUid();
					if (flickerTimesByUid.containsKey(uid) && flickerIntervalsByUid.containsKey(uid)) {
						int times = flickerTimesByUid.get(uid);
						long interval = flickerIntervalsByUid.get(uid);
						lview.flicker(times, interval);
					}
				}
			}
		}
		// 绘制选点的标识：如果是创建标注的状态
		if (pendingLabel != null && (pendingLabel instanceof LineLabel || pendingLabel instanceof AreaLabel)) {
			// 所需选点个数
			int needCount = pendingLabel.getPointsCountRequired();
			List<GeoPoint> points = null;
			if (pendingLabel instanceof LineLabel) {
				points = ((LineLabel)pendingLabel).getPoints();
			}
			else if (pendingLabel instanceof AreaLabel) {
				points = ((AreaLabel)pendingLabel).getPoints();
			}
			if (null != points && needCount > 0) {
                // 画选点移动标志
                int n = Math.min(needCount, points.size());
                for (int i=0; i<n; i++) {
					GeoPoint dp = points.get(i);
					drawPointMarker(dp, Color.GRAY, String.valueOf(i + 1));
				}
			}
		}
		// 绘制选点的标识：如果是编辑标注的状态
		if (selectedLabel != null) {
			// 所需选点个数
			int needCount = selectedLabel.getPointsCountRequired();
			List<GeoPoint> points = null;
			if (selectedLabel instanceof LineLabel) {
				points = ((LineLabel)selectedLabel).getPoints();
			}
			else if (selectedLabel instanceof AreaLabel) {
				points = ((AreaLabel)selectedLabel).getPoints();
			}
			if (null != points && needCount > 0) {
				// 画选点移动标志
                int n = Math.min(needCount, points.size());
                for (int i=0; i<n; i++) {
					GeoPoint dp = points.get(i);
					drawPointMarker(dp, Color.BLACK, String.valueOf(i + 1));
				}
			}
		}
		invalidate();
	}

	/**
	 * 判断一个标注对象是否可显示
	 * 依据：可见属性，对象类别，图层属性，缩放比例
	 * @param label 待判断的标注对象
	 * @return 是否可显示
	 */
	private boolean isLabelDisplayable(Label label) {
		// A label is displayable only when it is visible, its category is allowed, and its layer
		// is listed and shown at the current scale; failing any one of these hides it.
		if (!label.isVisible()) {
			return false;
		}
		// 判断对象类别是否需要显示
		boolean categoryShown = false;
		for (int i=0, N=categories.length; i<N; i++) {
			if (label.getCategory() == categories[i]) {
				categoryShown = true;
				break;
			}
		}
		// 判断标注对象所在图层可见性
		boolean layerShown = false;
		// 判断标注对象所在图层的可见范围
		boolean scaleShown = false;
		int n = layerNames.size();
		for (int i=0; i < n; i++) {
			// 某图层可见
			String layerName = layerNames.get(i);
			// isLayerShown is true only when currentScale is non-null, so unboxing currentScale
			// below cannot meet a null.
			if (layerName.equals(label.getLayerName()) && isLayerShown(layerName)) {
				layerShown = true;
				// 判断所在图层是否在可见范围内
				List<Double> scaleRange = layerScaleRanges.get(layerName);
				if (scaleRange != null && scaleRange.size() >= 2) {
					double minScale = scaleRange.get(0);
					double maxScale = scaleRange.get(1);
					if (currentScale >= minScale && currentScale <= maxScale) {
						scaleShown = true;
					} else {
						scaleShown = false;
					}
				} else {
					scaleShown = true;
				}
				break;
			}
		}

		if (categoryShown && layerShown && scaleShown) {
			return true;
		}
		return false;
	}

	/**
	 * 绘制选点标识
	 */
	private void drawPointMarker(GeoPoint location, int color, String text) {
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		// 画点标识
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStrokeWidth(2);
		// The Paint keeps its default fill style, so this draws a filled disc filling the whole
		// bitmap, not a ring.
		canvas.drawCircle(30, 30, 30, paint);
		// 画序号
		if (!StringUtil.isBlankString(text)) {
			paint.setColor(Color.WHITE);
			paint.setTextSize(30);
			canvas.drawText(text, 20, 40, paint);
		}
		PointI p = GISUtil.geoPoint2ScreenPoint(location.lon, location.lat);
		int x = p.getX() - (iconWidth >> 1);
		int y = p.getY() - (iconHeight >> 1);
		// 创建标识对象
		ImageView iconView = new ImageView(getContext());
		iconView.setImageBitmap(bitmap);
		// 设置标识对象位置和大小
		LayoutParams vglp = new LayoutParams(iconWidth, iconHeight);
		vglp.addRule(ALIGN_PARENT_LEFT);
		vglp.addRule(ALIGN_PARENT_TOP);
		vglp.leftMargin = x;		// 左上角屏幕坐标x
		vglp.topMargin = y;			// 左上角屏幕坐标y
		iconView.setLayoutParams(vglp);
		this.addView(iconView);
	}
	
	/**
	 * 创建标注视图
	 */
	private LabelView createLabelView(Label label) {

		LabelView view = null;
		// 显示当前全屏标注对象的范围：以屏幕中心为原点的矩形框，超出边界自动隐藏
		int screenWidth = getWidth();
		int screenHeight = getHeight();
		int screenHalfWidth = screenWidth >> 1;
		int screenHalfHeight = screenHeight >> 1;
		// 标注图形在以屏幕中心为原点的中心偏移处
		if (label instanceof PointLabel) {
			
			// 获取点标注的地理坐标（经纬度坐标）
			GeoPoint location = ((PointLabel)label).getLocation();

			// 转换成屏幕坐标
			PointI spi = GISUtil.geoPoint2ScreenPoint(location.lon, location.lat);
			int left = spi.getX() - (iconWidth >> 1);
			int top = spi.getY() - (iconHeight >> 1);

			// 图标在屏幕范围内
			if (left >= 0 && left < screenWidth && top >= 0 && top < screenHeight) {
				// 创建点标注图标对象
				view = new LabelView(getContext());
				view.setLabel(label);

				// 设置标注图形显示位置
				RelativeLayout.LayoutParams vglp = new LayoutParams(iconWidth, iconHeight);
				// 标注对象在屏幕左侧：靠左对齐
				if(left < screenHalfWidth){
					vglp.addRule(ALIGN_PARENT_LEFT);
					vglp.leftMargin = left;
				}
				// 标注对象在屏幕右侧：靠右对齐
				else {
					vglp.addRule(ALIGN_PARENT_RIGHT);
					// Right-anchored margin that keeps the same left position: with width 1080,
					// left 900 and a 48 px icon, 1080 - 900 - 48 = 132.
					vglp.rightMargin = screenWidth - left - iconWidth;
				}
				// 标注对象在屏幕上侧：靠上对齐
				if(top < screenHalfHeight){
					vglp.addRule(ALIGN_PARENT_TOP);
					vglp.topMargin = top;
				}
				// 标注对象在屏幕下侧：靠下对齐
				else {
					vglp.addRule(ALIGN_PARENT_BOTTOM);
					vglp.bottomMargin = screenHeight - top - iconHeight;
				}
				view.setLayoutParams(vglp);
			}
		}
		// 创建文字标记
		else if (label instanceof TextLabel) {

			GeoPoint location = ((TextLabel) label).getLocation();
			// Rendered only to learn the text's pixel size for centring and layout; it is recycled
			// as soon as the layout params hold its width and height.
			Bitmap bitmap = label.getLabelBitmap(getContext());

			// 转换成屏幕坐标
			PointI spi = GISUtil.geoPoint2ScreenPoint(location.lon, location.lat);
			int left = spi.getX() - (bitmap.getWidth() >> 1);
			int top = spi.getY() - (bitmap.getHeight() >> 1);

			// 图标在屏幕范围内
			if (left >= 0 && left < screenWidth && top >= 0 && top < screenHeight) {
				// 创建文字标注图标对象
				view = new LabelView(getContext());
				view.setLabel(label);

				RelativeLayout.LayoutParams vglp = new LayoutParams(bitmap.getWidth(), bitmap.getHeight());
				// 回收位图
				bitmap.recycle();
				// 标注对象在屏幕左侧：靠左对齐
				if(left < screenHalfWidth){
					vglp.addRule(ALIGN_PARENT_LEFT);
					vglp.leftMargin = left;
				}
				// 标注对象在屏幕右侧：靠右对齐
				else {
					vglp.addRule(ALIGN_PARENT_RIGHT);
					vglp.rightMargin = screenWidth - left - vglp.width;
				}
				// 标注对象在屏幕上侧：靠上对齐
				if(top < screenHalfHeight){
					vglp.addRule(ALIGN_PARENT_TOP);
					vglp.topMargin = top;
				}
				// 标注对象在屏幕下侧：靠下对齐
				else {
					vglp.addRule(ALIGN_PARENT_BOTTOM);
					vglp.bottomMargin = screenHeight - top - vglp.height;
				}
				view.setLayoutParams(vglp);
			}
		}
		// 线标注对象：因缩放而超出可视屏幕则剪裁
		else if (label instanceof LineLabel) {
			Rect screenRect = ((LineLabel)label).getScreenRect();
			int objectWidth = screenRect.right - screenRect.left;
			int objectHeight = screenRect.bottom - screenRect.top;
			// '+' binds tighter than '>>', so this is the midpoint (left + right) / 2: a rect
			// spanning 100 to 300 gives 200.
			int objectBoundsLeft = screenRect.right + screenRect.left >> 1;
			int objectBoundsTop = screenRect.bottom + screenRect.top >> 1;
			// Two boxes overlap when the distance between their centres is less than half the sum
			// of their sizes on both axes. On a 1080-wide view (centre 540), a 200-wide label
			// centred at 1200 gives |1200 - 540| = 660, which is not below (200 + 1080) / 2 = 640,
			// so the label is skipped.
			boolean visible = (Math.abs(objectBoundsLeft - screenHalfWidth) < (objectWidth + screenWidth)/2) &&
							(Math.abs(objectBoundsTop -screenHalfHeight) < (objectHeight + screenHeight)/2);

			// The label's own bitmap supplies the view size; a null bitmap also means no view is
			// created.
			Bitmap bitmap = label.getLabelBitmap(getContext());

			if (visible && null != bitmap) {
				view = new LabelView(getContext());
				view.setLabel(label);

				RelativeLayout.LayoutParams vglp = new LayoutParams(bitmap.getWidth(), bitmap.getHeight());
				if(objectBoundsLeft < screenHalfWidth){
					vglp.addRule(ALIGN_PARENT_LEFT);
					vglp.leftMargin = screenRect.left;
				} else {
					vglp.addRule(ALIGN_PARENT_RIGHT);
					vglp.rightMargin = screenWidth - screenRect.left - bitmap.getWidth();
				}
				if(objectBoundsTop < screenHalfHeight){
					vglp.addRule(ALIGN_PARENT_TOP);
					vglp.topMargin = screenRect.top;
				} else {
					vglp.addRule(ALIGN_PARENT_BOTTOM);
					vglp.bottomMargin = screenHeight - screenRect.top - bitmap.getHeight();
				}
				view.setLayoutParams(vglp);
			}
		}
		// 面标注对象：因缩放而超出可视屏幕则剪裁
		else if (label instanceof AreaLabel) {
			Rect screenRect = ((AreaLabel)label).getScreenRect();
			int objectWidth = screenRect.right - screenRect.left;
			int objectHeight = screenRect.bottom - screenRect.top;
			int objectBoundsLeft = screenRect.right + screenRect.left >> 1;
			int objectBoundsTop = screenRect.bottom + screenRect.top >> 1;
			// Same overlap test as for lines: the projected bounding rect must intersect the view
			// on both axes.
			boolean visible = (Math.abs(objectBoundsLeft - screenHalfWidth) < (objectWidth + screenWidth)/2) &&
					(Math.abs(objectBoundsTop -screenHalfHeight) < (objectHeight + screenHeight)/2);

			Bitmap bitmap = label.getLabelBitmap(getContext());

			if (visible && null != bitmap) {
				view = new LabelView(getContext());
				view.setLabel(label);

				RelativeLayout.LayoutParams vglp = new LayoutParams(bitmap.getWidth(), bitmap.getHeight());
				if(objectBoundsLeft < screenHalfWidth){
					vglp.addRule(ALIGN_PARENT_LEFT);
					vglp.leftMargin = screenRect.left;
				} else {
					vglp.addRule(ALIGN_PARENT_RIGHT);
					vglp.rightMargin = screenWidth - screenRect.left - bitmap.getWidth();
				}
				if(objectBoundsTop < screenHalfHeight){
					vglp.addRule(ALIGN_PARENT_TOP);
					vglp.topMargin = screenRect.top;
				} else {
					vglp.addRule(ALIGN_PARENT_BOTTOM);
					vglp.bottomMargin = screenHeight - screenRect.top - bitmap.getHeight();
				}
				view.setLayoutParams(vglp);
			}
		}
		return view;
	}
	
	/**
	 * 显示标注选项
	 */
	void showLabelMenu(Label label) {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		builder.setTitle("操作提示——" + label.getTypeName());
		List<String> items = new ArrayList<>();
		// 如果已经开始对象编辑
		if (null != selectedLabel) {
			items.add("停止修改");
		}
		// 未在编辑状态：可删除、隐藏，线/区标注可修改
		else {
			items.add("删除标绘");
			if (label.isVisible()) {
				items.add("隐藏标绘");
			}
			if ((label instanceof LineLabel) || (label instanceof AreaLabel)) {
				items.add("修改标绘");
			}
		}
		String[] strings = new String[items.size()];
		for (int i=0; i<items.size(); i++) {
			strings[i] = items.get(i);
		}
		// The listener receives the same array the dialog shows, so a clicked position indexes the
		// item text that was actually offered.
		builder.setItems(strings, new LabelMenuListener(this, strings, label));
		dialog = builder.create();
		dialog.show();
	}
}
