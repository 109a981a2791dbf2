/*
 * Holds the state every map label shares (uid, ARGB color, side category, visible scale range,
 * layer name, visibility and a free-form property map) and leaves drawing, type identity and point
 * editing to subclasses. Labels are saved with toJSONObject, which adds typeId and typeName, and
 * rebuilt with inflateLabel(JSONObject), which picks the subclass by typeId. inflateLabel(int)
 * instead creates a fresh label with a random uid. One array of supported type ids feeds both
 * factories' callers and the name search. A static data path set through setDataPath locates
 * per-type PNG icons, and a shared preference holds the favourite type ids as JSON array text.
 */
package com.torvivo.library.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.torvivo.library.label.area.AreaLabel;
import com.torvivo.library.label.area.MassingAreaLabel;
import com.torvivo.library.label.line.AttackArrowLabel;
import com.torvivo.library.label.line.LineLabel;
import com.torvivo.library.label.point.ArtilleryPositionsLabel;
import com.torvivo.library.label.point.CommandPostLabel;
import com.torvivo.library.label.point.ContourLabel;
import com.torvivo.library.label.point.PortableMissileLabel;
import com.torvivo.library.label.point.StaffLabel;
import com.torvivo.library.label.point.TableMountainLabel;
import com.torvivo.library.label.point.VehicleLabel;
import com.torvivo.library.label.text.TextLabel;
import com.torvivo.library.util.AndroidUtil;
import com.torvivo.library.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 标绘类<br>
 * 该类为抽象类，所有标绘从该类派生，定义标绘的一般属性
 * <p>默认支持的标绘类型ID有如下：<br>
 * 3.文字标注<br>
 * 39.攻击箭头<br>
 * 500.炮群<br>
 * 1900.指挥所<br>
 * 4100.参谋部<br>
 * 6600.导弹车<br>
 * 7500.各类车辆<br>
 * 11001.等高线<br>
 * 11002.山梁/山脊<br>
 * 35500.集群区域<br>
 * </p>
 */
public abstract class Label implements Serializable {
	/**
	 * Path below the external storage root, starting and ending with a slash; it stays null until
	 * setDataPath receives a non-blank value, and loadLabelBitmap places it between that root and
	 * "label/".
	 */
	private static String dataPath;
	
	/**
	 * Each id here must also be handled by inflateLabel(int): searchLabelTypeIdsByName inflates
	 * every entry and calls getTypeName on it, so an unhandled id would throw NullPointerException
	 * there. This declared order is what a blank search returns.
	 */
	private static int[] supportedLabelTypeIds = new int[] {
		4100,	// 参谋部TypeId
		1900,	// 指挥所TypeId
		7500,	// 各类车辆TypeId
		500,	// 炮群TypeId
		6600,	// 导弹车TypeId
		11001,	// 等高线TypeId
		11002,	// 山梁/山脊TypeId
		39,		// 攻击箭头
		35500,	// 集群区域
		3		// 文字标注
	};

	/**获取数据存储目录中相对于SD卡根目录之后的路径*/
	public static String getDataPath() {
		return dataPath;
	}

	/**设置数据存储目录中相对于SD卡根目录之后的路径*/
	public static void setDataPath(String dataPath) {
		// A blank value is ignored and keeps the previous path. Otherwise it must be wrapped in
		// slashes, e.g. "/app/data/", so loadLabelBitmap can append "label/4100.png" directly;
		// "app/data" or "/app/data" throws.
		if (!StringUtil.isBlankString(dataPath)) {
			if (!(dataPath.startsWith("/") && dataPath.endsWith("/")))
				throw new IllegalArgumentException("dataPath值无效");
			Label.dataPath = dataPath;
		}
	}
	
	/**
	 * 标绘的默认颜色，值为ARGB数值
	 */
	public static final int DEFAULT_COLOR = 0xff000000;
	
	/**
	 * CATEGORY_NONE<br>
	 * 未选择标绘类型
	 */
	public static final int CATEGORY_NONE = 0;
	
