/*
 * Click handler that starts a history load for the DHCP client at position. It saves the client's
 * MAC in pendingAddress, swaps in a fresh loading dialog, schedules a timeout and asks the
 * controller for a history refresh, then closes the dialog. RouterMessageHandler's
 * ROUTER_HISTORY_REFRESH case later shows history for the saved MAC.
 */
package app.router.status;

import android.app.Dialog;
import android.view.View;

import app.router.control.RouterController;
import app.router.control.RouterSettings;
import app.ui.base.BaseActivity;

import com.drarano.mydlinkplus.R;

class LoadSettingsClickListener implements View.OnClickListener {
    final RouterStatusFragment presenter;
    final int position;
    final Dialog dialog;

    LoadSettingsClickListener(RouterStatusFragment presenter, int position, Dialog dialog) {
        this.presenter = presenter;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The MAC must be stored before the refresh is requested, because the handler reads
        // pendingAddress when the reply arrives.
        this.presenter.pendingAddress = RouterSettings.getInstance().getDhcpClientField(RouterSettings.DhcpClientField.MAC, this.position);

        // Any earlier loading dialog is closed first so that overwriting loadingDialog below does
        // not leave one on screen.
        this.presenter.dismissLoadingDialog();

        this.presenter.loadingDialog = ((BaseActivity) this.presenter.getActivity()).createSectionByIndex(this.presenter
                        .getString(R.string.progressLoadSettings),
                180000, null);
        this.presenter.loadingDialog.show();

        this.presenter.postTimeout(30);
        this.presenter.routerController.refreshHistory(RouterController.RouterEvent.ROUTER_HISTORY_REFRESH.ordinal());

        this.dialog.dismiss();
    }
}
