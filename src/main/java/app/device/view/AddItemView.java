/*
 * Shows the "add" row of the device list, which has a left image, a title, an optional detail
 * line, an optional percent label and an optional right icon. onCreateViews must run first: it
 * finds the child views and saves their layout sizes and margins. onBindViews then attaches click
 * listeners that report the row position. onDataChanged applies a ListItemModel taken from a type
 * 2 item, and uses the saved layout values as fallbacks whenever the model leaves a setting at
 * zero.
 */
package app.device.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.framework.ui.control.AdapterViewBase;
import com.drarano.mydlinkplus.R;

/**
 * The int fields hold layout values captured once in onCreateViews, so later rebinds can restore
 * them after a model has overridden them.
 */
public class AddItemView extends AdapterViewBase {
    private int backgroundColor;
    private ImageView heightView;
    private ImageView leftImage;
    private int leftMargin;
    private int originalHeight;
    private TextView percentView;
    private int rightHeight;
    private ImageView rightImage;
    private RelativeLayout rightArea;
    private int rightWidth;
    private TextView titleView;
    private int leftWidth;

    private int leftHeight;
    private TextView detailView;
    private int titleMargin;

    public AddItemView(Context context, AdapterItem infoModel, int index) {
        super(context, infoModel, index);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_devices_add;
    }

    @Override
    protected void onCreateViews() {
        // All view lookups are skipped until the base class reports data loaded; the fields then
        // stay null, and the later methods check for that.
        if (this.dataLoaded) {
            this.heightView = (ImageView) this.contentView.findViewById(R.id.AdapterHeight);
            // The height spacer's original height is kept so that a model with imageHeight 0 can
            // return the row to its layout height.
            this.originalHeight = ((RelativeLayout.LayoutParams) this.heightView.getLayoutParams()).height;
            this.leftImage = (ImageView) this.contentView.findViewById(R.id.imgLeft);
            this.rightImage = (ImageView) this.contentView.findViewById(R.id.imgRight);
            this.titleView = (TextView) this.contentView.findViewById(R.id.txtTitle);
            this.detailView = (TextView) this.contentView.findViewById(R.id.txtDetail);
            this.percentView = (TextView) this.contentView.findViewById(R.id.txtPercent);
            this.rightArea = (RelativeLayout) this.contentView.findViewById(R.id.right_aera);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.leftImage.getLayoutParams();
            // Margins are saved in pixels as given by the layout. For example, 32px at density 2.0
            // is stored as 32.
            this.leftMargin = param.leftMargin;
            // The unscaled left image size is the base for leftScale, so repeated rebinds scale
            // from the layout size rather than compounding earlier scaling.
            this.leftWidth=param.width;
            this.leftHeight=param.height;
            this.titleMargin = ((LinearLayout.LayoutParams) this.titleView.getLayoutParams()).leftMargin;
            param = (RelativeLayout.LayoutParams) this.rightImage.getLayoutParams();
            this.rightWidth=param.width;
            this.rightHeight=param.height;
            // Only type 2 items capture the background colour. A background that is not a plain
            // ColorDrawable leaves the fallback at 0.
            if (this.adapterInfo == null) {
                return;
            }
            if (this.adapterInfo.getType() != 2) {
                return;
            }
            this.backgroundColor = 0;
            Drawable bgDrawable = this.contentView.getBackground();
            if (bgDrawable instanceof ColorDrawable) {
                this.backgroundColor = ((ColorDrawable) bgDrawable).getColor();
            }
        }
    }

    @Override
    public void onBindViews() {
        if (this.dataLoaded) {
            if (this.leftImage != null) {
                // Each image is tagged with the current position. Because both listeners read
                // position from this view, rebinding with a new index is enough to redirect
                // clicks.
                this.leftImage.setTag(Integer.valueOf(this.position));
                this.leftImage.setOnClickListener(new AddItemLeftClickListener(this));
            }
            if (this.rightImage != null) {
                this.rightImage.setTag(Integer.valueOf(this.position));
                this.rightImage.setOnClickListener(new AddItemRightClickListener(this));
            }
        }
    }

