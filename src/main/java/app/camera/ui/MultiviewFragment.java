/*
 * Runs one page of a multi-camera live view, showing up to four devices, those at list positions
 * page×4 to page×4+3, in four player tiles. initViews binds each device to a tile and posts
 * staggered CHECKCONNECT messages to PlayerHandler; checkConnect and doConnect then either reuse
 * an open tunnel or ask the TunnelManager to open one. Both the reuse path and the READY event in
 * onEvent lead to handleConnectionReady, which builds or reuses a CameraController and
 * PlayerController from the shared registries and starts video on the matching tile. Tunnel errors
 * from onEvent and player errors from the MydlinkCamPlayer callbacks become PlayerEvent messages
 * for MessageHandler, keyed by device id, which shows a message and either stops the stream or
 * resets the tunnel. Per-tile flags track connecting, ready and playing state, mIsPause blocks
 * callbacks after onPause, and goBack with onStreamStopped tells the pager listener when the page
 * may be destroyed.
 */
package app.camera.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drarano.mydlinkplus.R;
import app.tunnel2.TunnelWorker;
import app.tunnel.TunnelListener;
import app.tunnel.TunnelManager;
import app.tunnel.config.TunnelConfig;
import app.obtevel.control.CameraController;
import app.http.client.ConnectionConfig;
import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.camera.model.PlayerEvent;
import app.camera.model.PlayerSession;
import app.camera.stream.PlayerController;
import app.camera.stream.PlayerRegistry;
import app.camera.stream.SessionRegistry;
import app.ui.base.BaseActivity;
import app.logging.Logger;

import com.drarano.media.ui.MediaView;
import com.drarano.mydlink.fragment.view.MydlinkCamPlayer;

import java.lang.ref.WeakReference;

/**
 * Receives tunnel state changes through TunnelListener.onEvent and per-tile player callbacks
 * through PlayerListener; bindPlayer registers the fragment as each tile's listener, and initViews
 * adds it to the TunnelManager.
 */
