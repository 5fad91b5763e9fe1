/*
 * Renders one row of a settings-style list from a ListItemModel, picking a layout and a set of
 * child views from the adapter item's type code 0–13. getLayoutRes maps the type to a layout, and
 * onCreateViews finds the views that layout holds. onDataChanged copies model values into them and
 * then calls onBindViews, which attaches click, key and text listeners, or removes them for a
 * disabled model. onCreateViews, onBindViews and onDataChanged all stop early while the base
 * class's dataLoaded flag is false. Fields for views a type does not look up stay unset, which is
 * why onBindViews null-checks each one.
 */
package com.drarano.mydlink.common;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarano.mydlinkplus.R;
import app.res.drawable.DrawableRes;
import app.res.drawable.LayoutRes;
import app.res.drawable.ViewIds;
import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.framework.ui.control.AdapterViewBase;

public class CommonListItem extends AdapterViewBase {
	private TextView titleView;
	private TextView detailView;

	private ImageView leftImage;

	private ImageView rightImage;
	private ImageView rightImage2;
	
	private ImageView rightImage3;
	
	/**
	 * Only found for types 6 and 7; unlike the other view fields it has package access.
	 */
	EditText inputEdit;
	/**
	 * Kept so the next binding can remove the watcher it added before adding a fresh one; without
	 * it, each rebinding would stack another watcher on the same EditText.
	 */
	private InputTextWatcher inputTextWatcher;
	private ProgressBar progressBar;
	/**
	 * Used only by description rows (types 10/11), while progressBar serves types 8/9.
	 */
	private ProgressBar spinner;
	/**
	 * Looked up only for the variants 5, 7 and 11, and stays unset for every other type.
	 */
	private View divider;

	public CommonListItem(Context context, AdapterItem data, int index) {
		super(context, data, index);
	}

	@Override
	protected int getLayoutRes() {
		// Even types use the plain layouts, odd types their _ex variants
		if (adapterInfo == null) {
			// With no adapter item yet, this falls back to the plain style-1 row; any type outside
			// 0–13 gets the same layout from the final return.
			return LayoutRes.item_common_style1;
		} else if (adapterInfo.getType() == 0) {
			return LayoutRes.item_section;
		} else if (adapterInfo.getType() == 2) {
			return LayoutRes.item_deviceinfo;
		} else if (adapterInfo.getType() == 4) {
			return LayoutRes.item_common_style1;
		} else if (adapterInfo.getType() == 6) {
			return LayoutRes.item_common_input;
		} else if (adapterInfo.getType() == 8) {
			return LayoutRes.item_progressbar;
		} else if (adapterInfo.getType() == 10) {
			return LayoutRes.item_description;
		} else if (adapterInfo.getType() == 12) {
			return LayoutRes.item_illustrator;
		} else if (adapterInfo.getType() == 1) {
			return LayoutRes.item_section_ex;
		} else if (adapterInfo.getType() == 3) {
			return LayoutRes.item_deviceinfo_ex;
		} else if (adapterInfo.getType() == 5) {
			return LayoutRes.item_common_style1_ex;
		} else if (adapterInfo.getType() == 7) {
			return LayoutRes.item_common_input_ex;
		} else if (adapterInfo.getType() == 9) {
			return LayoutRes.item_progressbar_ex;
		} else if (adapterInfo.getType() == 11) {
			return LayoutRes.item_description_ex;
		} else if (adapterInfo.getType() == 13) {
			return LayoutRes.item_illustrator_ex;
		}
		return LayoutRes.item_common_style1;
	}