	/**
	 * CATEGORY_SELF<br>
	 * 我方标绘类型的id
	 */
	public static final int CATEGORY_SELF = 1;
	
	/**
	 * CATEGORY_ENEMY<br>
	 * 敌方标绘类型的id
	 */
	public static final int CATEGORY_ENEMY = 2;
	
	/**
	 * CATEGORY_FRIEND<br>
	 * 友邻标绘类型的id
	 */
	public static final int CATEGORY_FRIEND = 3;
	
	private int color = DEFAULT_COLOR;
	/**
	 * The default bounds, 0 to Double.MAX_VALUE, cover every scale denominator, so a new label is
	 * not limited by scale.
	 */
	private double minVisibleScale = 0;
	private double maxVisibleScale = Double.MAX_VALUE;
	private String uid;
	private boolean visible = true;
	/**
	 * Meant to hold CATEGORY_NONE to CATEGORY_FRIEND (0 to 3), but the setter and the JSON
	 * constructor accept any int without checking.
	 */
	private int category = CATEGORY_NONE;
	private String layerName = null;
	/**
	 * Custom properties live in a HashMap, so names come back in no fixed order; they are written
	 * under the "properties" key of the JSON form.
	 */
	private Map<String, Object> properties = new HashMap<String, Object>();
	
	public Label() {};
	
	/**
	 * 根据指定的JSON对象获取Label对象
	 * @param object 根据Label.toJSONObject()方法返回的对象
	 */
	public Label(JSONObject object) {
		// Missing keys fall back to the same defaults the field initializers use, except uid and
		// layerName, which optString turns into an empty string rather than null.
		this.uid = object.optString("uid");
		this.color = object.optInt("color", DEFAULT_COLOR);
		this.category = object.optInt("category", CATEGORY_NONE);
		this.minVisibleScale = object.optDouble("minVisibleScale", 0);
		this.maxVisibleScale = object.optDouble("maxVisibleScale", Double.MAX_VALUE);
		this.layerName = object.optString("layerName");
		this.visible = object.optBoolean("visible", true);
		
		JSONObject propertiesObject = object.optJSONObject("properties");
		if (propertiesObject != null) {
			// Values are copied as org.json holds them, so nested objects and arrays stay
			// JSONObject or JSONArray instances and a JSON null becomes JSONObject.NULL.
			for (Iterator<String> it = propertiesObject.keys(); it.hasNext(); ) {
				String key = it.next();
				Object value = propertiesObject.opt(key);
				properties.put(key, value);
			}
		}
	}
	
	/**
	 * 获取标绘独立唯一的标识码
	 */
	public final String getUid() {
		return this.uid;
	}
	
	/**
	 * 设置标绘独立唯一的标识码
	 * @param uid 标绘独立唯一的标识码
	 */
	public final void setUid(String uid) {
		this.uid = uid;
	}
	
	/**
	 * 标绘的颜色，值为ARGB数值
	 */
	public int getColor() {
		return color;
	}
	
	/**
	 * 标绘的颜色，值为ARGB数值
	 */
	public void setColor(int color) {
		this.color = color;
	}
	
	/**
	 * 获取是否可见
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * 设置是否可见
	 * @param visible true表示可见，false表示不可见
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * 标绘的所属类别
	 * @return 0表示类别未指定，1表示我军，2表示敌军，3表示友军
	 */
	public int getCategory() {
		return category;
	}
	
	/**
	 * 标绘的所属类别
	 * @param category 0表示类别未指定，1表示我军，2表示敌军，3表示友军
	 */
	public void setCategory(int category) {
		this.category = category;
	}
	
	/**
	 * 获取标绘可见的最小比例尺分母
	 * @return 标绘可见的最小比例尺分母
	 */
	public double getMinVisibleScale() {
		return minVisibleScale;
	}
	
	/**
	 * 设置标绘可见的最小比例尺分母<br>
	 * 比例尺在指定比例尺范围内的标绘可见
	 * @param minVisibleScale 标绘可见的最小比例尺分母
	 */
	public void setMinVisibleScale(double minVisibleScale) {
		this.minVisibleScale = minVisibleScale;
	}
	
