/*
 * Binds one device row of an adapter-backed list. onCreateViews finds the child views and records
 * their layout sizes and margins from the inflated layout, onBindViews tags the left and right
 * images with the row position and attaches header click listeners, and onDataChanged applies a
 * ListItemModel to the row. The recorded sizes act as defaults, so a model value of zero or less
 * restores the layout's own value instead of keeping one left by an earlier bind. All three steps
 * return early until dataLoaded is set, and the model is applied only for items of type 1.
 */
package app.device.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.client.ImageLoader;

import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.framework.ui.control.AdapterViewBase;
import com.drarano.mydlink.common.CameraUtils;
import com.drarano.mydlinkplus.R;

import java.io.File;

public class DeviceItemControl extends AdapterViewBase {
	ImageLoader imageLoader;
	private ImageView headerImage;
	private TextView percentText;
	private ImageView leftImage, rightImage;
	private TextView titleText, detailText, rightPercentText;
	private RelativeLayout rightArea;
	private int headerImageHeight;
	private int defaultBackgroundColor;

	private int leftImageWidth, leftImageHeight;
	private int rightImageWidth, rightImageHeight;

	private int leftImageMargin;
	private int titleMargin;
	private ProgressBar progressBar;
	private Context context3;

	public DeviceItemControl(Context context, AdapterItem adapterInfo, int position) {
		super(context, adapterInfo, position);
		context3 = context;
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.item_devices;
	}

	@Override
	protected void onCreateViews() {
		if (!dataLoaded) {
			return;
		}

		headerImage = (ImageView) contentView.findViewById(R.id.AdapterHeight);
		// This height is the later fallback; the cast requires the header's parent to be a
		// RelativeLayout.
		headerImageHeight = ((RelativeLayout.LayoutParams)headerImage.getLayoutParams()).height;
		leftImage = (ImageView) contentView.findViewById(R.id.imgLeft);
		rightImage = (ImageView) contentView.findViewById(R.id.imgRight);
		titleText = (TextView) contentView.findViewById(R.id.txtTitle);
		detailText = (TextView) contentView.findViewById(R.id.txtDetail);
		percentText = (TextView)contentView.findViewById(R.id.txtPercent);
		rightArea = (RelativeLayout) contentView.findViewById(R.id.right_aera);
		rightPercentText = (TextView)contentView.findViewById(R.id.txtRightPercent);
		progressBar = (ProgressBar) contentView.findViewById(R.id.progUpgrade);
		// Left image margin and size, and the title margin, are captured once so later scaling and
		// margin overrides start from the layout values every time.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftImage.getLayoutParams();
		leftImageMargin = layoutParams.leftMargin;
		leftImageWidth = layoutParams.width;
		leftImageHeight = layoutParams.height;
		titleMargin = ((LinearLayout.LayoutParams) titleText.getLayoutParams()).leftMargin;

		layoutParams = (RelativeLayout.LayoutParams) rightImage.getLayoutParams();
		rightImageWidth = layoutParams.width;
		rightImageHeight = layoutParams.height;

		if (adapterInfo == null) {
			return;
		}

		if (adapterInfo.getType() != 1) {
			return;
		}

		// The default stays transparent unless the inflated row's background is a plain
		// ColorDrawable, whose color is then restored for models with no background of their own.
		defaultBackgroundColor = Color.TRANSPARENT;
		Drawable drawable = contentView.getBackground();
		if (drawable instanceof ColorDrawable) {
			ColorDrawable colorDrawable = (ColorDrawable) drawable;
			defaultBackgroundColor = colorDrawable.getColor();

		}

	}

	@Override
	public void onBindViews() {
		if (!dataLoaded) {
			return;
		}

		if (leftImage != null) {
			// Each bind replaces the tag and listener, so a recycled control carries its current
			// position.
			leftImage.setTag(position);
			leftImage.setOnClickListener(new HeaderLeftClickListener(this));
		}

		if (rightImage != null) {
			rightImage.setTag(position);
			rightImage.setOnClickListener(new HeaderRightClickListener(this));
		}

	}