public class MultiviewFragment extends Fragment
        implements TunnelListener, MydlinkCamPlayer.PlayerListener {

    /**
     * Used by every log call here, including those made from the two static handler classes.
     */
    private static String TAG = "CamMultiview";

    /**
     * PageCallback
     */
    private CamMultiviewFragment.PagerListener m_oCallback;

    /**
     * AppSettings
     */
    private AppSettings m_oCameraData;

    /**
     * CamPlayer
     */
    MydlinkCamPlayer m_oCamPlayer1,
            m_oCamPlayer2,
            m_oCamPlayer3,
            m_oCamPlayer4;

    /**
     * MyDevice
     */
    PlaybackState m_MyDevice1,
            m_MyDevice2,
            m_MyDevice3,
            m_MyDevice4,
            m_MyActive;

    /**
     * VideoView
     */
    private MediaView mVideoView1, mVideoView2, mVideoView3, mVideoView4;

    /**
     * PlayerFrame
     */
    private LinearLayout playerFrame1, playerFrame2, playerFrame3, playerFrame4;

    /**
     * Dummy
     */
    private LinearLayout dummyFrame1, dummyFrame2, dummyFrame3, dummyFrame4;

    /**
     * Taken from the camera settings in initViews and null until initViews gets past its page
     * check, so onPause, stopAllDevices and stopDevice test it for null; doConnect uses it
     * unchecked, so connecting must only begin after initViews has set it.
     */
    private TunnelManager mTunnelMgr;

    /**
     * mIsPause is set by onPause and by initViews when this page is not the active one; while it
     * is true, handleConnectionReady, onEvent, onConnectionEvent and onFrameReady return at once,
     * and onResume only rebuilds the page when it is true. mIsDestroy is set by goBack so that
     * onStreamStopped posts READYTODESTROY and onDestroy skips a second stopAllDevices.
     */
    private boolean mIsPause = false, mIsDestroy = false;
    // Tiles whose stream the relay's time limit stopped: the stopped stream's errors are none to show.
    private final java.util.Set<Integer> stopRequested = new java.util.HashSet<Integer>();

    /**
     * nPage comes from the fragment arguments and nActivePage from the activity's data manager;
     * the page index times four is the first playlist index this page shows, e.g. page 2 shows
     * entries 8 to 11.
     */
    private int nActivePage = 0, nPage = 0;
    /**
     * Per-slot "connecting" flags: checkConnect sets a slot's flag through setSlotConnecting, and
     * initViews and stopAllDevices clear them. initViews clears all four just before reading them,
     * so each occupied slot gets its CHECKCONNECT message there.
     */
    private boolean aIsConnect1 = false, aIsConnect2 = false, aIsConnect3 = false, aIsConnect4 = false;
    /**
     * Per-slot ready flags: false means the tile is still starting up. initViews sets all four to
     * true and then false only for occupied slots, so an empty tile never holds the page back.
     * They turn true again on the first frame, on an error, for an offline device, or when the
     * privacy overlay is set. The four values go to the pager listener, and onPlayerReady acts
     * only when all four are true.
     */
    private boolean mCamReady1 = false, mCamReady2 = false, mCamReady3 = false, mCamReady4 = false;

    /**
     * Handler
     */
    final MessageHandler mMsgHandler = new MessageHandler(this);
    /**
     * Both handlers are built with the no-argument Handler constructor, so their messages run on
     * the looper of the thread that constructs the fragment; msg.what carries an Action ordinal
     * here and a device id in mMsgHandler.
     */
    final PlayerHandler mActionHandler = new PlayerHandler(this);

    /**
     * Reads the page index from the arguments set by newInstance; without arguments the page is 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** Pass in arguments between fragments */
        nPage = getArguments() != null ? getArguments().getInt("page") : 0;
    }

    /**
     * Caches the four tile frames, players and dummy overlays for the slot-indexed code below,
     * resets the pause and destroy flags, and starts a worker thread with InitViewsRunnable before
     * the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** Inflate layout & get view */
        View view = inflater.inflate(R.layout.cam_multiview, container, false);

        playerFrame1 = (LinearLayout) view.findViewById(R.id.layoutPlayer1);
        playerFrame2 = (LinearLayout) view.findViewById(R.id.layoutPlayer2);
        playerFrame3 = (LinearLayout) view.findViewById(R.id.layoutPlayer3);
        playerFrame4 = (LinearLayout) view.findViewById(R.id.layoutPlayer4);

        m_oCamPlayer1 = (MydlinkCamPlayer) view.findViewById(R.id.camPlayer1);
        m_oCamPlayer2 = (MydlinkCamPlayer) view.findViewById(R.id.camPlayer2);
        m_oCamPlayer3 = (MydlinkCamPlayer) view.findViewById(R.id.camPlayer3);
        m_oCamPlayer4 = (MydlinkCamPlayer) view.findViewById(R.id.camPlayer4);

        dummyFrame1 = (LinearLayout) view.findViewById(R.id.layoutDummy1);
        dummyFrame2 = (LinearLayout) view.findViewById(R.id.layoutDummy2);
        dummyFrame3 = (LinearLayout) view.findViewById(R.id.layoutDummy3);
        dummyFrame4 = (LinearLayout) view.findViewById(R.id.layoutDummy4);

        /** Init flag */
        mIsPause = false;
        // Cleared here because a view recreated after goBack would otherwise make onDestroy skip
        // stopAllDevices and onStreamStopped post READYTODESTROY.
        mIsDestroy = false;

        /** Load Frames */
        new Thread(new InitViewsRunnable(this)).start();

        return view;
    }

    /**
     * When goBack has already run stopAllDevices, mIsDestroy is true and the teardown is not
     * repeated.
     */
    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy", "nPage "+nPage);
        if (!mIsDestroy) stopAllDevices();
        super.onDestroy();
    }

    /**
     * Leaves sessions, player registrations and tunnels in place, because stopDevice is not called
     * here, so that doConnect can find the existing connection on resume. Only the four streams
     * are stopped, with false where stopAllDevices passes true.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause", "nPage "+nPage);
        mIsPause = true;

        // The dummy frames are made visible over every tile while paused; initViews hides them
        // again (GONE) only for slots that get a device.
        dummyFrame1.setVisibility(View.VISIBLE);
        dummyFrame2.setVisibility(View.VISIBLE);
        dummyFrame3.setVisibility(View.VISIBLE);
        dummyFrame4.setVisibility(View.VISIBLE);

        /** TunnelMgr removeListener */
        if( mTunnelMgr != null ) mTunnelMgr.removeListener(this);

        /** PlayerSession Global Variable */
        PlayerSession.setAudioReady(false);

        /** Clear Audio Button Background */
        updatePlayersOnUi();

        /** Stop Player */
        if( m_oCamPlayer1 != null ) m_oCamPlayer1.stopStream(false);
        if( m_oCamPlayer2 != null ) m_oCamPlayer2.stopStream(false);
        if( m_oCamPlayer3 != null ) m_oCamPlayer3.stopStream(false);
        if( m_oCamPlayer4 != null ) m_oCamPlayer4.stopStream(false);
    }

    /**
     * On the first resume after onCreateView mIsPause is still false, so the start comes from the
     * thread launched in onCreateView; only a resume after onPause, or after initViews found the
     * page inactive, starts InitViewsRunnable2.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mIsPause) {
            Logger.info(TAG, "onResume", "nPage "+nPage);
            mIsPause = false;
            mIsDestroy = false;

            /** Init Views */
            new Thread(new InitViewsRunnable2(this)).start();
        }
    }

    /**
     * Only forwards to the base class; whether this page plays is decided by comparing nPage with
     * nActivePage in initViews.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Connects one device, reusing an open tunnel when the manager has both a connection and its
     * info for the id. In that case it copies the endpoint data into the device, maps LOCAL and
     * REMOTE to the matching connection types and every other status to RELAY, and goes straight
     * to handleConnectionReady. Otherwise it converts the device to a TunnelConfig and calls
     * connect; the result arrives later through onEvent.
     */
    private void doConnect(PlaybackState mDeviceObj) {

        if(mDeviceObj == null) return;
        Logger.info(TAG, "doConnect", "id " + mDeviceObj.getId());
        // A Relay_Limit_Timeout adds the id so that the stream errors following that stop are
        // hidden; a new connection attempt removes it, so errors from this attempt are shown
        // again.
        stopRequested.remove(mDeviceObj.getId());

        //checkConnection
        if (mTunnelMgr.getConnection(mDeviceObj.getId()) != null) {

            TunnelManager.ConnectionInfo connInfo =
                    mTunnelMgr.getConnectionInfo(mDeviceObj.getId());

            if (connInfo != null) {
                Logger.debug(TAG, "doConnect", "tunnel found "+mDeviceObj.getId());

                /** Parse Connection Info */
                mDeviceObj.setIp(connInfo.getIp());
                // The READY branch of onEvent fills the same three values; handleConnectionReady
                // reads getPosition as the HTTPS port and getLength as the controller timeout.
                mDeviceObj.setLocalIp(connInfo.allocatePort(1));
                mDeviceObj.setPosition(connInfo.allocatePort(2));
                mDeviceObj.setLength(connInfo.allocateSecondPort(1));
                mDeviceObj.setFlags(connInfo.getFlags());

                TunnelWorker.TunnelState type = connInfo.getStatus();
                if (type == TunnelWorker.TunnelState.LOCAL)
                    mDeviceObj.setConnType(TunnelWorker.TunnelConnType.TUNNEL_CONN_TYPE_LOCAL);
                else if (type == TunnelWorker.TunnelState.REMOTE)
                    mDeviceObj.setConnType(TunnelWorker.TunnelConnType.TUNNEL_CONN_TYPE_REMOTE);
                else
                    mDeviceObj.setConnType(TunnelWorker.TunnelConnType.TUNNEL_CONN_TYPE_RELAY); /** RELAY */

                // Returning here skips tunnel creation, so no second tunnel is opened for a device
                // that already has one.
                handleConnectionReady(mDeviceObj);
                return;
            }
        }

        //createTunnel
        //connect
        Logger.debug(TAG, "doConnect", "createTunnel "+mDeviceObj.getId());
        //Convert Camera content
        TunnelConfig mMyDevice = toTunnelDevice(mDeviceObj);
        //Create and cached the Tunnel connectionObj
        mTunnelMgr.connect(mMyDevice, true);
    }

    /**
     * Returns without work while paused. HTTPS is chosen for local, remote and relay connections
     * when the flags include value 2, e.g. flags 6 gives 6 & 2 = 2 and HTTPS, while flags 5 gives
     * 0 and HTTP. For relay only, a per-device boolean in the "IsHttps" preferences, keyed by the
     * device id and defaulting to true, forces HTTP when it is false. Any other connection type
     * leaves HTTP.
     */
    private void handleConnectionReady(PlaybackState oDeviceObj) {

        if (mIsPause) return;

        /** Log */
        Logger.info(TAG, "handleConnectionReady", "id " + oDeviceObj.getId());

        boolean isHttps = false;
        if (oDeviceObj.getConnType() == TunnelWorker.TunnelConnType.TUNNEL_CONN_TYPE_LOCAL ||
                oDeviceObj.getConnType() == TunnelWorker.TunnelConnType.TUNNEL_CONN_TYPE_REMOTE ||
                oDeviceObj.getConnType() == TunnelWorker.TunnelConnType.TUNNEL_CONN_TYPE_RELAY) {
            /** Bit 2 of the device flags marks HTTPS support */
            if ((oDeviceObj.getFlags() & 2) != 0) {
                isHttps = true;
            }
            if (oDeviceObj.getConnType() == TunnelWorker.TunnelConnType.TUNNEL_CONN_TYPE_RELAY) {
                // If the fragment is detached, getActivity() returns null and the call throws; the
                // catch then keeps the flag-based choice.
                try {
                    boolean isMultipleLogin = false;
                    SharedPreferences preferences = getActivity().getSharedPreferences("IsHttps", Context.MODE_PRIVATE);
                    isMultipleLogin = preferences.getBoolean(String.valueOf(oDeviceObj.getId()), true);
                    if (!isMultipleLogin) {
                        Logger.debug("tagsecurity", "", "get prefs, mIsHttps=" + isMultipleLogin);
                        isHttps = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The host and HTTPS port come from the tunnel data copied into the device by doConnect or
        // onEvent, and the HTTP port comes from the device itself.
        ConnectionConfig mConnConfig = new ConnectionConfig();
        mConnConfig.host = oDeviceObj.getIp();
        mConnConfig.httpPort = oDeviceObj.getHttpPort();
        mConnConfig.httpsPort = oDeviceObj.getPosition();
        mConnConfig.username = "admin";
        mConnConfig.password = oDeviceObj.getPassword();
        mConnConfig.context = getActivity();
        mConnConfig.deviceModel = String.valueOf(oDeviceObj.getId());
        /** httpIsEnabled, httpsIsEnabled */
        if (isHttps) {
            mConnConfig.protocol = ConnectionConfig.Protocol.ONLY_HTTPS;
        } else {
            mConnConfig.protocol = ConnectionConfig.Protocol.ONLY_HTTP;
        }

        // Controllers are cached per session key, so a reconnect reuses the existing one; only a
        // missing controller is created, configured and stored, and stopDevice removes it again.
        CameraController oCamCtrl =
                SessionRegistry.getInstance().getSession(oDeviceObj.getSessionKey());

        /** Check if session exists */
        if (oCamCtrl == null) {
            /** New Camera Controller */
            oCamCtrl = new CameraController(mConnConfig, oDeviceObj.getTunnelDevice());
            oCamCtrl.setTimeout(oDeviceObj.getLength());
            oCamCtrl.setListener(oDeviceObj.buffer);
            oCamCtrl.setListener(oDeviceObj.getBuffer());
            SessionRegistry.getInstance().putSession(oDeviceObj.getSessionKey(), oCamCtrl);
        }

        // The player controller is looked up by the same key. It is registered at the end of this
        // method whether it is new or reused, and stopDevice's unregister is the removal.
        PlayerController oCamPlayer =
                PlayerRegistry.getInstance().find(oDeviceObj.getSessionKey());

        if (oCamPlayer == null) {
            /** New PlayerController */
            oCamPlayer = new PlayerController(getActivity(), oDeviceObj, isHttps, mTunnelMgr);
            oCamPlayer.setDevice(oDeviceObj);
        }

        /** PlayerController OpenStream */

        if (m_MyDevice1 != null && m_MyDevice1.getId() == oDeviceObj.getId()) {
            m_oCamPlayer1.setDevice(m_MyDevice1);
            m_oCamPlayer1.setPlayerController(oCamPlayer);
            oCamPlayer.setMediaView(m_oCamPlayer1.getSurfaceView());

            boolean bIsVolume = true;
            if (m_MyDevice1.getId() == m_MyActive.getId()) bIsVolume = PlayerSession.isVideoReady();

            oCamPlayer.setVolume(bIsVolume);

            /** Start Video */
            startVideo(m_MyDevice1, oCamCtrl, m_oCamPlayer1);

        } else if (m_MyDevice2 != null && m_MyDevice2.getId() == oDeviceObj.getId()) {
            m_oCamPlayer2.setDevice(m_MyDevice2);
            m_oCamPlayer2.setPlayerController(oCamPlayer);
            oCamPlayer.setMediaView(m_oCamPlayer2.getSurfaceView());

            boolean bIsVolume = true;
            if (m_MyDevice2.getId() == m_MyActive.getId()) bIsVolume = PlayerSession.isVideoReady();

            oCamPlayer.setVolume(bIsVolume);

            /** Start Video */
            startVideo(m_MyDevice2, oCamCtrl, m_oCamPlayer2);

        } else if (m_MyDevice3 != null && m_MyDevice3.getId() == oDeviceObj.getId()) {
            m_oCamPlayer3.setDevice(m_MyDevice3);
            m_oCamPlayer3.setPlayerController(oCamPlayer);
            oCamPlayer.setMediaView(m_oCamPlayer3.getSurfaceView());

            boolean bIsVolume = true;
            if (m_MyDevice3.getId() == m_MyActive.getId()) bIsVolume = PlayerSession.isVideoReady();

            oCamPlayer.setVolume(bIsVolume);

            /** Start Video */
            startVideo(m_MyDevice3, oCamCtrl, m_oCamPlayer3);

        } else if (m_MyDevice4 != null && m_MyDevice4.getId() == oDeviceObj.getId()) {
            m_oCamPlayer4.setDevice(m_MyDevice4);
            m_oCamPlayer4.setPlayerController(oCamPlayer);
            oCamPlayer.setMediaView(m_oCamPlayer4.getSurfaceView());

            boolean bIsVolume = true;
            if (m_MyDevice4.getId() == m_MyActive.getId()) bIsVolume = PlayerSession.isVideoReady();

            oCamPlayer.setVolume(bIsVolume);

            /** Start Video */
            startVideo(m_MyDevice4, oCamCtrl, m_oCamPlayer4);

        }

        /** PlayerRegistry register controller */
        PlayerRegistry.getInstance().register(oDeviceObj.getSessionKey(), oCamPlayer);
    }

    /**
     * Loads the settings and active page from the activity's data manager. A fragment that is not
     * on the active page marks itself paused and stops there, so a later onResume retries.
     * Otherwise it switches the session to quad mode, hides all frames, resets the slot flags,
     * binds each occupied slot, attaches to the TunnelManager and schedules the connections.
     */
    private void initViews() {

        /** init Handler & objects */
        m_oCameraData = (AppSettings) ((BaseActivity)getActivity()).getDataManager().getData("id_camera_data");
        // The stored value is unboxed, so a missing "id_activepage" entry throws a
        // NullPointerException here.
        nActivePage = (Integer) ((BaseActivity)getActivity()).getDataManager().getData("id_activepage");
        // The active device is read back from the settings, where setActiveView stores it, so the
        // highlighted tile carries over between pages and rebuilds.
        m_MyActive = m_oCameraData.getPlayback();

        PlayerSession.getInstance(getActivity()).setViewMode(PlayerSession.ViewMode.Quad);
        PlayerSession.setRelayEnabled(m_oCameraData.isRelayEnabled());

        Logger.debug(TAG, "initViews", "nPage "+nPage+", nActivePage "+nActivePage);

        /**
         *  Get Current Page
         */
        if (nPage != nActivePage) {
            mIsPause = true;
            return;
        }

        /** Load Frames */
        playerFrame1.setVisibility(View.INVISIBLE);
        playerFrame2.setVisibility(View.INVISIBLE);
        playerFrame3.setVisibility(View.INVISIBLE);
        playerFrame4.setVisibility(View.INVISIBLE);

        aIsConnect1 = false;
        aIsConnect2 = false;
        aIsConnect3 = false;
        aIsConnect4 = false;
        mCamReady1 = true;
        mCamReady2 = true;
        mCamReady3 = true;
        mCamReady4 = true;

        // Example: on page 1 with six devices, slots 1 and 2 get entries 4 and 5, while slots 3
        // and 4 fail the size checks, keep their frames invisible and keep ready = true.
        int camera_id = nPage * 4;

        if (camera_id < m_oCameraData.getPlaybackList().size()) {

            // A null list entry leaves the slot without a device, and its frame stays invisible.
            m_MyDevice1 = m_oCameraData.getPlaybackList().get(camera_id + 0);

            if (m_MyDevice1 != null) {
                Logger.debug(TAG, "initViews", "START " + camera_id + ", " + m_MyDevice1.getId());
                // The slot stays locked until onFrameReady, an error path, the offline check or
                // setPrivacyMode sets it ready again.
                mCamReady1 = false;  /* LOCK Callback for Video ready */

                playerFrame1.setVisibility(View.VISIBLE);
                dummyFrame1.setVisibility(View.GONE);

                /** init Cam View */
                bindPlayer(m_oCamPlayer1, mVideoView1, m_MyDevice1);
                // The tile whose device matches the stored active device is highlighted, which
                // also applies the volume and audio rules in refreshViewStates.
                if (m_MyDevice1.getId() == m_MyActive.getId()) {
                    setActiveView(m_MyDevice1);
                }
            }
        }

        if ((camera_id + 1) < m_oCameraData.getPlaybackList().size()) {

            m_MyDevice2 = m_oCameraData.getPlaybackList().get(camera_id + 1);

            if (m_MyDevice2 != null) {
                Logger.debug(TAG, "initViews", "START " + camera_id + ", " + m_MyDevice2.getId());
                mCamReady2 = false; /* LOCK Callback for Video ready */

                playerFrame2.setVisibility(View.VISIBLE);
                dummyFrame2.setVisibility(View.GONE);

                /** init Cam View */
                bindPlayer(m_oCamPlayer2, mVideoView2, m_MyDevice2);
                if (m_MyDevice2.getId() == m_MyActive.getId()) {
                    setActiveView(m_MyDevice2);
                }
            }
        }

        if ((camera_id + 2) < m_oCameraData.getPlaybackList().size()) {

            m_MyDevice3 = m_oCameraData.getPlaybackList().get(camera_id + 2);
            if (m_MyDevice3 != null) {
                Logger.debug(TAG, "initViews", "START " + camera_id + ", " + m_MyDevice3.getId());
                mCamReady3 = false; /* LOCK Callback for Video ready */

                playerFrame3.setVisibility(View.VISIBLE);
                dummyFrame3.setVisibility(View.GONE);

                bindPlayer(m_oCamPlayer3, mVideoView3, m_MyDevice3);
                if (m_MyDevice3.getId() == m_MyActive.getId()) {
                    setActiveView(m_MyDevice3);
                }
            }
        }

        if ((camera_id + 3) < m_oCameraData.getPlaybackList().size()) {

            m_MyDevice4 = m_oCameraData.getPlaybackList().get(camera_id + 3);

            if (m_MyDevice4 != null) {
                Logger.debug(TAG, "initViews", "START " + camera_id + ", " + m_MyDevice4.getId());
                mCamReady4 = false; /* LOCK Callback for Video ready */

                playerFrame4.setVisibility(View.VISIBLE);
                dummyFrame4.setVisibility(View.GONE);

                /** init Cam View */
                bindPlayer(m_oCamPlayer4, mVideoView4, m_MyDevice4);
                if (m_MyDevice4.getId() == m_MyActive.getId()) {
                    setActiveView(m_MyDevice4);
                }
            }
        }

        /** Tunnel Manager */
        mTunnelMgr = m_oCameraData.getPlayer();
        mTunnelMgr.addListener(this);

        /**
         *
         *  connect(), staggered per slot
         *
         */
        if (m_MyDevice1 != null && !aIsConnect1) {
            Handler handler = mActionHandler;
            handler.sendMessageDelayed(handler.obtainMessage(Action.CHECKCONNECT.ordinal(), m_MyDevice1), 1000);

        }

        if (m_MyDevice2 != null && !aIsConnect2) {
            Handler handler = mActionHandler;
            handler.sendMessageDelayed(handler.obtainMessage(Action.CHECKCONNECT.ordinal(), m_MyDevice2), 3000);

        }

        if (m_MyDevice3 != null && !aIsConnect3) {
            Handler handler = mActionHandler;
            handler.sendMessageDelayed(handler.obtainMessage(Action.CHECKCONNECT.ordinal(), m_MyDevice3), 5000);

        }

        if (m_MyDevice4 != null && !aIsConnect4) {
            Handler handler = mActionHandler;
            handler.sendMessageDelayed(handler.obtainMessage(Action.CHECKCONNECT.ordinal(), m_MyDevice4), 7000);

        }
    }

    /**
     * Removes the tunnel listener first so that no tunnel events reach the page while it is torn
     * down. It then stops the four streams with true, releases each slot's session and player
     * registration, closes every tunnel except the active device's (in stopDevice), and clears the
     * connecting flags. The slot devices themselves are kept.
     */
    private void stopAllDevices() {

        /** Remove Tunnel Listener */
        if( mTunnelMgr != null ) mTunnelMgr.removeListener(this);

        /** Stop Player */
        if( m_oCamPlayer1 != null ) m_oCamPlayer1.stopStream(true);
        if( m_oCamPlayer2 != null ) m_oCamPlayer2.stopStream(true);
        if( m_oCamPlayer3 != null ) m_oCamPlayer3.stopStream(true);
        if( m_oCamPlayer4 != null ) m_oCamPlayer4.stopStream(true);

        if( m_MyDevice1 != null ) { stopDevice(m_MyDevice1); aIsConnect1 = false; }
        if( m_MyDevice2 != null ) { stopDevice(m_MyDevice2); aIsConnect2 = false; }
        if( m_MyDevice3 != null ) { stopDevice(m_MyDevice3); aIsConnect3 = false; }
        if( m_MyDevice4 != null ) { stopDevice(m_MyDevice4); aIsConnect4 = false; }
    }

    /**
     * Sets each slot's volume: tiles that are not active get true, and the active tile gets
     * PlayerSession.isVideoReady(). Slots with no registered controller are skipped. setActiveView
     * calls this after every change of the active tile.
     */
    public void refreshViewStates() {

        if(m_MyDevice1 != null) {
            PlayerController oCamPlayer =
                    PlayerRegistry.getInstance().find(m_MyDevice1.getSessionKey());
            if(oCamPlayer != null) {
                boolean bIsVolume = true;
                if( m_MyDevice1.getId() == m_MyActive.getId() )
                    bIsVolume = PlayerSession.isVideoReady();
                oCamPlayer.setVolume(bIsVolume);
            }
        }

        if(m_MyDevice2 != null) {
            PlayerController oCamPlayer =
                    PlayerRegistry.getInstance().find(m_MyDevice2.getSessionKey());
            if (oCamPlayer != null) {
                boolean bIsVolume = true;
                if (m_MyDevice2.getId() == m_MyActive.getId())
                    bIsVolume = PlayerSession.isVideoReady();
                oCamPlayer.setVolume(bIsVolume);
            }
        }

        if(m_MyDevice3 != null) {
            PlayerController oCamPlayer =
                    PlayerRegistry.getInstance().find(m_MyDevice3.getSessionKey());
            if( oCamPlayer != null ) {
                boolean bIsVolume = true;
                if( m_MyDevice3.getId() == m_MyActive.getId() )
                    bIsVolume = PlayerSession.isVideoReady();

                oCamPlayer.setVolume(bIsVolume);
            }
        }

        if(m_MyDevice4 != null) {
            PlayerController oCamPlayer =
                    PlayerRegistry.getInstance().find(m_MyDevice4.getSessionKey());
            if( oCamPlayer != null ) {
                boolean bIsVolume = true;
                if( m_MyDevice4.getId() == m_MyActive.getId() )
                    bIsVolume = PlayerSession.isVideoReady();

                oCamPlayer.setVolume(bIsVolume);
            }
        }

        // As Listen in live view: Sound on plays the active tile's sound, which its first frame paused; off pauses it.
        PlayerController oActive = m_MyActive == null ? null : PlayerRegistry.getInstance().find(m_MyActive.getSessionKey());
        if (oActive != null) {
            if (PlayerSession.isVideoReady()) oActive.mute();
            else oActive.startAudioPlay();
        }
    }

    /**
     * Only stores the index; initViews reloads nActivePage from the data manager before its page
     * check.
     */
    public void setActivePage(int nPageIn) {
        nActivePage = nPageIn;
    }

    /**
     * The first slot whose device id matches gets the value; an id that belongs to no slot changes
     * nothing.
     */
    private void setSlotReady(int nDevId, boolean bIsReady) {
        if (m_MyDevice1 != null && m_MyDevice1.getId() == nDevId) {
            mCamReady1 = bIsReady;
        } else if (m_MyDevice2 != null && m_MyDevice2.getId() == nDevId) {
            mCamReady2 = bIsReady;
        } else if (m_MyDevice3 != null && m_MyDevice3.getId() == nDevId) {
            mCamReady3 = bIsReady;
        } else if (m_MyDevice4 != null && m_MyDevice4.getId() == nDevId) {
            mCamReady4 = bIsReady;
        }
    }

    /**
     * The page index goes into the arguments bundle, which the framework restores when it
     * recreates the fragment, and onCreate reads it back from there.
     */
    public static MultiviewFragment newInstance(int page) {
        MultiviewFragment pageFragment = new MultiviewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);

        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    /**
     * Set VideoView(1~4)
     */
    public void setVideoViews(MediaView videoView1, MediaView videoView2, MediaView videoView3, MediaView videoView4) {
        mVideoView1 = videoView1;
        mVideoView2 = videoView2;
        mVideoView3 = videoView3;
        mVideoView4 = videoView4;
    }

    /**
     * Convert PlaybackState to TunnelConfig
     */
    private TunnelConfig toTunnelDevice(PlaybackState oStart) {

        TunnelConfig mDevice = new TunnelConfig();
        mDevice.setUsername(oStart.getSessionKey());
        mDevice.setConnectTimeout(oStart.getId());
        mDevice.setLocalAddress(oStart.getLocalAddress());
        mDevice.setServerName(oStart.getServerName());
        mDevice.setProxyUrl(oStart.getProxyUrl());
        mDevice.setTunnelName(oStart.getRelayHost());
        mDevice.setSessionTimeout(oStart.getSessionTimeout());
        mDevice.setRelayHost(oStart.getRelayAddress());

        return mDevice;
    }

    /**
     * Prepares one tile for a device. It clears the device's stream callback, initializes the tile
     * in quad mode with PTZ off, makes this fragment its listener, removes the highlight and
     * message, and shows the spinner. An offline device instead gets the offline text and no
     * spinner; initViews still schedules it, and checkConnect then unlocks it without connecting.
     */
    private void bindPlayer(MydlinkCamPlayer oView1, MediaView oView2, PlaybackState oCam1) {

        if (oCam1 != null) {
            oCam1.setStreamCallback(null);
            oView1.init(oCam1, oView2, PlayerSession.ViewMode.Quad);
            oView1.setPtzViewEnable(false);
            oView1.setListener(this);
            oView1.setActive(false);
            oView1.setMessage(false, "");
            oView1.showSpinner(true);

            /** Device Offline */
            if (!oCam1.isOnline()) {
                oView1.showSpinner(false);
                oView1.setMessage(true, getString(R.string.offline));
            }
        }
    }

    /**
     * The player reports a lost connection: the slot is locked, the listener gets the new flags,
     * and DOCONNECT is posted with no delay, so doConnect reuses the tunnel if the manager still
     * holds it.
     */
    @Override
    public void onConnectionLost(MydlinkCamPlayer camPlayerView, PlaybackState devObj) {
        /** Lock Ready state */
        setSlotReady(devObj.getId(), false);
        if (m_oCallback != null) m_oCallback.onStartConnection(mCamReady1, mCamReady2, mCamReady3, mCamReady4);
        /** Reconnect */
        Handler handler = mActionHandler;
        handler.sendMessage(handler.obtainMessage(Action.DOCONNECT.ordinal(), devObj));
    }

    /**
     * Stops the matching tile's stream and then releases the device in stopDevice, which also
     * closes its tunnel unless it is the active device; the next doConnect therefore builds a new
     * controller and, for devices that are not active, a new tunnel.
     */
    private void resetTunnel(PlaybackState mTempObj) {

        Logger.info(TAG, "resetTunnel", "nPage "+nPage+", "+mTempObj.getId());

        if (m_MyDevice1 != null && m_MyDevice1.getId() == mTempObj.getId()) {
            if( m_oCamPlayer1 != null ) m_oCamPlayer1.stopStream(false);
        } else if (m_MyDevice2 != null && m_MyDevice2.getId() == mTempObj.getId()) {
            if( m_oCamPlayer2 != null ) m_oCamPlayer2.stopStream(false);
        } else if (m_MyDevice3 != null && m_MyDevice3.getId() == mTempObj.getId()) {
            if( m_oCamPlayer3 != null ) m_oCamPlayer3.stopStream(false);
        } else if (m_MyDevice4 != null && m_MyDevice4.getId() == mTempObj.getId()) {
            if( m_oCamPlayer4 != null ) m_oCamPlayer4.stopStream(false);
        }

        /** Release all resources */
        stopDevice(mTempObj);
    }

    /**
     * Per-slot "playing" flags: set by onFrameReady on the first frame and cleared by
     * onStreamStopped; goBack and onStreamStopped use "all four false" to decide when the page can
     * be destroyed.
     */
    private boolean aIsPlay1 = false, aIsPlay2 = false, aIsPlay3 = false, aIsPlay4 = false;

    /**
     * Clears the slot's playing flag. Once no slot is playing after goBack has set mIsDestroy, it
     * posts READYTODESTROY. Example: two tiles playing at goBack; the first stop leaves one flag
     * true, and the second makes all four false and posts the message.
     */
    @Override
    public void onStreamStopped(MydlinkCamPlayer camPlayerView, PlaybackState devObj) {

        Logger.debug(TAG, "onCamDestroy", "id " + devObj.getId()+", page "+nPage);

        if (m_MyDevice1 != null && m_MyDevice1.getId() == devObj.getId()) {
            aIsPlay1 = false;
        } else if (m_MyDevice2 != null && m_MyDevice2.getId() == devObj.getId()) {
            aIsPlay2 = false;
        } else if (m_MyDevice3 != null && m_MyDevice3.getId() == devObj.getId()) {
            aIsPlay3 = false;
        } else if (m_MyDevice4 != null && m_MyDevice4.getId() == devObj.getId()) {
            aIsPlay4 = false;
        }

        if (!aIsPlay1 && !aIsPlay2 && !aIsPlay3 && !aIsPlay4 && mIsDestroy) {
            Handler handler = mActionHandler;
            handler.sendMessage(handler.obtainMessage(Action.READYTODESTROY.ordinal(), null));
        }
    }

    /**
     * Detaches the stream callback and removes the session and player registrations for the
     * device's session key. m_MyActive must already be set, which initViews does.
     */
    private void stopDevice(PlaybackState oDev) {

        if(oDev == null) return;

        Logger.info(TAG, "stopAll", "nPage "+nPage+", "+oDev.getId());

        oDev.setStreamCallback(null);
        SessionRegistry.getInstance().removeSession(oDev.getSessionKey());
        PlayerRegistry.getInstance().unregister(oDev.getSessionKey());

        /** Keep the tunnel of the active device open */
        if( oDev.getId() != m_MyActive.getId() ) {
            if (mTunnelMgr != null) {
                mTunnelMgr.closeConnection(oDev.getId());
            }
        }
    }

    /**
     * Runs when a slot's delayed CHECKCONNECT comes due. It marks the slot as connecting; an
     * offline device is unlocked and reported with no connection attempt, while an online one is
     * reported still locked and DOCONNECT is posted.
     */
    private void checkConnect(PlaybackState oDevObj) {
        /** Lock Connecting */
        setSlotConnecting(oDevObj.getId(), true);
        if (!oDevObj.isOnline()) {
            /** Unlock Ready state */
            Logger.debug(TAG, "checkConnect", "offline "+oDevObj.getId());
            setSlotReady(oDevObj.getId(), true);

            if (m_oCallback != null) {
                m_oCallback.onStartConnection(mCamReady1, mCamReady2, mCamReady3, mCamReady4);
            }
        } else {
            Logger.debug(TAG, "checkConnect", "start connect "+oDevObj.getId());

            if (m_oCallback != null) {
                m_oCallback.onStartConnection(mCamReady1, mCamReady2, mCamReady3, mCamReady4);
            }

            Handler handler = mActionHandler;
            handler.sendMessage(handler.obtainMessage(Action.DOCONNECT.ordinal(), oDevObj));
        }
    }

    /**
     * Posts StatusRefreshTask to the UI thread; getActivity() must be non-null, so this is only
     * safe while the fragment is attached.
     */
    public void updatePlayersOnUi() {
        getActivity().runOnUiThread(new StatusRefreshTask(this));
    }

    /**
     * True only for ids held by one of this page's four slots; onEvent and MessageHandler use it
     * to drop events for devices on other pages.
     */
    private boolean isDeviceValid(int nDevId) {
        if ((m_MyDevice1 != null && m_MyDevice1.getId() == nDevId) ||
                (m_MyDevice2 != null && m_MyDevice2.getId() == nDevId) ||
                (m_MyDevice3 != null && m_MyDevice3.getId() == nDevId) ||
                (m_MyDevice4 != null && m_MyDevice4.getId() == nDevId)) {
            return true;
        }
        Logger.debug(TAG, "isDeviceValid", "Not my device!!! "+nDevId);
        return false;
    }

    /**
     * Tunnel events are ignored while paused and for devices not on this page. eventInfo is cast
     * to TunnelInfo, and a failed cast, like any other exception, is logged by the catch below.
     * Each state except READY unlocks the slot, reports the flags, and posts a PlayerEvent with
     * the device id as msg.what.
     */
    @Override
    public void onEvent(int nDevId, Object eventInfo) {

        if( mIsPause ) return;

        try {

            if( !isDeviceValid(nDevId) ) return;

            TunnelManager.TunnelInfo tunnelInfo = (TunnelManager.TunnelInfo) eventInfo;
            if (tunnelInfo != null) {
                switch (tunnelInfo.getConnState()) {

                    // The matching slot takes its flags and connection type from the event and its
                    // endpoint from the manager's connection info. If the manager has no info for
                    // the id, nothing starts and the slot stays locked.
                    case TUNNEL_CONN_STATE_READY: {
                        Logger.debug(TAG, "onEventRcv", "TUNNEL_CONN_STATE_READY "+nDevId);
                        Logger.debug(TAG, "onEventRcv", "getType "+tunnelInfo.getConnType());
                        Logger.debug(TAG, "onEventRcv", "getCap "+tunnelInfo.getDevice().getSessionTimeout());

                        if (m_MyDevice1 != null && m_MyDevice1.getId() == nDevId) {

                            m_MyDevice1.setFlags(tunnelInfo.getDevice().getSessionTimeout());
                            m_MyDevice1.setConnType(tunnelInfo.getConnType());

                            TunnelManager.ConnectionInfo oConnObj = mTunnelMgr.getConnectionInfo(m_MyDevice1.getId());
                            if (oConnObj != null) {
                                m_MyDevice1.setIp(oConnObj.getIp());
                                m_MyDevice1.setLocalIp(oConnObj.allocatePort(1));
                                m_MyDevice1.setPosition(oConnObj.allocatePort(2));
                                m_MyDevice1.setLength(oConnObj.allocateSecondPort(1));

                                handleConnectionReady(m_MyDevice1);
                            }

                        } else if (m_MyDevice2 != null && m_MyDevice2.getId() == nDevId) {

                            m_MyDevice2.setFlags(tunnelInfo.getDevice().getSessionTimeout());
                            m_MyDevice2.setConnType(tunnelInfo.getConnType());

                            TunnelManager.ConnectionInfo oConnObj = mTunnelMgr.getConnectionInfo(m_MyDevice2.getId());
                            if (oConnObj != null) {
                                m_MyDevice2.setIp(oConnObj.getIp());
                                m_MyDevice2.setLocalIp(oConnObj.allocatePort(1));
                                m_MyDevice2.setPosition(oConnObj.allocatePort(2));
                                m_MyDevice2.setLength(oConnObj.allocateSecondPort(1));

                                handleConnectionReady(m_MyDevice2);
                            }

                        } else if (m_MyDevice3 != null && m_MyDevice3.getId() == nDevId) {

                            m_MyDevice3.setFlags(tunnelInfo.getDevice().getSessionTimeout());
                            m_MyDevice3.setConnType(tunnelInfo.getConnType());

                            TunnelManager.ConnectionInfo oConnObj = mTunnelMgr.getConnectionInfo(m_MyDevice3.getId());
                            if (oConnObj != null) {
                                m_MyDevice3.setIp(oConnObj.getIp());
                                m_MyDevice3.setLocalIp(oConnObj.allocatePort(1));
                                m_MyDevice3.setPosition(oConnObj.allocatePort(2));
                                m_MyDevice3.setLength(oConnObj.allocateSecondPort(1));

                                handleConnectionReady(m_MyDevice3);
                            }

                        } else if (m_MyDevice4 != null && m_MyDevice4.getId() == nDevId) {

                            m_MyDevice4.setFlags(tunnelInfo.getDevice().getSessionTimeout());
                            m_MyDevice4.setConnType(tunnelInfo.getConnType());

                            TunnelManager.ConnectionInfo oConnObj = mTunnelMgr.getConnectionInfo(m_MyDevice4.getId());
                            if (oConnObj != null) {
                                m_MyDevice4.setIp(oConnObj.getIp());
                                m_MyDevice4.setLocalIp(oConnObj.allocatePort(1));
                                m_MyDevice4.setPosition(oConnObj.allocatePort(2));
                                m_MyDevice4.setLength(oConnObj.allocateSecondPort(1));

                                handleConnectionReady(m_MyDevice4);
                            }

                        }
                    }
                    break;
                    // Each listed error code becomes a PlayerEvent; the generic relay failure and
                    // ESTABLISH_FAIL both map to Tunnel_Establish_Fail, and codes not listed post
                    // nothing after the unlock.
                    case TUNNEL_CONN_STATE_ERROR: {
                        Logger.debug(TAG, "onEventRcv", "TUNNEL_CONN_STATE_ERROR "+nDevId);

                        /** Unlock Ready state */
                        setSlotReady(nDevId, true);
                        if (m_oCallback != null) {
                            m_oCallback.onStartConnection(mCamReady1, mCamReady2, mCamReady3, mCamReady4);
                        }

                        if (tunnelInfo.getErrorCode() == TunnelWorker.TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT) {
                            mMsgHandler.sendMessage(mMsgHandler.obtainMessage(nDevId, PlayerEvent.Tunnel_Establish_Time_Out));
                        } else if (tunnelInfo.getErrorCode() == TunnelWorker.TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_UNEXPECTED_CONTENT) {
                            mMsgHandler.sendMessage(mMsgHandler.obtainMessage(nDevId, PlayerEvent.Tunnel_Unexpected_Content));
                        } else if (tunnelInfo.getErrorCode() == TunnelWorker.TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_ESTABLISH_FAIL) {
                            mMsgHandler.sendMessage(mMsgHandler.obtainMessage(nDevId, PlayerEvent.Tunnel_Establish_Fail));
                        } else if (tunnelInfo.getErrorCode() == TunnelWorker.TunnelErrorCode.TUNNEL_ERROR_CODE_MAX_USERS) {
                            mMsgHandler.sendMessage(mMsgHandler.obtainMessage(nDevId, PlayerEvent.Tunnel_Maximum_Connections));
                        } else if (tunnelInfo.getErrorCode() == TunnelWorker.TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_INVALID_INFORMATION_1) {
                            mMsgHandler.sendMessage(mMsgHandler.obtainMessage(nDevId, PlayerEvent.Tunnel_Invalid_Information_1));
                        } else if (tunnelInfo.getErrorCode() == TunnelWorker.TunnelErrorCode.TUNNEL_ERROR_CODE_DEVICE_NOT_READY) {
                            mMsgHandler.sendMessage(mMsgHandler.obtainMessage(nDevId, PlayerEvent.Tunnel_Device_Not_Ready));
                        } else if (tunnelInfo.getErrorCode() == TunnelWorker.TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER) {
                            mMsgHandler.sendMessage(mMsgHandler.obtainMessage(nDevId, PlayerEvent.Tunnel_Establish_Fail));
                        } else if (tunnelInfo.getErrorCode() == TunnelWorker.TunnelErrorCode.TUNNEL_ERROR_CODE_RELAY_SERVER_FULL) {
                            mMsgHandler.sendMessage(mMsgHandler.obtainMessage(nDevId, PlayerEvent.Tunnel_Server_Full));
                        } else if (tunnelInfo.getErrorCode() == TunnelWorker.TunnelErrorCode.TUNNEL_ERROR_CODE_DEVICE_NOT_READY_TUNNEL_MSG_NOT_SENT) {
                            mMsgHandler.sendMessage(mMsgHandler.obtainMessage(nDevId, PlayerEvent.Tunnel_Msg_Not_Sent));
                        }
                    }
                    break;
                    // A closed tunnel is reported like a connect timeout, so MessageHandler shows
                    // the generic cannot-connect text and resets the tunnel.
                    case TUNNEL_CONN_STATE_CLOSED: {
                        Logger.debug(TAG, "onEventRcv", "TUNNEL_CONN_STATE_CLOSED "+nDevId);

                        /** Unlock Ready state */
                        setSlotReady(nDevId, true);
                        if (m_oCallback != null) {
                            m_oCallback.onStartConnection(mCamReady1, mCamReady2, mCamReady3, mCamReady4);
                        }

                        mMsgHandler.sendMessage(mMsgHandler.obtainMessage(nDevId, PlayerEvent.Tunnel_Establish_Time_Out));
                    }
                    break;
                    // Reported as Tunnel_Device_Not_Ready, which MessageHandler treats like the
                    // other tunnel errors.
                    case TUNNEL_CONN_STATE_NOT_READY: {
                        Logger.debug(TAG, "onEventRcv", "TUNNEL_CONN_STATE_NOT_READY "+nDevId);

                        /** Unlock Ready state */
                        setSlotReady(nDevId, true);
                        if (m_oCallback != null) {
                            m_oCallback.onStartConnection(mCamReady1, mCamReady2, mCamReady3, mCamReady4);
                        }

                        mMsgHandler.sendMessage(mMsgHandler.obtainMessage(nDevId, PlayerEvent.Tunnel_Device_Not_Ready));
                    }
                    break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, "onEventRcv", "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Sets mIsDestroy and releases every device. With nothing playing, READYTODESTROY is posted at
     * once. Otherwise the flag is set before stopAllDevices, so each onStreamStopped after the
     * stops sees it, and the last one posts the message.
     */
    public void goBack() {
        Logger.info(TAG, "goBack", "nPage "+nPage);

        if( !aIsPlay1 && !aIsPlay2 && !aIsPlay3 && !aIsPlay4 ) {
            stopAllDevices();
            mIsDestroy = true;
            Handler handler = mActionHandler;
            handler.sendMessage(handler.obtainMessage(Action.READYTODESTROY.ordinal(), null));

        } else {
            mIsDestroy = true;
            stopAllDevices();
        }
    }

    /**
     * Same slot matching as setSlotReady, applied to the connecting flags.
     */
    private void setSlotConnecting(int nDevId, boolean bIsConnect) {
        if (m_MyDevice1 != null && m_MyDevice1.getId() == nDevId) {
            aIsConnect1 = bIsConnect;
        } else if (m_MyDevice2 != null && m_MyDevice2.getId() == nDevId) {
            aIsConnect2 = bIsConnect;
        } else if (m_MyDevice3 != null && m_MyDevice3.getId() == nDevId) {
            aIsConnect3 = bIsConnect;
        } else if (m_MyDevice4 != null && m_MyDevice4.getId() == nDevId) {
            aIsConnect4 = bIsConnect;
        }
    }

    /**
     * Posts HIDE_PRIVACYMODE first; when handled, setPrivacyMode hides the overlay and also
     * unlocks the slot. It then asks the controller for system settings with a PrivacyModeCallback
     * for this tile. If either step throws, releasePlayer calls startLiveview on the tile.
     */
    protected void startVideo(PlaybackState oDev, CameraController oCamCtrl, MydlinkCamPlayer oPlayer) {
        if (oCamCtrl != null && oPlayer != null) {
            try {
                mMsgHandler.sendMessage(mMsgHandler.obtainMessage(oDev.getId(), PlayerEvent.HIDE_PRIVACYMODE));
                oCamCtrl.fetchSystemSettings(new PrivacyModeCallback(this, oPlayer, oDev));
            } catch (Exception e) {
                releasePlayer(oPlayer);
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls startLiveview on the given tile; used by startVideo when fetching the settings throws.
     */
    void releasePlayer(MydlinkCamPlayer oPlayer) {
        if (oPlayer != null) {
            oPlayer.startLiveview();
        }
    }

    /*
     * Handles player and tunnel events for the device slots.
     */
    static class MessageHandler extends Handler {

        private final WeakReference<MultiviewFragment> mView;

        public MessageHandler(MultiviewFragment page) {
            mView = new WeakReference<MultiviewFragment>(page);
        }

        @Override
        public void handleMessage(Message msg) {

            Logger.debug(TAG, "mMsgHandler ", "Handler "+((PlayerEvent) msg.obj).name());

            try {
                MultiviewFragment.MessageHandler mThis = this;
                MultiviewFragment fragment = mThis.mView.get();
                if (fragment != null) {
                    int nDevId = msg.what;
                    if (!fragment.isDeviceValid(nDevId)) return;

                    switch ((PlayerEvent) msg.obj) {

                        // Shows the user-limit text and resets the tunnel (true), releasing the
                        // session and closing it unless the device is active.
                        case Tunnel_Maximum_Connections: {
                            fragment.showConnectError(nDevId, true, fragment.getString(R.string.MSI_EVENT_TUNNEL_EXCEED_MAX_CONNS)); //User limit reached
                        }
                        break;
                        // Network and tunnel failures all show the same cannot-connect text and
                        // reset the tunnel.
                        case NO_INTERNET:
                        case AIRPLANE_MODE:
                        case WaitView_Timeout:
                        case Tunnel_Server_Full:
                        case Tunnel_Msg_Not_Sent:
                        case Tunnel_Invalid_Information_1:
                        case Tunnel_Unexpected_Content:
                        case Tunnel_Device_Not_Ready:
                        case Tunnel_Establish_Time_Out:
                        case Tunnel_Establish_Fail: {
                            Logger.debug(TAG, "mMsgHandler", "tunnel error "+nDevId);
                            fragment.showConnectError(nDevId, true, fragment.getString(R.string.could_not_connect_device_content)); //cannot connect device
                        }
                        break;
                        // Stream errors are skipped for a tile whose stream was stopped by the
                        // relay limit; otherwise only the stream stops (false) and the tunnel
                        // stays open.
                        case Stream_Video_Time_Out:
                        case Stream_Video_Unexpected_Header:
                        case Stream_Video_Unexpected_Content:
                        case Stream_Video_Init_Fail:
                        case Stream_Video_Error: {
                            if (fragment.stopRequested.contains(nDevId)) break;
                            Logger.debug(TAG, "mMsgHandler", "stream error "+nDevId);
                            fragment.showConnectError(nDevId, false, fragment.getString(R.string.MSI_EVENT_CAM_CONFIG_ERROR)); //Camera config error
                        }
                        break;
                        // The id is recorded before the timeout text is shown, so the stream
                        // errors that follow the stop are hidden until doConnect clears it.
                        case Relay_Limit_Timeout:
                            fragment.stopRequested.add(nDevId);
                            fragment.showConnectionTimeout(nDevId);
                            break;
                        case SHOW_PRIVACYMODE:
                            fragment.setPrivacyMode(true, nDevId);
                            break;
                        case HIDE_PRIVACYMODE:
                            fragment.setPrivacyMode(false, nDevId);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.error(TAG, "mMsgHandler", "Exception: " + ex.getMessage());
            }

            super.handleMessage(msg);
        }
    }

    /*
     * Actions processed by the PlayerHandler.
     */
    enum Action {
        INITVIEWS, DOCONNECT, CHECKCONNECT, READYTODESTROY
    }
    /**
     * Runs the connection steps from its message queue, which lets initViews and the callbacks
     * schedule them with delays; like MessageHandler it holds the fragment weakly.
     */
    static class PlayerHandler extends Handler {

        private final WeakReference<MultiviewFragment> mPage;

        public PlayerHandler(MultiviewFragment page) {
            mPage = new WeakReference<MultiviewFragment>(page);
        }

        @Override
        public void handleMessage(Message msg) {

            try {
                MultiviewFragment.PlayerHandler mThis = this;
                MultiviewFragment fragment = mThis.mPage.get();
                if (fragment != null) {
                    Action actionId = Action.values()[msg.what];
                    if (actionId == Action.INITVIEWS) {
                        fragment.initViews();
                    } else if (actionId == Action.DOCONNECT) {
                        PlaybackState deviceObj = (PlaybackState) msg.obj;
                        if (deviceObj != null) fragment.doConnect(deviceObj);
                    } else if (actionId == Action.CHECKCONNECT) {
                        PlaybackState deviceObj = (PlaybackState) msg.obj;
                        if(deviceObj != null) fragment.checkConnect(deviceObj);
                    } else if (actionId == Action.READYTODESTROY) {
                        // The pager listener is told the page can be destroyed; with no listener
                        // set, the message is dropped.
                        if (fragment.m_oCallback != null) fragment.m_oCallback.onReadyToDestroy();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.error(TAG, "mActionHandler", "Exception: " + ex.getMessage());
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Only when relay is disabled: once all four slots are ready and this device is online, the
     * tile becomes active and the listener is asked for live view. With relay enabled the callback
     * does nothing here.
     */
    @Override
    public void onPlayerReady(MydlinkCamPlayer camPlayerView, PlaybackState devObj) {
        if (m_oCameraData != null && !m_oCameraData.isRelayEnabled()) {
            if (mCamReady1 && mCamReady2 && mCamReady3 && mCamReady4 && devObj.isOnline()) {
                setActiveView(devObj);
                if (m_oCallback != null) m_oCallback.onLiveviewRequested();
            }
        }
    }

    /**
     * Player-reported errors are ignored while paused. Otherwise the slot is unlocked, the
     * listener gets the flags, and the event goes to MessageHandler with the device id, where it
     * decides between stopping the stream and resetting the tunnel.
     */
    @Override
    public void onConnectionEvent(MydlinkCamPlayer camPlayerView, PlaybackState devObj, PlayerEvent eventID) {
        Logger.info(TAG, "onCamError", "id " + devObj.getId()+", page "+nPage);

        if( mIsPause ) return;

        /** Unlock Ready state */
        setSlotReady(devObj.getId(), true);
        if (m_oCallback != null) {
            m_oCallback.onStartConnection(mCamReady1, mCamReady2, mCamReady3, mCamReady4);
        }

        mMsgHandler.sendMessage(mMsgHandler.obtainMessage(devObj.getId(),eventID));
    }

    /**
     * Shows or hides the overlay on the matching tile and unlocks that slot; a slot without a tile
     * returns without unlocking.
     */
    private void setPrivacyMode(boolean isOn, int nDevId) {
        if (m_MyDevice1 != null && m_MyDevice1.getId() == nDevId) {
            if (m_oCamPlayer1 == null) return;

            if (isOn) m_oCamPlayer1.showPrivacyMode();
            else m_oCamPlayer1.hidePrivacyMode();

            /** Unlock Ready state */
            setSlotReady(nDevId, true);
        } else if (m_MyDevice2 != null && m_MyDevice2.getId() == nDevId) {
            if (m_oCamPlayer2 == null) return;

            if (isOn) m_oCamPlayer2.showPrivacyMode();
            else m_oCamPlayer2.hidePrivacyMode();

            setSlotReady(nDevId, true);
        } else if (m_MyDevice3 != null && m_MyDevice3.getId() == nDevId) {
            if (m_oCamPlayer3 == null) return;

            if (isOn) m_oCamPlayer3.showPrivacyMode();
            else m_oCamPlayer3.hidePrivacyMode();

            setSlotReady(nDevId, true);
        } else if (m_MyDevice4 != null && m_MyDevice4.getId() == nDevId) {
            if (m_oCamPlayer4 == null) return;

            if (isOn) m_oCamPlayer4.showPrivacyMode();
            else m_oCamPlayer4.hidePrivacyMode();

            setSlotReady(nDevId, true);
        }
    }

    /**
     * A started stream makes its tile the active one, which moves the highlight and reapplies
     * volume and audio through refreshViewStates.
     */
    @Override
    public void onStreamStarted(MydlinkCamPlayer camPlayerView, PlaybackState devObj) {
        setActiveView(devObj);
    }

    /**
     * Only shows the timeout text on the matching tile; unlike showConnectError, it neither stops
     * the stream nor touches the tunnel.
     */
    private void showConnectionTimeout(int nDevId) {
        if (m_MyDevice1 != null && m_MyDevice1.getId() == nDevId) {
            if (m_oCamPlayer1 == null) return;
            m_oCamPlayer1.setMessage(true, getString(R.string.connection_timeout_info));
        } else if (m_MyDevice2 != null && m_MyDevice2.getId() == nDevId) {
            if (m_oCamPlayer2 == null) return;
            m_oCamPlayer2.setMessage(true, getString(R.string.connection_timeout_info));
        } else if (m_MyDevice3 != null && m_MyDevice3.getId() == nDevId) {
            if (m_oCamPlayer3 == null) return;
            m_oCamPlayer3.setMessage(true, getString(R.string.connection_timeout_info));
        } else if (m_MyDevice4 != null && m_MyDevice4.getId() == nDevId) {
            if (m_oCamPlayer4 == null) return;
            m_oCamPlayer4.setMessage(true, getString(R.string.connection_timeout_info));
        }
    }

    /**
     * Stores the device as active here and in the settings, so initViews can pick it up again
     * later. It clears all four highlights and sets the one on the matching slot, so all four
     * tiles must exist, then reapplies the volume rules.
     */
    private void setActiveView(PlaybackState oDev) {

        Logger.debug(TAG, "setActiveView", "id " + oDev.getId());

        m_MyActive = oDev;
        m_oCameraData.setPlayback(m_MyActive);

        m_oCamPlayer1.setActive(false);
        m_oCamPlayer2.setActive(false);
        m_oCamPlayer3.setActive(false);
        m_oCamPlayer4.setActive(false);

        if (m_MyDevice1 != null && m_MyDevice1.getId() == oDev.getId()) {
            m_oCamPlayer1.setActive(true);
        } else if (m_MyDevice2 != null && m_MyDevice2.getId() == oDev.getId()) {
            m_oCamPlayer2.setActive(true);
        } else if (m_MyDevice3 != null && m_MyDevice3.getId() == oDev.getId()) {
            m_oCamPlayer3.setActive(true);
        } else if (m_MyDevice4 != null && m_MyDevice4.getId() == oDev.getId()) {
            m_oCamPlayer4.setActive(true);
        }

        refreshViewStates();
    }

    /**
     * With bIsReset true, resetTunnel stops the stream and releases the device and tunnel; with
     * false, only the stream stops. In both cases the tile shows the message without a spinner and
     * is marked as reconnecting.
     */
    private void showConnectError(int nDevId, boolean bIsReset, String strMessage) {

        if (m_MyDevice1 != null && m_MyDevice1.getId() == nDevId) {
            if (m_oCamPlayer1 == null) return;

            if(bIsReset) resetTunnel(m_MyDevice1);
            else m_oCamPlayer1.stopStream(false);

            m_oCamPlayer1.showSpinner(false);
            m_oCamPlayer1.markReconnecting();
            m_oCamPlayer1.setMessage(true, strMessage);
        } else if (m_MyDevice2 != null && m_MyDevice2.getId() == nDevId) {
            if (m_oCamPlayer2 == null) return;

            if(bIsReset) resetTunnel(m_MyDevice2);
            else m_oCamPlayer2.stopStream(false);

            m_oCamPlayer2.showSpinner(false);
            m_oCamPlayer2.markReconnecting();
            m_oCamPlayer2.setMessage(true, strMessage);
        } else if (m_MyDevice3 != null && m_MyDevice3.getId() == nDevId) {
            if (m_oCamPlayer3 == null) return;

            if(bIsReset) resetTunnel(m_MyDevice3);
            else m_oCamPlayer3.stopStream(false);

            m_oCamPlayer3.showSpinner(false);
            m_oCamPlayer3.markReconnecting();
            m_oCamPlayer3.setMessage(true, strMessage);
        } else if (m_MyDevice4 != null && m_MyDevice4.getId() == nDevId) {
            if (m_oCamPlayer4 == null) return;

            if(bIsReset) resetTunnel(m_MyDevice4);
            else m_oCamPlayer4.stopStream(false);

            m_oCamPlayer4.showSpinner(false);
            m_oCamPlayer4.markReconnecting();
            m_oCamPlayer4.setMessage(true, strMessage);
        }
    }

    /**
     * The first frame marks the slot as playing, clears its message and spinner, unlocks it and
     * reports the flags, unless the page is paused.
     */
    @Override
    public void onFrameReady(MydlinkCamPlayer camPlayerView, PlaybackState devObj) {

        if( mIsPause ) return;
        Logger.info(TAG, "onCamPlay", "id " + devObj.getId());

        if (m_MyDevice1 != null && m_MyDevice1.getId() == devObj.getId()) {
            if (m_oCamPlayer1 != null) {
                aIsPlay1 = true;
                m_oCamPlayer1.setMessage(false, "");
                m_oCamPlayer1.showSpinner(false);
            }
        } else if (m_MyDevice2 != null && m_MyDevice2.getId() == devObj.getId()) {
            if (m_oCamPlayer2 != null) {
                aIsPlay2 = true;
                m_oCamPlayer2.setMessage(false, "");
                m_oCamPlayer2.showSpinner(false);
            }
        } else if (m_MyDevice3 != null && m_MyDevice3.getId() == devObj.getId()) {
            if (m_oCamPlayer3 != null) {
                aIsPlay3 = true;
                m_oCamPlayer3.setMessage(false, "");
                m_oCamPlayer3.showSpinner(false);
            }
        } else if (m_MyDevice4 != null && m_MyDevice4.getId() == devObj.getId()) {
            if (m_oCamPlayer4 != null) {
                aIsPlay4 = true;
                m_oCamPlayer4.setMessage(false, "");
                m_oCamPlayer4.showSpinner(false);
            }
        }

        /** Unlock Ready state */
        setSlotReady(devObj.getId(), true);
        if (m_oCallback != null) {
            m_oCallback.onStartConnection(mCamReady1, mCamReady2, mCamReady3, mCamReady4);
        }
    }

    /**
     * Every use of the listener checks for null, so the page works without one, but then it sends
     * no ready flags, live-view requests or destroy signals.
     */
    public void setCallback(CamMultiviewFragment.PagerListener mCallback) {
        m_oCallback = mCallback;
    }

    @Override
    public void onPlayerClosed() {

    }

    @Override
    public void onChannelSwitched(MydlinkCamPlayer player, PlaybackState devObj) {

    }
}
