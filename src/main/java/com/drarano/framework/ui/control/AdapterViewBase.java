/*
 * Base class for a list row that inflates its subclass's layout and fills it from an AdapterItem.
 * The constructor stores the context and item, inflates the layout, then calls onCreateViews,
 * onBindViews and setData, which calls onDataChanged. Later setData calls refresh the same views.
 * setGaryout walks the inflated tree to gray its images, and row events reaching onItemEvent are
 * passed on to the listener set on it.
 */
package com.drarano.framework.ui.control;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.logging.Logger;

import com.drarano.framework.ui.control.AdapterItem.ItemEvent;

public abstract class AdapterViewBase extends LinearLayout implements ItemEventListener {

	/**
	 * Reads this.context rather than the parameter, so the constructor must assign the field
	 * first; on failure contentView stays null and bindData then does nothing.
	 */
	private void initView(Context context) {
		try {
			if (this.context == null) {
				return;
			}
			contentView = LayoutInflater.from(this.context).inflate(this.getLayoutRes(), null);
			// Screen density lets subclasses turn dp into pixels, for example 16 dp at density 2.0
			// is 32 px.
			density = this.context.getResources().getDisplayMetrics().density;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(logTag, "initRes", e.getMessage());
		}
	}

	/**
	 * Only ImageView instances change. Zero saturation draws them in grayscale, and clearing
	 * removes any color filter the image had, not only one set here.
	 */
	private void applyGray(View imageView, boolean bGray) {
		if (imageView instanceof ImageView) {
			ImageView img = (ImageView) imageView;
			ColorMatrix cm = new ColorMatrix();
			if (bGray) {
				cm.setSaturation(0);
				img.setColorFilter(new ColorMatrixColorFilter(cm));
			} else {
				img.clearColorFilter();
			}
		}
	}

	private void bindData() {
		try {
			if (this.adapterInfo == null) {
				return;
			}
			if (this.context == null) {
				return;
			}
			if (this.contentView == null) {
				return;
			}
			// Set before the subclass callbacks run, so it is true even if one of them throws.
			dataLoaded = true;
			// These run inside the base constructor, before any subclass field initializers, and
			// only once per instance.
			this.onCreateViews();
			this.onBindViews();
			this.setData(this.adapterInfo);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(logTag, "setData", e.getMessage());
		}
	}

	/**
	 * 适配器数据更新后调用，刷新显示。
	 */
	abstract public void onDataChanged();

	/**
	 * 获取布局资源ID
	 */
	abstract protected int getLayoutRes();

	public ItemEventListener eventListener = null;
	public Context context;
	protected View contentView;
	protected AdapterItem adapterInfo;
	protected float density;
	protected boolean dataLoaded = false;
	public int position;
	String logTag = "MyAdapterViewBase";

	public AdapterViewBase(Context context, AdapterItem adapterInfo, int position) {
		super(context);
		this.context = context;
		this.setItem(adapterInfo, position);
		initView(context);
		this.bindData();
	}

	/**
	 * 创建控件，构造时调用一次。
	 */
	protected abstract void onCreateViews();

	/**
	 * 绑定控件事件
	 */
	public abstract void onBindViews();

	/**
	 * 获取 Item 的适配器数据
	 */
	public AdapterItem getAdapterinfo() {
		return adapterInfo;
	}

	/**
	 * 获取 Item 的 View
	 */
	public View getContentView() {
		return contentView;
	}

	/**
	 * 设置事件监听接口
	 */
	public void setEventListener(ItemEventListener listener) {
		eventListener = listener;
	}

	/**
	 * Item灰色输出
	 */
	public void setGaryout(boolean bGray) {
		if (contentView == null) {
			return;
		}
		applyGrayRecursive(contentView, bGray);
	}

	public void setItem(AdapterItem adapterInfo, int position) {
		this.position = position;
		this.adapterInfo = adapterInfo;
	}

	/**
	 * 设置适配器数据
	 * 
	 * @param adapterInfo
	 *            设置数据，适配器实现的时候更新显示。
	 */
	public void setData(AdapterItem adapterInfo) {
		// A null item is ignored, leaving the previous data and display in place.
		if (adapterInfo == null) {
			return;
		}
		this.adapterInfo = adapterInfo;
		this.onDataChanged();
	}

	/**
	 * Item位置调整
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Descends only through LinearLayout and RelativeLayout children; other containers are handed
	 * to applyGray, which ignores them, so images inside them stay unchanged. A root of any other
	 * type changes nothing.
	 */
	private void applyGrayRecursive(View contentView, boolean bGray) {
		if (contentView instanceof LinearLayout) {
			LinearLayout linearLayout = (LinearLayout) contentView;
			int count = linearLayout.getChildCount();
			for (int loop = 0; loop < count; loop++) {
				View v = linearLayout.getChildAt(loop);
				if (v instanceof LinearLayout || v instanceof RelativeLayout) {
					applyGrayRecursive(v, bGray);
				} else {
					applyGray(v, bGray);
				}
			}
		} else if (contentView instanceof RelativeLayout) {
			RelativeLayout relativeLayout = (RelativeLayout) contentView;
			int count = relativeLayout.getChildCount();
			for (int loop = 0; loop < count; loop++) {
				View v = relativeLayout.getChildAt(loop);
				if (v instanceof LinearLayout || v instanceof RelativeLayout) {
					applyGrayRecursive(v, bGray);
				} else {
					applyGray(v, bGray);
				}
			}
		}
	}

	/**
	 * 回调事件响应，转发给事件监听器
	 */
	@Override
	public void onItemEvent(ItemEvent evt, int subId, Object data) {
		// With no listener set, events are dropped.
		if (eventListener != null) {
			eventListener.onItemEvent(evt, subId, data);
		}
	}

}