	/**
	 * 获取标绘可见的最大比例尺分母
	 * @return 标绘可见的最大比例尺分母
	 */
	public double getMaxVisibleScale() {
		return maxVisibleScale;
	}
	
	/**
	 * 设置标绘可见的最大比例尺分母<br>
	 * 比例尺在指定比例尺范围内的标绘可见
	 * @param maxVisibleScale 标绘可见的最大比例尺分母
	 */
	public void setMaxVisibleScale(double maxVisibleScale) {
		this.maxVisibleScale = maxVisibleScale;
	}
	
	/**
	 * 获取标绘所在的分类(即图层)名称
	 * @return 标绘所在的分类名称
	 */
	public String getLayerName() {
		return layerName;
	}
	
	/**
	 * 设置标绘所在的分类(即图层)名称
	 * @param layerName 标绘所在的分类名称
	 */
	public void setLayerName(String layerName) {
		this.layerName = layerName;
	}
	
	/**
	 * 设置自定义属性
	 * @param name 属性名
	 * @param value 属性值
	 */
	public final void putProperty(String name, Object value) {
		// Replaces any value already stored under the same name; toJSONObject later copies it
		// unchanged into the JSON form.
		this.properties.put(name, value);
	}
	
	/**
	 * 删除自定义属性
	 * @param name 属性名
	 */
	public final Object removeProperty(String name) {
		// Returns the removed value, or null when the name is absent; a name stored with a null
		// value also returns null, so the two cases look alike.
		if (this.properties.containsKey(name)) {
			return this.properties.remove(name);
		}
		else {
			return null;
		}
	}
	
	/**
	 * 获取属性值
	 * @param name 属性名
	 * @return Object
	 */
	public final Object getProperty(String name) {
		return this.properties.get(name);
	}
	
	/**
	 * 清除所有的自定义属性
	 */
	public final void clearProperties() {
		this.properties.clear();
	}
	
	/**
	 * 获取所有自定义属性的名字
	 * @return List of String
	 */
	public final List<String> getPropertyNames() {
		// Builds a new list, so callers may change it without touching the property map; its order
		// follows HashMap iteration.
		List<String> list = new ArrayList<String>();
		for (String name : this.properties.keySet()) {
			list.add(name);
		}
		return list;
	}
	
	/**
	 * 获取标绘的位图
	 * @return Bitmap 标绘的位图
	 */
	public abstract Bitmap getLabelBitmap(Context context);
	
	/**
	 * 获取标绘的示例位图<br>
	 * <p>主要用于在图例或标绘图标等展示区显示标绘的图标</p>
	 * @param context
	 * @return 示例位图
	 */
	public abstract Bitmap getLabelSampleBitmap(Context context);
	
	/**
	 * 获取标绘的类型名称
	 */
	public abstract String getTypeName();
	
	/**
	 * 获取标绘的类型ID
	 */
	public abstract int getTypeId();
	
	/**
	 * 判断是否已经设置了足够的点位坐标以生成完整的标绘
	 */
	public abstract boolean isPointsEnough();
	
	/**
	 * 获取生成该标绘所需的点数
	 */
	public abstract int getPointsCountRequired();
	
	/**
	 * 判断标绘是否可编辑
	 * @return true表示可编辑，false表示不可编辑
	 */
	public boolean isEditable() {
		return true;
	}
	
	/**
	 * 基于指定的偏移量移动标绘所有点的位置
	 * @param offsetX 偏移量，屏幕坐标X，向右为正
	 * @param offsetY 偏移量，屏幕坐标Y，向下为正
	 */
	public abstract void move(float offsetX, float offsetY);
	
	/**
	 * 基于指定的偏移量移动单个点的位置
	 * @param pointIndex 该点在标绘所有点链表中的位置（下标从0开始）
	 * @param offsetX 偏移量，屏幕坐标X，向右为正
	 * @param offsetY 偏移量，屏幕坐标Y，向下为正
	 */
	public abstract void move(int pointIndex, float offsetX, float offsetY);

