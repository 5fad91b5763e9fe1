/*
 * Live-view screen variant that lays itself out for landscape, keeps the display on and locks
 * sensor landscape while resumed, and replaces the base teardown. Its stopAll works on stream
 * state held by the parent LiveViewFragment, such as the timeout timer, player, media view and
 * tunnel manager. It also clears the session's registry entries by its session key.
 */
package app.camera.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.camera.model.AppSettings;
import app.camera.model.PlayerSession;
import app.logging.Logger;
import app.camera.stream.PlayerRegistry;
import app.camera.stream.SessionRegistry;
import app.res.drawable.LayoutRes;

public class CamLiveviewFragment extends LiveViewFragment
{
    private static String TAG2 = "CamLiveviewPlus";

    /**
     * Empty override: requests from the base class to enable or disable controls change nothing on
     * this screen.
     */
    @Override
    protected void refreshControls(boolean enabled) {
    }

    public CamLiveviewFragment(final AppSettings cameraData) {
        super(cameraData);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.cam_liveview;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Runs after super.onCreateView so the base layout exists before the landscape arrangement
        // is applied to it.
        this.enterLandscapeLayout();
        return onCreateView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(CamLiveviewFragment.TAG2, "onResume", "start");
        // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, and the 6 on the next line is
        // ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        getActivity().getWindow().addFlags(128);
        this.getActivity().setRequestedOrientation(6);
    }

    /**
     * Tears down in order: timer, stream, registrations, audio flag, obtevel mode, resources, then
     * listeners. The timer, player, view, tunnel manager and lullaby panel may each be null.
     */
    @Override
    protected void stopAll() {
        Logger.log(CamLiveviewFragment.TAG2, "stopAll", "start");
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
            // Reset together with the timer reference so the flag does not report a countdown once
            // the timer is gone.
            countDownRunning = false;
        }
        if (this.camPlayer != null) {
            this.camPlayer.stopStream(true);
            if (mediaView != null) {
                mediaView.clearViews();
            }
        }
        // Registry entries are removed by session key even when no player was ever created.
        SessionRegistry.getInstance().removeSession(this.device.getSessionKey());
        PlayerRegistry.getInstance().unregister(this.device.getSessionKey());
        if (liveviewController != null) {
            liveviewController = null;
        }
        // Static call, so audio readiness is cleared at class level rather than for this fragment
        // alone.
        PlayerSession.setAudioReady(false);
        if (obtevelMode) {
            this.stopObtevelMode();
        }
        this.releaseResources();
        if (tunnelManager != null) {
            tunnelManager.removeListener(this);
        }
        if (lullabyPanel != null) {
            lullabyPanel.release();
        }
    }
}