	@Override
	public void onDataChanged() {
		if (!dataLoaded) {
			return;
		}

		if (adapterInfo.getType() != 1) {
			return;
		}

		ListItemModel dataModel = (ListItemModel) adapterInfo.getData();

		// backgrounds
		if (dataModel.getBackgroundRes() != 0) {
			// A background resource wins over a color, and a color value of 0 counts as unset, so
			// a model asking for color 0 gets the captured default instead.
			contentView.setBackgroundResource(dataModel.getBackgroundRes());
		} else if (dataModel.getBackgroundColor() != 0) {
			contentView.setBackgroundColor(dataModel.getBackgroundColor());
		} else {
			contentView.setBackgroundColor(defaultBackgroundColor);
		}

		// image height
		if (headerImage != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerImage.getLayoutParams();

			// Heights of zero or less fall back to the layout height, so a recycled row does not
			// keep a previous model's height.
			if (dataModel.getImageHeight() > 0) {
				lp.height = dataModel.getImageHeight();
			} else {
				lp.height = headerImageHeight;
			}

			headerImage.setLayoutParams(lp);
		}

		//////////////////////////////////////////////////////////////////left
		if (leftImage != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftImage.getLayoutParams();
			if(dataModel.getLeftMargin() > 0) {
				lp.setMargins(dataModel.getLeftMargin(), lp.topMargin, lp.rightMargin, lp.bottomMargin);
			} else {
				lp.setMargins(leftImageMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
			}

			leftImage.setLayoutParams(lp);

			lp = (RelativeLayout.LayoutParams) leftImage.getLayoutParams();
			// Scale multiplies the captured layout size, not the current one, so binds do not
			// compound: 48 px with a scale of 1.5 gives (int) 72.0 = 72 every time.
			lp.width = (int) (leftImageWidth * dataModel.getLeftScale());
			lp.height = (int) (leftImageHeight * dataModel.getLeftScale());
			leftImage.setLayoutParams(lp);

			Bitmap bitmap = null;
			// Note is treated as a local image path; it is used only if both existence checks pass
			// and decoding returns a bitmap, otherwise the fallbacks below run.
			String path = dataModel.getNote();
			if (path != null) {
				boolean isExist = CameraUtils.fileExists(path);
				if (isExist) {
					File imgFile = new File(path);

					if ( imgFile.exists()) {
						bitmap = BitmapFactory.decodeFile(imgFile.getPath());

						if (bitmap != null) {
							leftImage.setImageBitmap(bitmap);
							leftImage.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			if (bitmap == null) {
				// Fallback order when the note gives nothing: the model's bitmap, then a file in
				// app storage named after the image URL, then the placeholder icon.
				bitmap = dataModel.getBitmap();
				// set when the image is not cached locally and has to be requested
				boolean needLoad = false;
				if (bitmap != null) {
					leftImage.setImageBitmap(bitmap);
					leftImage.setVisibility(View.VISIBLE);
				}
				String imageUrl = dataModel.getSubtitle();
				if (imageUrl != null && imageUrl.contains("/")) {
					// The cache file name is the last URL segment in lower case, so a subtitle
					// ending in a/b/Cam.PNG maps to cam.png under getStoragePath.
					String imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1).toLowerCase();
					String fullPath = getStoragePath(context);
					fullPath = fullPath + "/" + imageName;
					File file = new File(fullPath);
					// A missing cache file schedules a download even when the model's bitmap is
					// already shown; the placeholder is drawn only when no bitmap exists.
					if (!file.exists()) {
						needLoad = true;
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_d_no_icon);
							leftImage.setImageBitmap(bitmap);
						}
					} else if (bitmap == null) {
						// A cached file is decoded only when the model gave no bitmap.
						bitmap = BitmapFactory.decodeFile(fullPath);
						leftImage.setImageBitmap(bitmap);
						leftImage.setVisibility(View.VISIBLE);
					}
				}
				// A non-null URL without '/' skips both the cache lookup and this placeholder,
				// leaving the image view as it was.
				if (bitmap == null && imageUrl == null) {
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_d_no_icon);
					leftImage.setImageBitmap(bitmap);
				}

				if (needLoad) {
					if (imageLoader != null) {
						// The requested size is the scaled width and height set above.
						imageLoader.requestImage(imageUrl, leftImage.getLayoutParams().width, leftImage.getLayoutParams().height);
					}
				}
			}


		}

		//////////////////////////////////////////////////////////////////title
		if (titleText != null) {
			// The title shares the model's left margin with the left image, falling back to its
			// own captured margin.
			if (dataModel.getLeftMargin() > 0) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleText.getLayoutParams();
				lp.setMargins(dataModel.getLeftMargin(), lp.topMargin, lp.rightMargin, lp.bottomMargin);
				titleText.setLayoutParams(lp);
			} else {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleText.getLayoutParams();
				lp.setMargins(titleMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
				titleText.setLayoutParams(lp);
			}
			// A null title or detail color leaves the view's current color in place, which on a
			// recycled row is the previous model's.
			if (dataModel.getTitleColor() != null) {
				titleText.setTextColor(dataModel.getTitleColor());

			}

			titleText.setText(dataModel.getTitle());
		}

		if (detailText != null) {
			if (dataModel.isDetailVisible()) {
				if (dataModel.getDetailColor() != null) {
					detailText.setTextColor(dataModel.getDetailColor());
				}

				// A detail text size of 0 keeps the current size.
				if (dataModel.getDetailTextSize() != 0) {
					detailText.setTextSize(dataModel.getDetailTextSize());

				}

				detailText.setText(dataModel.getDetail());
				detailText.setVisibility(View.VISIBLE);
			} else {
				detailText.setVisibility(View.GONE);
			}
		}

		if (rightPercentText != null) {
			if (dataModel.isPercentVisible()) {
				// A percent of 42 is shown as "42%"; hiding also clears the text.
				String per = String.valueOf(dataModel.getPercent());
				per += "%";
				rightPercentText.setVisibility(View.VISIBLE);
				rightPercentText.setText(per);
			} else {
				rightPercentText.setText("");
				rightPercentText.setVisibility(View.GONE);
			}
		}
		////////////////////////////////////////////////////////////////right
		if (rightImage != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightImage.getLayoutParams();
			lp.width = (int) (rightImageWidth * dataModel.getRightScale());
			lp.height = (int) (rightImageHeight * dataModel.getRightScale());

			rightImage.setLayoutParams(lp);

			if (dataModel.getIconRes() != 0) {
				rightImage.setImageResource(dataModel.getIconRes());
				rightImage.setVisibility(View.VISIBLE);
				rightArea.setVisibility(View.VISIBLE);
			} else {
				rightImage.setVisibility(View.GONE);
			}
		}

		if (progressBar != null) {
			if (dataModel.isRightVisible()) {
				rightArea.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
		// This final check sets the right area's visibility from all three sources and overrides
		// the earlier setVisibility calls, so the area is hidden only when there is no progress,
		// icon or percent.
		if ( dataModel.isRightVisible() || dataModel.getIconRes() != 0 || dataModel.isPercentVisible() ) {
			rightArea.setVisibility(View.VISIBLE);
		} else {
			rightArea.setVisibility(View.GONE);
		}
	}

	// Internal files dir, falling back to external storage when it is unavailable
	private String getStoragePath(Context context) {
		// Without a non-empty files dir, a mounted writable external storage root is used; a
		// mounted but unwritable one leaves the empty string, and an unmounted one gives the fixed
		// /mnt/sdcard path. Any exception returns whatever path was reached so far.
		String path = "";
		try {
			if (context != null) {
				path = context.getFilesDir().getPath();
			}
			if (path == null || path.equals("")) {
				String sdStatus = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
					if (Environment.getExternalStorageDirectory().canWrite()) {
						path = Environment.getExternalStorageDirectory().getPath();
					}
				} else {
					path = "/mnt/sdcard";
				}
			}
			return path;
		} catch (Exception e) {
			return path;
		}
	}
}