	/**
	 * 转换为JSON对象
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject object = new JSONObject();
		// org.json drops a key whose value is null, so a label with a null uid or layerName is
		// written without that key and reads back with an empty string.
		object.put("uid", uid);
		object.put("color", color);
		object.put("category", category);
		object.put("minVisibleScale", minVisibleScale);
		object.put("maxVisibleScale", maxVisibleScale);
		object.put("layerName", layerName);
		object.put("visible", visible);
		
		JSONObject propertiesObject = new JSONObject();
		for (String key : properties.keySet()) {
			propertiesObject.put(key, properties.get(key));
		}
		object.put("properties", propertiesObject);
		// typeId is the key inflateLabel(JSONObject) dispatches on; typeName is written for
		// readers of the JSON and is not read back by inflateLabel.
		object.put("typeId", getTypeId());
		object.put("typeName", getTypeName());
		return object;
	}
	
	/**
	 * 根据指定的JSON对象获取Label对象
	 * @param object 根据Label.toJSONObject()方法返回的对象
	 * @return 标绘对象，若typeId不在定义的范围内，则返回空值
	 */
	public static Label inflateLabel(JSONObject object) {
		// A missing typeId defaults to 0 and, like any unknown id, falls to the default branch and
		// yields null; no new uid is assigned here, unlike inflateLabel(int).
		int typeId = object.optInt("typeId", 0);
		Label label = null;
		switch (typeId) {
			case 4100:
				label = new StaffLabel(object);
				break;
			case 7500:
				label = new VehicleLabel(object);
				break;
			case 500:
				label = new ArtilleryPositionsLabel(object);
				break;
			case 6600:
				label = new PortableMissileLabel(object);
				break;
			case 1900:
				label = new CommandPostLabel(object);
				break;
			case 35500:
				label = new MassingAreaLabel(object);
				break;
			case 3:
				label = new TextLabel(object);
				break;
			case 11001:
				label = new ContourLabel(object);
				break;
			case 11002:
				label = new TableMountainLabel(object);
				break;
			case 39:
				label = new AttackArrowLabel(object);
				break;
			default:
				break;
		}
		return label;
	}
	
	/**
	 * 判断标绘是否完整，即标识码与图层名称均不为空
	 * @return true表示完整，false表示不完整
	 */
	public boolean isCompleted() {
		return !StringUtil.isBlankString(uid) && !StringUtil.isBlankString(layerName);
	}
	
	/**
	 * 获取目前支持的标绘类型id集合
	 */
	public final static int[] getSupportedLabelTypeIds() {
		return supportedLabelTypeIds;
	}

	/**
	 * 指定类型的标绘是否需要移动坐标来定位
	 * @param typeId 标绘类型id
	 */
	public final static boolean isLocationsRequired(int typeId) {
		return true;
	}
	/**
	 * 指定类型的标绘是否需要描绘形状
	 * @param typeId 标绘类型id
	 */
	public final static boolean isShapeRequired(int typeId) {
		// Builds a throwaway instance only to test its class; an unknown id gives null, and
		// instanceof on null is false, so such ids report no shape.
		Label label = inflateLabel(typeId);
		return label instanceof LineLabel || label instanceof AreaLabel;
	}
	