	@Override
	protected void onCreateViews() {
		// Views are only looked up once data is present, because the type that chooses them comes
		// from adapterInfo.
		if (!dataLoaded) {
			return;
		}
		// Each branch finds the ids of the layout that getLayoutRes picks for the same pair of
		// types, so adding a type means changing both methods together; onDataChanged uses these
		// fields without null checks.
		if (adapterInfo.getType() == 0
				|| adapterInfo.getType() == 1) {
			titleView = (TextView) contentView.findViewById(ViewIds.textSection);
		} else if (adapterInfo.getType() == 2
				|| adapterInfo.getType() == 3) {
			titleView = (TextView) contentView.findViewById(ViewIds.textTitle);
			detailView = (TextView) contentView.findViewById(ViewIds.textName);
			leftImage = (ImageView) contentView
					.findViewById(ViewIds.imageViewLeft);
		} else if (adapterInfo.getType() == 4
				|| adapterInfo.getType() == 5) {
			titleView = (TextView) contentView.findViewById(ViewIds.textTitle);
			detailView = (TextView) contentView.findViewById(ViewIds.textDetail);

			rightImage = (ImageView) contentView
					.findViewById(ViewIds.imageViewRight);
			rightImage2 = (ImageView) contentView
					.findViewById(ViewIds.imageViewRight2);
			rightImage3 = (ImageView) contentView
					.findViewById(ViewIds.imageViewRight3);
			if (adapterInfo.getType() == 5) {
				divider = contentView.findViewById(ViewIds.divider);
			}
		} else if (adapterInfo.getType() == 6
				|| adapterInfo.getType() == 7) {
			titleView = (TextView) contentView.findViewById(ViewIds.textTitle);
			inputEdit = (EditText) contentView.findViewById(ViewIds.editInput);
			if (adapterInfo.getType() == 7) {
				divider = contentView.findViewById(ViewIds.divider);
			}
		} else if (adapterInfo.getType() == 8
				|| adapterInfo.getType() == 9) {
			titleView = (TextView) contentView.findViewById(ViewIds.textTitle);
			detailView = (TextView) contentView.findViewById(ViewIds.textDetail);
			progressBar = (ProgressBar) contentView.findViewById(ViewIds.progressBar);
		} else if (adapterInfo.getType() == 10
				|| adapterInfo.getType() == 11) {
			spinner = (ProgressBar) contentView.findViewById(ViewIds.spinner);
			titleView = (TextView) contentView.findViewById(ViewIds.textTitle);
			if (adapterInfo.getType() == 11) {
				divider = contentView.findViewById(ViewIds.divider);
			}
		} else if (adapterInfo.getType() == 12
				|| adapterInfo.getType() == 13) {
			// Illustrator rows reuse leftImage and detailView for an info image and a message, so
			// the type 12/13 branch of onDataChanged fills them through the same fields.
			leftImage = (ImageView) contentView
					.findViewById(ViewIds.imageInfo);
			detailView = (TextView) contentView.findViewById(ViewIds.textMessage);
		}
	}

	@Override
	public void onBindViews() {
		if (!dataLoaded) {
			return;
		}
		
		// The item's data is cast to ListItemModel, so any other data type throws
		// ClassCastException here.
		ListItemModel model = (ListItemModel) adapterInfo.getData();
		// A disabled row has its click and key listeners removed and returns before any new ones
		// are attached, so taps on it do nothing.
		if (model.getEnabled() == false) {
			if (contentView != null) {
				contentView.setOnClickListener(null);
			}
			if (titleView != null) {
				titleView.setOnClickListener(null);
			}
			if (leftImage != null) {
				leftImage.setOnClickListener(null);
			}
			if (rightImage != null) {
				rightImage.setOnClickListener(null);
			}
			if (inputEdit != null) {
				inputEdit.setOnKeyListener(null);
			}
			
			return;
		}
		
		if (contentView != null) {
			contentView.setOnClickListener(new ItemClickListener(this));
		}
		if (titleView != null) {
			// Each clickable view carries the adapter item's tag as an Integer, so the tag can be
			// read back from whichever view was clicked.
			titleView.setTag((Integer) adapterInfo.getTag());
			titleView.setOnClickListener(new ItemIdClickListener(this));
		}
		if (leftImage != null) {
			leftImage.setTag((Integer) adapterInfo.getTag());
			leftImage.setOnClickListener(new LeftImageClickListener(this));
		}
		if (rightImage != null) {
			rightImage.setTag((Integer) adapterInfo.getTag());
			rightImage.setOnClickListener(new RightImageClickListener(this));
		}
		if (inputEdit != null) {
			inputEdit.setTag((Integer) adapterInfo.getTag());
			inputEdit.setOnKeyListener(new InputKeyListener(this));
			if (inputTextWatcher != null) {
				inputEdit.removeTextChangedListener(inputTextWatcher);
			}
			inputTextWatcher = new InputTextWatcher(this);
			inputEdit.addTextChangedListener(inputTextWatcher);
		}
	}

