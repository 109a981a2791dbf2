package com.torvivo.library.label;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torvivo.library.label.area.AreaLabel;
import com.torvivo.library.label.line.LineLabel;
import com.torvivo.library.label.point.PointLabel;
import com.torvivo.library.label.text.TextLabel;

/**
 * 用于展示标绘的视图
 */
public final class LabelView extends ImageView {
	private Label label;
	
	public LabelView(Context context) {
		super(context);
		// Every constructor sets the initial alpha; at this point label is still null, so the
		// default unselected alpha of 0.5 is used.
		setLabelSelected(false);
	}

	public LabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLabelSelected(false);
	}

	public LabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLabelSelected(false);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LabelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setLabelSelected(false);
	}

	/**
	 * 获取标绘对象
	 * @return 标绘对象
	 */
	public Label getLabel() {
		return label;
	}

	/**
	 * 设置标绘对象
	 * @param label 标绘对象
	 */
	public void setLabel(Label label) {
		this.label = label;
		// label must not be null. The alpha is not recomputed here, so it keeps the value chosen
		// before the label type was known until the next selection change.
		this.setImageBitmap(label.getLabelBitmap(this.getContext()));
	}
	
	int flickerToggles = 0;
	int flickerLeftTimes = 0;
	long flickerIntervalMillis = 500;
	
	/**
	 * 使标绘所在图标闪烁指定的次数
	 * @param times 闪烁次数，需大于0
	 * @param intervalMillis 闪烁间隔时间，需大于0
	 */
	public final void flicker(int times, long intervalMillis) {
		if (times > 0 && intervalMillis > 0) {
			flickerLeftTimes = times;
			// Each flash is two toggles, off and back on, so 3 flashes means 6 toggles; with an
			// even count the selection ends in the state it started in. A toggle still owed by a
			// flicker that is cut short is kept, and its queued run is replaced by this one.
			flickerToggles = (times << 1) + (flickerToggles & 1);
			flickerIntervalMillis = intervalMillis;
			handler.removeCallbacks(flickerRunnable);
			handler.post(flickerRunnable);
		}
	}
	
	/**
	 * 获取图标闪烁的剩余次数，0表示已闪烁完毕
	 * @return 闪烁的剩余次数
	 */
	public int getFlickerLeftTimes() {
		return flickerLeftTimes;
	}
	
	/**
	 * 获取图标闪烁间隔的毫秒数
	 * @return 闪烁间隔的毫秒数
	 */
	public long getFlickerIntervalMillis() {
		return flickerIntervalMillis;
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			toggleLabelSelected();
		}
	};
	
	private Runnable flickerRunnable = new Runnable() {
		@Override
		public void run() {
			if (flickerToggles > 0) {
				handler.sendEmptyMessage(0);
				flickerToggles--;
				// After every second toggle, flickerLeftTimes is updated to the number of whole
				// flashes left, e.g. toggles 6→5→4 gives 2.
				if ((flickerToggles & 1) == 0) {
					flickerLeftTimes = flickerToggles >> 1;
				}
				handler.postDelayed(this, flickerIntervalMillis);
			}
			else {
				flickerLeftTimes = 0;
			}
		}
	};
	
	private boolean labelSelected = false;
	
	/**
	 * 设置标绘在地图展示区选中与否的状态
	 * @param selected true表示选中，false表示不选中
	 */
	public void setLabelSelected(boolean selected) {
		labelSelected = selected;
		this.setAlpha(computeAlpha(labelSelected));
		invalidate();
	}

	private float computeAlpha(boolean selected) {		
		if (label == null) {
			return selected ? 0.75f : 0.5f;
		}
		else if (label instanceof PointLabel || label instanceof TextLabel) {
			return selected ? 1f : 0.6f;
		}
		else if (label instanceof LineLabel) {
			return selected ? 0.75f : 0.6f;
		}
		else if (label instanceof AreaLabel) {
			return selected ? 0.75f : 0.25f;
		}
		else {
			return selected ? 0.75f : 0.25f;
		}
	}
	
	/**
	 * 切换标绘在地图展示区选中与否的状态
	 */
	public final void toggleLabelSelected() {
		if (labelSelected) {
			setLabelSelected(false);
		}
		else {
			setLabelSelected(true);
		}
	}
	
	/**
	 * 判断标绘在地图展示区是否被选中
	 * @return 返回true表示选中，false表示不选中 
	 */
	public boolean isLabelSelected() {
		return labelSelected;
	}
}
