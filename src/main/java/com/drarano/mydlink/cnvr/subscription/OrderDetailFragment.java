/*
 * Shows the details of one order picked from an order list. initViews first binds every view. It
 * then reads a map handed over under "SelOrderInfo" that holds the order Event, a device icon
 * Bitmap and a status string, and fills the views from them. The status string, compared with
 * localized resource strings, decides which date label and date range appear and whether the price
 * block is shown. That block's visibility then decides whether prices, taxes and their titles are
 * filled, with refund wording for an immediate cancellation. Any exception while reading or
 * binding is caught and logged, and the views not yet filled stay as the layout defined them.
 */
package com.drarano.mydlink.cnvr.subscription;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.logging.Logger;
import app.offline.model.Event;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringResources;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment;
import com.drarano.mydlink.cnvr.base.NvrDialogBase;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class OrderDetailFragment extends NvrDialogBase {

    private TextView deviceNumView, deviceNameView, orderNumView, statusView, itemView,
            billingPeriodView, datePeriodView, orderDateView,
            pricesView, taxesView, totalPriceView, priceTitleView, taxesTitleView, totalPriceTitleView,
            billingTitleView, datePeriodTitleView, orderDateTitleView,
            itemTitleView, statusTitleView;
    private LinearLayout priceLayout;
    private Event order;
    private View rootView;
    private ImageView deviceIconView;

    /**
     * Logger tag for both error reports in initViews.
     */
    private final String tag = "FragmentMyOrders";

    /**
     * Gives the top bar only a title, the order-details string.
     */
    @Override
    protected BarStyle getHostActivity() {
        BarStyle style = new BarStyle();
        style.title = getActivity().getResources().getString(StringResources.CNVR_MYORDERS_DETAILS_TITLE);
        return style;
    }

    @Override
    protected void onLeftBarClick() {
    }

    /**
     * Nothing is fetched here; all content comes from the map read in initViews.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_order_detail;
    }

    @Override
    protected void initViews() {
        rootView = getContentView();
        deviceIconView = (ImageView) rootView.findViewById(ResourceIds.imgDeviceIcon);
        deviceNameView = (TextView) rootView.findViewById(ResourceIds.txtOrderDevice);
        deviceNumView = (TextView) rootView.findViewById(ResourceIds.txtOrderDeviceNum);
        orderNumView = (TextView) rootView.findViewById(ResourceIds.txtOrderNum);
        statusTitleView = (TextView) rootView.findViewById(ResourceIds.txtStatusTitle);
        statusView = (TextView) rootView.findViewById(ResourceIds.txtStatus);
        itemTitleView = (TextView) rootView.findViewById(ResourceIds.txtOrderItemTitle);
        itemView = (TextView) rootView.findViewById(ResourceIds.txtOrderItem);
        billingTitleView = (TextView) rootView.findViewById(ResourceIds.txtBillingTitle);
        billingPeriodView = (TextView) rootView.findViewById(ResourceIds.txtBillingPeriod);
        datePeriodTitleView = (TextView) rootView.findViewById(ResourceIds.txtDatePeriodTitle);
        datePeriodView = (TextView) rootView.findViewById(ResourceIds.txtDatePeriod);
        orderDateTitleView = (TextView) rootView.findViewById(ResourceIds.txtOrderDateTitle);
        orderDateView = (TextView) rootView.findViewById(ResourceIds.txtOrderDate);
        priceTitleView = (TextView) rootView.findViewById(ResourceIds.txtPriceTitle);
        pricesView = (TextView) rootView.findViewById(ResourceIds.txtPrices);
        taxesTitleView = (TextView) rootView.findViewById(ResourceIds.txtTaxesTitle);
        taxesView = (TextView) rootView.findViewById(ResourceIds.txtTaxes);
        totalPriceTitleView = (TextView) rootView.findViewById(ResourceIds.txtTotalPriceTitle);
        totalPriceView = (TextView) rootView.findViewById(ResourceIds.txtTotalPrice);
        priceLayout = (LinearLayout) rootView.findViewById(ResourceIds.pricelayout);

        // Stays null unless the handed-over data is a map. Together with order it gates all
        // binding below, so missing or malformed data leaves every field unfilled.
        HashMap listItemRow = null;
        // A value that is not a map makes the cast throw ClassCastException, which is caught below
        // and only logged.
        try {
            Object orderInfo = getData("SelOrderInfo");
            if (orderInfo != null) {
                listItemRow = (HashMap) orderInfo;
                Object objOri = listItemRow.get("itemdataorder");
                // Only an Event is accepted; any other value leaves order null and skips all
                // binding.
                if (objOri != null && objOri instanceof Event) {
                    order = (Event) objOri;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, "iniRes", " ");
        }
        if (order != null && listItemRow != null) {
            try {
                // The order number falls back to the subtitle when the title is empty, e.g. title
                // "" and subtitle "A12" give "... : #A12". A null title throws and is caught
                // below.
                String orderId = order.getTitle();
                if (orderId.length() == 0) orderId = order.getSubtitle();
                String subTitle = resources.getString(StringResources.CNVR_MYORDERS_DETAILS_ORDER_NUMBER) + " : #" + orderId;
                orderNumView.setText(subTitle);
                // The device name likewise falls back from notes to organizer when notes is empty.
                String deviceId = order.getNotes();
                if (deviceId.length() == 0) deviceId = order.getOrganizer();
                deviceNameView.setText(deviceId);
                deviceNumView.setText(order.getLocation());
                Object objIcon = listItemRow.get("itemdataimage");
                // A missing or non-Bitmap icon passes null to setImageBitmap, which clears the
                // image.
                Bitmap bitIcon = null;
                if (objIcon != null && objIcon instanceof Bitmap) {
                    bitIcon = (Bitmap) objIcon;
                }
                deviceIconView.setImageBitmap(bitIcon);
                Object objStatus = listItemRow.get("itemdatastatus");
                // Defaults to an empty status, which matches none of the status branches below.
                String status = "";
                if (objStatus != null && objStatus instanceof String) {
                    status = (String) objStatus;
                }
                statusView.setText(status);
                itemView.setText(order.getUrl());
                // The two times come from updated-at and created-at. Below, created-at opens the
                // service period and is the order date, and updated-at closes the period and is
                // the expiry date.
                long startTime = order.getUpdatedAt();
                long endTime = order.getCreatedAt();
                subTitle = getString(StringResources.CNVR_MYORDERS_DETAILS_STATUS) + ":";
                statusTitleView.setText(subTitle);
                subTitle = getString(StringResources.CNVR_MYORDERS_DETAILS_ITEM) + ":";
                itemTitleView.setText(subTitle);
                subTitle = getString(StringResources.CNVR_MYORDERS_DETAILS_PAYMENT_PERIOD) + ":";
                billingTitleView.setText(subTitle);
                subTitle = getString(StringResources.CNVR_MYORDERS_DETAILS_ORDER_DATE) + ":";
                orderDateTitleView.setText(subTitle);

                // Statuses are matched by exact text against localized strings, so the status in
                // the map must come from the same resources and locale. An unmatched status leaves
                // the date period and the price block as the layout set them.
                if (status.equals(resources.getString(StringResources.CNVR_MYORDERS_STATUS_SUBSCRIBED)) ||
                        status.equals(resources.getString(StringResources.CNVR_MYORDERS_STATUS_RENEWED)) ||
                        status.equals(resources.getString(StringResources.CNVR_MYORDERS_STATUS_PLAN_CHANGED))) {
                    // Multiplying by 1000 treats the stored values as seconds and turns them into
                    // the milliseconds DateFormat expects, e.g. 86400 becomes 86400000.
                    String startDate = dateFormat.format(endTime * 1000);
                    String endDate = dateFormat.format(startTime * 1000);
                    String datePeriod = startDate + " - " + endDate;
                    datePeriodView.setText(datePeriod);
                    subTitle = resources.getString(StringResources.CNVR_MYORDERS_DETAILS_SERVICE_PERIOD) + ":";
                    datePeriodTitleView.setText(subTitle);
                    priceLayout.setVisibility(View.VISIBLE);
                } else if (status.equals(resources.getString(StringResources.CNVR_MYORDERS_STATUS_CANCELLED_NOW))) {
                    String endDate = dateFormat.format(startTime * 1000);
                    priceLayout.setVisibility(View.VISIBLE);
                    subTitle = resources.getString(StringResources.CNVR_MYORDERS_DETAILS_SERVICE_EXPIRY_DATE) + ":";
                    datePeriodTitleView.setText(subTitle);
                    datePeriodView.setText(endDate);
                } else if (status.equals(resources.getString(StringResources.CNVR_MYORDERS_STATUS_UNSUBSCRIBED)) ||
                        status.equals(resources.getString(StringResources.CNVR_MYORDERS_STATUS_FREE_TRIAL))) {
                    String endDate = dateFormat.format(startTime * 1000);
                    priceLayout.setVisibility(View.INVISIBLE);
                    subTitle = resources.getString(StringResources.CNVR_MYORDERS_DETAILS_SERVICE_EXPIRY_DATE) + ":";
                    datePeriodTitleView.setText(subTitle);
                    datePeriodView.setText(endDate);
                }

                // The billing period comes from the badge label in upper case, so "mon" and "Mon"
                // both map to the monthly string, while any other label, e.g. "day", is shown as
                // "DAY". A null badge or label throws and is caught below.
                String value = order.getBadge().getLabel();
                value = value.toUpperCase();
                if (value.equals("MON")) {
                    subTitle = getString(StringResources.CNVR_MYORDERS_DETAILS_MONTHLY);
                } else if (value.equals("YEA")) {
                    subTitle = getString(StringResources.CNVR_MYORDERS_DETAILS_YEARLY);
                } else if (value.equals("WEE")) {
                    subTitle = getString(StringResources.CNVR_MYORDERS_DETAILS_WEEKLY);
                } else {
                    subTitle = value;
                }
                billingPeriodView.setText(subTitle);
                // The order date always uses the created-at time, the same value that opens the
                // service period.
                String orderDate = dateFormat.format(endTime * 1000);
                orderDateView.setText(orderDate);

                // Reads the visibility set by the status branches above. Prices are therefore
                // filled for subscribed, renewed, plan-changed and cancelled-now orders, or when
                // an unmatched status leaves a block the layout made visible.
                if (priceLayout.getVisibility() == View.VISIBLE) {
                    double prices = order.getPrice();
                    double taxes = order.getScore();
                    // Amounts are joined as raw doubles, e.g. price 10.0 and score 0.5 give
                    // "$10.0", "$0.5" and a total of "$10.5".
                    subTitle = "$" + prices;
                    pricesView.setText(subTitle);
                    subTitle = "$" + taxes;
                    taxesView.setText(subTitle);
                    subTitle = "$" + (prices + taxes);
                    totalPriceView.setText(subTitle);
                    if (status.equals(resources.getString(StringResources.CNVR_MYORDERS_STATUS_CANCELLED_NOW))) {
                        subTitle = resources.getString(StringResources.CNVR_MYORDERS_DETAILS_REFUND) + ":";
                        priceTitleView.setText(subTitle);
                        subTitle = resources.getString(StringResources.CNVR_MYORDERS_DETAILS_TOTAL_PRICE) + ":";
                        totalPriceTitleView.setText(subTitle);
                        // The rank value is shown as the percentage in the fee title, e.g. rank 5
                        // gives "... (5%):".
                        subTitle = resources.getString(StringResources.CNVR_MYORDERS_DETAILS_REST_FEE) + " (" + order.getRank() + "%):";
                        taxesTitleView.setText(subTitle);
                    } else {
                        subTitle = resources.getString(StringResources.CNVR_MYORDERS_DETAILS_PLAN_PRICE) + ":";
                        priceTitleView.setText(subTitle);
                        subTitle = resources.getString(StringResources.CNVR_MYORDERS_DETAILS_TOTAL_PRICE) + ":";
                        totalPriceTitleView.setText(subTitle);
                        subTitle = resources.getString(StringResources.CNVR_MYORDERS_DETAILS_TAXES) + " (" + order.getRank() + "%):";
                        taxesTitleView.setText(subTitle);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(tag, "initRes", " ");
            }
        }
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected BottomBarFragment.BottomBarConfig getBottomBarConfig() {
        return null;
    }

    @Override
    protected void onRightBarClick() {

    }

    @Override
    protected void onOkClicked() {

    }

    @Override
    protected void onLeftClicked() {

    }

    @Override
    protected void onRightClicked() {

    }

    /**
     * Created as the instance is constructed, so it is ready before initViews runs. Month names
     * follow the device's default locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd,yyyy", Locale.getDefault());
}