	@Override
	public void onDataChanged() {
		if (!dataLoaded) {
			return;
		}
		ListItemModel model = (ListItemModel) adapterInfo.getData();
		// The fields are used without null checks and rely on onCreateViews having found every
		// view that this type's branch touches.
		if (adapterInfo.getType() == 0
				|| adapterInfo.getType() == 1) {
			titleView.setText(model.getTitle());
		} else if (adapterInfo.getType() == 2
				|| adapterInfo.getType() == 3) {
			titleView.setText(model.getTitle());
			detailView.setText(model.getDetail());
			
			// Icon precedence is a bitmap first, then a resource id above 0, otherwise the
			// built-in camera icon; an id of 0 counts as unset.
			if (model.getIconBitmap() != null) {
				leftImage.setImageBitmap(model.getIconBitmap());
			} else if (model.getIconRes() > 0) {
				leftImage.setImageResource(model.getIconRes());
			} else {
				leftImage.setImageResource(DrawableRes.camera_icon);
			}
			
			// Stores the icon's current width in ListItemModel's static shared value, overwriting
			// what any other row stored; getWidth is 0 until the view has been laid out.
			model.setSharedValue(leftImage.getWidth());
		} else if (adapterInfo.getType() == 4
				|| adapterInfo.getType() == 5) {
			titleView.setText(model.getTitle());

			// An empty detail collapses the view with GONE so the title has the row to itself; a
			// detail of "" hides it, while "On" shows it.
			if (model.getDetail().length() == 0) {
				detailView.setVisibility(View.GONE);
			} else {
				detailView.setVisibility(View.VISIBLE);
				detailView.setText(model.getDetail());
			}

			// Each of the three right icons is shown only for a resource id above 0 and is
			// otherwise removed with GONE, so a model with only rightIconRes2 set shows just
			// rightImage2.
			if (model.getRightIconRes() > 0) {
				rightImage.setVisibility(View.VISIBLE);
				rightImage.setImageResource(model.getRightIconRes());
			} else {
				rightImage.setVisibility(View.GONE);
			}
			if (model.getRightIconRes2() > 0) {
				rightImage2.setVisibility(View.VISIBLE);
				rightImage2.setImageResource(model.getRightIconRes2());
			} else {
				rightImage2.setVisibility(View.GONE);
			}
			if (model.getRightIconRes3() > 0) {
				rightImage3.setVisibility(View.VISIBLE);
				rightImage3.setImageResource(model.getRightIconRes3());
			} else {
				rightImage3.setVisibility(View.GONE);
			}
			if (adapterInfo.getType() == 5) {
				// The divider is hidden with INVISIBLE rather than GONE, so hiding it keeps the
				// row's height unchanged.
				if (model.getDividerVisible()) {
					divider.setVisibility(View.VISIBLE);
				} else {
					divider.setVisibility(View.INVISIBLE);
				}
			}
			// Disabled rows keep their text but are drawn gray; onBindViews, called at the end,
			// removes their listeners.
			if (model.getEnabled() == false) {
				titleView.setTextColor(context.getResources().getColor(R.color.gray));
			} else {
				titleView.setTextColor(context.getResources().getColor(R.color.black));
			}
		} else if (adapterInfo.getType() == 6
				|| adapterInfo.getType() == 7) {
			titleView.setText(model.getTitle());
			// With no input text, only the hint is set and the EditText's text is not touched.
			if (model.getInputText().equals("")) {
				inputEdit.setHint(model.getHint());
			} else {
				inputEdit.setText(model.getInputText());
			}
			// HideReturnsTransformationMethod is applied to non-password fields, so switching a
			// row from password back to plain text undoes the masking.
			if (model.getPassword()) {
				inputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				inputEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			
			// Replaces every existing filter with one LengthFilter; with the model default of 100,
			// typing or pasting past 100 characters is cut off.
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(model.getMaxLength());
			inputEdit.setFilters(FilterArray);
			if (adapterInfo.getType() == 7) {
				if (model.getDividerVisible()) {
					divider.setVisibility(View.VISIBLE);
				} else {
					divider.setVisibility(View.INVISIBLE);
				}
			}
		} else if (adapterInfo.getType() == 8
				|| adapterInfo.getType() == 9) {
			titleView.setText(model.getTitle());
			detailView.setText(model.getDetail());
			progressBar.setProgress(model.getProgress());
			
			if (model.getEnabled() == false) {
				titleView.setTextColor(context.getResources().getColor(R.color.gray));
				// When the row is disabled, the progress drawable is tinted with a fixed colour
				// through SRC_IN; the filter is cleared when enabled, so re-enabling restores the
				// drawable's normal colour.
				progressBar.getProgressDrawable().setColorFilter(0xFF888888, PorterDuff.Mode.SRC_IN);
			} else {
				titleView.setTextColor(context.getResources().getColor(R.color.black));
				progressBar.getProgressDrawable().clearColorFilter(); 
			}
		} else if (adapterInfo.getType() == 10
				|| adapterInfo.getType() == 11) {
			if (model.getSpinnerVisible()) {
				spinner.setVisibility(View.VISIBLE);
			} else {
				spinner.setVisibility(View.GONE);
			}
			
			titleView.setText(model.getTitle());
			if (adapterInfo.getType() == 11) {
				if (model.getDividerVisible()) {
					divider.setVisibility(View.VISIBLE);
				} else {
					divider.setVisibility(View.INVISIBLE);
				}
			}
		} else if (adapterInfo.getType() == 12
				|| adapterInfo.getType() == 13) {
			// A non-positive icon id leaves whatever image the view already shows.
			if (model.getIconRes() > 0) {
				leftImage.setImageResource(model.getIconRes());
			}
			detailView.setText(model.getDetail());
		}

		// Rebinding after every data change keeps the listeners in step with the model's enabled
		// flag; a row switched to disabled loses its click listeners on the next change.
		onBindViews();
	}

}