	/**
	 * 从数据目录读取指定标绘的位图
	 * @param typeId 标绘类型id
	 */
	protected final static Bitmap loadLabelBitmap(int typeId) {	
		// With dataPath "/app/data/" and typeId 4100 this reads <external storage
		// root>/app/data/label/4100.png as RGB_565. A missing label directory throws
		// IllegalArgumentException, while a missing file or a read failure returns null, so
		// callers must handle both outcomes.
		String fileNamePrefix = Environment.getExternalStorageDirectory().getPath() + getDataPath() + "label/";
		File directory = new File(fileNamePrefix);
		if (directory.exists() && directory.isDirectory()) {
			String fileName = fileNamePrefix + typeId + ".png";
			File labelFile = new File(fileName);
			if (labelFile.exists() && labelFile.isFile()) {
				try {
					return AndroidUtil.readBitmap(fileName, Bitmap.Config.RGB_565);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
			else {
				return null;
			}
		}
		else {
			throw new IllegalArgumentException("标绘位图文件未找到");
		}
	}
	
	/**
	 * 根据标绘类型ID生成标绘对象
	 * @param typeId 标绘类型ID，见支持的标绘类型ID列表
	 * @return 所生成的标绘对象
	 */
	public static Label inflateLabel(int typeId) {
		// Mirrors the switch in the JSON factory and must list the same ids; only this factory
		// gives a fresh random UUID, so every call yields a label with its own uid.
		Label label = null;
		switch (typeId) {
		case 4100:
			label = new StaffLabel();
			break;
		case 7500:
			label = new VehicleLabel();
			break;
		case 500:
			label = new ArtilleryPositionsLabel();
			break;
		case 6600:
			label = new PortableMissileLabel();
			break;
		case 1900:
			label = new CommandPostLabel();
			break;
		case 35500:
			label = new MassingAreaLabel();
			break;
		case 3:
			label = new TextLabel();
			break;
		case 11002:
			label = new TableMountainLabel();
			break;
		case 11001:
			label = new ContourLabel();
			break;
		case 39:
			label = new AttackArrowLabel();
			break;
		default:
			break;
		}
		if (label != null) {
			label.setUid(UUID.randomUUID().toString());
		}
		return label;
	}

	/**
	 * 从JSON对象中获取标绘对象List
	 * @param jsonArray Array of JSONObject
	 * @return List of Label
	 */
	public static List<Label> inflateLabels(JSONArray jsonArray) {
		List<Label> list = new ArrayList<Label>();
		if (jsonArray != null) {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				// Entries that are not objects or carry an unknown typeId are skipped, so the
				// result can be shorter than the array and holds no null; a null array gives an
				// empty list.
				Label label = object != null ? inflateLabel(object) : null;
				if (label != null) {
					list.add(label);
				}
			}
		}
		return list;
	}
	
	/**
	 * Preference key under which the favourites are stored as JSON array text, e.g. "[4100,39]".
	 */
	private static final String FAVORITE_LABEL_TYPE_IDS = "FAVORITE_LABEL_TYPE_IDS";
	
	/**
	 * 获取常用标绘的ID集合
	 * @param context
	 * @return 常用标绘的ID集合
	 */
	public static int[] getFavoriteLabelTypeIds(Context context) {
		// Returns null both when nothing is stored and when the text is not valid JSON, whereas
		// getFavoriteLabelTypeIdsList returns an empty list in both cases. Elements that are not
		// numbers become 0 through optInt.
		String value = AndroidUtil.getSharedPreference(context, FAVORITE_LABEL_TYPE_IDS);
		if (!StringUtil.isBlankString(value)) {
			JSONTokener tokener = new JSONTokener(value);
			try {
				JSONArray array = (JSONArray) tokener.nextValue();
				int length = array.length();
				int[] typeIds = new int[length];
				for (int i = 0; i < length; i++) {
					typeIds[i] = array.optInt(i);
				}
				return typeIds;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		else {
			return null;
		}
	}
	
	/**
	 * 获取常用标绘的ID链表
	 * @param context
	 * @return 常用标绘的ID链表
	 */
	public static List<Integer> getFavoriteLabelTypeIdsList(Context context) {
		String value = AndroidUtil.getSharedPreference(context, FAVORITE_LABEL_TYPE_IDS);
		// A parse failure leaves this list empty, so callers such as addFavoriteLabelTypeId always
		// get a non-null list to work on.
		List<Integer> typeIds = new ArrayList<Integer>();
		if (!StringUtil.isBlankString(value)) {
			JSONTokener tokener = new JSONTokener(value);
			try {
				JSONArray array = (JSONArray) tokener.nextValue();
				int length = array.length();
				for (int i = 0; i < length; i++) {
					typeIds.add(array.optInt(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return typeIds;
	}
	
	/**
	 * 增加常用标绘的ID
	 * @param context
	 * @param typeId 标绘的ID
	 * @return 若增加成功，返回true；若ID已存在，返回false
	 */
	public static boolean addFavoriteLabelTypeId(Context context, int typeId) {
		List<Integer> typeIds = getFavoriteLabelTypeIdsList(context);
		// Duplicates are refused; a new id goes to the end and the whole list is written back,
		// e.g. [4100] plus 39 stores "[4100,39]".
		if (!typeIds.contains(typeId)) {
			typeIds.add(typeId);
			setFavoriteLabelTypeIds(context, typeIds);
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * 删除常用标绘的ID
	 * @param context
	 * @param typeId 标绘的ID
	 * @return 若删除成功，返回true；若ID不存在，返回false
	 */
	public static boolean removeFavoriteLabelTypeId(Context context, int typeId) {
		List<Integer> typeIds = getFavoriteLabelTypeIdsList(context);
		// indexOf boxes typeId and searches by value; the index is then passed to remove(int),
		// because List.remove with a bare int would treat the type id itself as a position.
		int index = typeIds.indexOf(typeId);
		if (index >= 0) {
			typeIds.remove(index);
			setFavoriteLabelTypeIds(context, typeIds);
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * 设置常用标绘的ID集合
	 * @param context
	 * @param typeIds 标绘的ID集合
	 */
	public static void setFavoriteLabelTypeIds(Context context, int[] typeIds) {
		JSONArray array = new JSONArray();
		if (typeIds != null) {
			for (int typeId : typeIds) {
				array.put(typeId);
			}
		}
		// A null array stores "[]", which reads back as an empty favourite set: an int[0] here,
		// not null.
		AndroidUtil.setSharedPreference(context, FAVORITE_LABEL_TYPE_IDS, array.toString());
	}
	
	/**
	 * 设置常用标绘的ID链表
	 * @param context
	 * @param typeIds 标绘的ID链表
	 */
	public static void setFavoriteLabelTypeIds(Context context, List<Integer> typeIds) {
		JSONArray array = new JSONArray();
		if (typeIds != null) {
			for (int i = 0, length = typeIds.size(); i < length; i++) {
				array.put(typeIds.get(i));
			}
		}
		AndroidUtil.setSharedPreference(context, FAVORITE_LABEL_TYPE_IDS, array.toString());
	}
	
	/**
	 * 判断某个标绘是否被设置了常用标绘
	 * @param context
	 * @param typeId 标绘类型ID
	 * @return 若设置了该标绘类型为常用，则返回true，否则返回false
	 */
	public static boolean isFavoriteLabelId(Context context, int typeId) {
		return getFavoriteLabelTypeIdsList(context).contains(typeId);
	}
	
	
	/**
	 * 按名字搜索标绘类型ID
	 * @param name 标绘名字的关键词
	 * @return 找到的标绘类型ID数组
	 */
	public static int[] searchLabelTypeIdsByName(String name) {
		// A blank keyword returns the supported array in its declared order; a keyword with no
		// match returns null rather than an empty array.
		if (StringUtil.isBlankString(name)) {
			return supportedLabelTypeIds;
		}
		else {
			List<Label> labels = new LinkedList<Label>();
			for (int i = 0, n = supportedLabelTypeIds.length; i < n; i++) {
				Label label = Label.inflateLabel(supportedLabelTypeIds[i]);
				// Matching is a case-sensitive substring test on each type's display name, which
				// requires inflating one label per supported id.
				if (label.getTypeName().indexOf(name) >= 0) {
					labels.add(label);
				}
			}
			if (labels.size() > 0) {
				int[] typeIds = new int[labels.size()];
				// Matches are sorted by ascending type id, so if ids 4100 and 39 both match the
				// result is {39, 4100}, whatever their order in the supported array.
				Collections.sort(labels, new Comparator<Label>() {
					@Override
					public int compare(Label lhs, Label rhs) {
						return lhs.getTypeId() - rhs.getTypeId();
					}
				});
				for (int i = 0; i < labels.size(); i++) {
					typeIds[i] = labels.get(i).getTypeId();
				}
				return typeIds;
			}
			else {
				return null;
			}
		}
	}
}