    @Override
    public void onDataChanged() {
        if (this.dataLoaded) {
        AdapterItem RSlistModel = this.adapterInfo;
            // Items of any type other than 2 are left untouched, so the views keep whatever the
            // previous bind set.
            if (RSlistModel.getType() != 2) {

            }
            else {
                ListItemModel itemGUI = (ListItemModel) adapterInfo.getData();
                // Background precedence is resource, then colour, then the colour captured at
                // creation. Because 0 means "unset", a model cannot ask for colour value 0
                // directly.
                if (itemGUI.getBackgroundRes() != 0) {
                    this.contentView.setBackgroundResource(itemGUI.getBackgroundRes());
                }
                else if (itemGUI.getBackgroundColor() != 0) {
                    this.contentView.setBackgroundColor(itemGUI.getBackgroundColor());
                }
                else {
                    this.contentView.setBackgroundColor(this.backgroundColor);
                }
                if (this.heightView != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.heightView.getLayoutParams();
                    // For example, imageHeight 80 sets the spacer to 80px, while 0 or a negative
                    // value restores originalHeight.
                    if (itemGUI.getImageHeight() > 0) {
                        layoutParams.height = itemGUI.getImageHeight();
                    }
                    else {
                        layoutParams.height = this.originalHeight;
                    }
                    this.heightView.setLayoutParams(layoutParams);
                }
                if (this.leftImage != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.leftImage.getLayoutParams();
                    // Only the left margin changes, and only when the model gives a positive
                    // value; the other three margins are kept as they are.
                    params.setMargins(itemGUI.getLeftMargin() > 0 ? itemGUI.getLeftMargin() : this.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
                    this.leftImage.setLayoutParams(params);
                    params = (RelativeLayout.LayoutParams) this.leftImage.getLayoutParams();
                    // The cast truncates: a 45px layout width with leftScale 0.5 gives 22.5,
                    // stored as 22. The default scale of 1.0 keeps the layout size.
                    params.width = (int) (((double) this.leftWidth) * itemGUI.getLeftScale());
                    params.height = (int) (((double) this.leftHeight) * itemGUI.getLeftScale());
                    this.leftImage.setLayoutParams(params);
                    // The left image is always the add symbol decoded from resources on each bind,
                    // whatever the model's bitmap holds.
                    this.leftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.devicelist_add_symbol));
                    this.leftImage.setVisibility(0);
                }
                if (this.titleView != null) {
                    // The title shares the model's left margin with the left image; a non-positive
                    // value restores the title's own layout margin.
                    if ( itemGUI.getLeftMargin() > 0) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.titleView.getLayoutParams();
                        params.setMargins(itemGUI.getLeftMargin(), params.topMargin, params.rightMargin, params.bottomMargin);
                        this.titleView.setLayoutParams(params);
                    }
                    else {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.titleView.getLayoutParams();
                        params.setMargins(this.titleMargin, params.topMargin, params.rightMargin, params.bottomMargin);
                        this.titleView.setLayoutParams(params);
                    }
                    // A null colour keeps the TextView's current colour, which may be left over
                    // from an earlier bind.
                    if (itemGUI.getTitleColor() != null) {
                        this.titleView.setTextColor(itemGUI.getTitleColor());
                    }
                    this.titleView.setText(itemGUI.getTitle());
                }
                if (this.detailView != null) {
                    if (itemGUI.isDetailVisible()) {
                        if (itemGUI.getDetailColor() != null) {
                            this.detailView.setTextColor(itemGUI.getDetailColor());
                        }
                        // A size of 0 means "not set" and keeps the current size; any other value
                        // is passed to setTextSize, which reads it as scaled pixels.
                        if (itemGUI.getDetailTextSize() != 0.0f) {
                            this.detailView.setTextSize(itemGUI.getDetailTextSize());
                        }
                        this.detailView.setText(itemGUI.getDetail());
                        this.detailView.setVisibility(0);
                    }
                    else {
                        this.detailView.setVisibility(8);
                    }
                }
                if (percentView != null) {
                    if (itemGUI.isPercentVisible()) {
                        // The percent is shown as a plain number plus a sign, so 50 becomes "50%"
                        // and the model's default of -1 would show "-1%".
                        String percentStr= String.valueOf(itemGUI.getPercent())+"%";
                        this.percentView.setVisibility(VISIBLE);
                        percentView.setText(percentStr);
                    }
                    else {
                        // Hiding the label also clears its text, so stale text from an earlier
                        // bind can't show through.
                        this.percentView.setText("");
                        this.percentView.setVisibility(GONE);
                    }
                }
                if (this.rightImage != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.rightImage.getLayoutParams();
                    // The right icon is scaled the same way as the left one: for example, 30px at
                    // rightScale 2.0 gives 60px.
                    params.width = (int) (((double) this.rightWidth) * itemGUI.getRightScale());
                    params.height = (int) (((double) this.rightHeight) * itemGUI.getRightScale());
                    this.rightImage.setLayoutParams(params);
                    // An icon resource of 0 hides both the icon and its surrounding area, so
                    // nothing is left to tap on the right side.
                    if (itemGUI.getIconRes() != 0) {
                        this.rightImage.setImageResource(itemGUI.getIconRes());
                        this.rightImage.setVisibility(0);
                        this.rightArea.setVisibility(0);
                    }
                    else {
                        this.  rightArea.setVisibility(8);
                        this.rightImage.setVisibility(8);
                    }
                }
            }

        }
    }


}
