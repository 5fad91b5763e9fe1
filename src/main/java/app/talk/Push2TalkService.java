/*
 * Runs push-to-talk audio from the microphone to a remote stream. Public startTalk and stopTalk
 * post messages 1 and 2 to a private worker looper, so talk requests are handled one at a time
 * there. A service thread runs runTalkService, a non-blocking selector loop that connects, sends
 * 32-byte control commands and writes audio. A record thread runs recordInternal, which fills
 * frames from a shared BufferPool that the selector loop drains. Every thread coordinates only
 * through the volatile state, which moves IDLE → CONNECTING → RUNNING → TALKING → STOP → IDLE.
 * Listener callbacks are posted to the handler given in setHandler.
 */
package app.talk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.audio.info.AudioInfo;
import app.audio.pipeline.AudioBuffer;
import app.audio.pipeline.BufferPool;
import app.audio.pipeline.TalkieError;
import app.audio.pipeline.TalkieListener;
import app.audio.pipeline.TalkieState;
import app.audio.pipeline.UpStream;
import app.audio.pipeline.UpStreamFactory;
import app.logging.Logger;
import app.rentefen.model.CameraModel;
import app.rentefen.model.DeviceInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class Push2TalkService extends BaseController {
    private static final String CLZNAME = "Push2Talk";
    /**
     * Created lazily by getInstance and cleared in stopService, so the next getInstance builds a
     * new pool and a new worker thread.
     */
    private static Push2TalkService instance = null;
    private Thread serviceThread;
    private Thread recordThread = null;
    private AudioRecord audioRecord;
    private SocketChannel socketChannel;
    TalkieListener listener;
    private Timer heartBeatTimer;
    // handler on which listener callbacks are posted
    private Handler callbackHandler;

    private UpStream mediaChannel;
    private Selector selector;
    /**
     * Set after the connect handshake and cleared when the server reply contains "409";
     * beginTalking starts capture only while it is true.
     */
    private boolean recordPending;
    private int sampleRate = 8000;
    private int bufferSize;
    boolean paused = false;
    /**
     * Volatile because it is read by the record loop, the selector loop, the heartbeat timer
     * thread and the worker looper without a shared lock.
     */
    volatile TalkieState state = TalkieState.P2T_IDLE;

    /**
     * Frames move in a cycle: the recorder takes free frames and adds them as filled, and the
     * selector loop takes filled frames, writes them and recycles them.
     */
    private BufferPool framePool;

    private HandlerThread workerThread;

    private Handler handler;

    /**
     * Runs on the worker looper, so beginTalking and onStopTalk never overlap with each other.
     */
    private class TalkMessageHandler extends Handler {

        public TalkMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Message 1 comes from startTalk; message 2 comes from stopTalk and from
            // recordInternal when the recorder fails to initialize.
            switch (msg.what) {
                case 1:
                    beginTalking();
                    break;
                case 2:
                    onStopTalk();
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Runs on the Timer thread and sends only while RUNNING, meaning connected but not currently
     * talking.
     */
    private class HeartBeatTask extends TimerTask {

        @Override
        public void run() {
            if (state == TalkieState.P2T_RUNNING) {
                try {
                    Logger.debug(CLZNAME, "HeartBeatTask", "Trace: send heart beat command");
                    sendControlCommand(1);
                } catch (Exception e) {
                    Logger.error(CLZNAME, "HeartBeatTask", "send heart beat cause " + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Nulls the field after cancelling because a cancelled Timer rejects new tasks;
     * scheduleHeartBeat then creates a fresh one.
     */
    private void cancelHeartBeat() {
        if (heartBeatTimer != null) {
            Logger.debug(CLZNAME, "cancelHeartBeat", "Trace: cancelHeartBeat is called");
            heartBeatTimer.cancel();
            heartBeatTimer.purge();
            heartBeatTimer = null;
        }

    }

    /**
     * Returns every queued filled frame to the free list, so audio left from one talk is not
     * written at the start of the next.
     */
    private void releaseFrames() {

        AudioBuffer frame = null;

        while (true) {
            frame = framePool.takeFilled();
            if (frame == null) {
                break;
            }
            Logger.debug(CLZNAME, "cleanMediaHolder", "Trace: clean the filled media frame");
            frame.clear();
            framePool.recycle(frame);
        }
    }

    private void initRecorder() throws Exception {

        if (session.getCameraModel() == CameraModel.ALPHA) {
            sampleRate = 16000;
        }
        int minBuf = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        Logger.verbose(CLZNAME, "initRecorder", "Trace: Push2Talk init = " + minBuf);
        // Never below 1024, which is the size recordInternal reads per call; for example minBuf
        // 640 gives 1024, and minBuf 1280 stays 1280.
        bufferSize = minBuf <= 1024 ? 1024 : minBuf;
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);

    }

    /**
     * Capture loop that blocks in read while state is TALKING and the thread is not interrupted.
     * If the recorder cannot initialize, it posts message 2 so onStopTalk moves TALKING to STOP
     * and the selector loop tears the session down.
     */
    final void recordInternal() throws Exception {
        Logger.debug(CLZNAME, "recordInternal", "Trace: Set state from IDLE 2 RUNNING");
        initRecorder();
        if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            handler.sendEmptyMessage(2);
            return;
        }
        // 1024 bytes are 512 mono 16-bit samples, which is 64 ms at 8000 Hz or 32 ms at 16000 Hz.
        byte[] audioData = new byte[1024];
        AudioBuffer frame = null;

        Logger.debug(CLZNAME, "recordInternal", "Trace: start recording !!!!!");
        audioRecord.startRecording();
        while (state == TalkieState.P2T_TALKING && !Thread.currentThread().isInterrupted()) {
            int bufferReadResult = audioRecord.read(audioData, 0, 1024);
            Logger.verbose(CLZNAME, "recordInternal", "Trace: readLength: " + bufferReadResult);
            if (bufferReadResult > 0) {
                // When the pool has no free frame, the samples just read are dropped instead of
                // waiting, so capture keeps pace with the microphone.
                frame = framePool.takeFree();
                Logger.verbose(CLZNAME, "recordInternal", "Trace: record and get the frame from holder " + frame);
                if (frame != null) {
                    frame.clear();
                    frame.append(audioData, 0, bufferReadResult);
                    framePool.addFilled(frame);
                }
            }
        }
        System.out.println("[record] release resource");
        Logger.debug(CLZNAME, "recordInternal", "Trace: release resources");
        // Reached after stopRecordThread interrupts this thread or the state leaves TALKING; the
        // recorder is released and the field nulled so initRecorder builds a new one next time.
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        releaseFrames();
    }

    private void scheduleHeartBeat() {
        Logger.debug(CLZNAME, "scheduleHeartBeat", "Trace: scheduleHeartBeat is called");
        if (heartBeatTimer == null) {
            heartBeatTimer = new Timer();
        }
        // The first beat fires after 5000 ms and then every 25000 ms on the shared timer.
        heartBeatTimer.schedule(new HeartBeatTask(), 5000, 25000L);

    }

    /**
     * Runs on the worker looper. From IDLE it starts the service thread; from IDLE or CONNECTING
     * it waits for RUNNING; from STOP it waits for the previous session's teardown; from RUNNING
     * it starts capture at once.
     */
    private void beginTalking() {

        switch (state) {
            case P2T_IDLE:
            case P2T_CONNECTING:
                if (state == TalkieState.P2T_IDLE) {
                    startService();
                }
                // spin lock to wait service started
                while (true) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    if (state == TalkieState.P2T_RUNNING) {
                        break;
                    }
                    // Reads the field once into a local because stopService can null it from
                    // another thread between the check and the isAlive call.
                    Thread service = serviceThread;
                    if (service == null || !service.isAlive()) {
                        return;
                    }
                }
                // Pauses 1000 ms after RUNNING is seen before checking recordPending and starting
                // capture.
                sleepMillis(1000);
                if (recordPending) {
                    setState(TalkieState.P2T_TALKING);
                    Logger.debug(CLZNAME, "start", "Trace: startRecord is called P2T_CONNECTING");
                    startRecordThread();
                }

                break;
            case P2T_STOP:
                // spin lock to wait for the state to move from STOP to RUNNING
                while (true) {
                    if (Thread.currentThread().isInterrupted() || state != TalkieState.P2T_STOP || handler.hasMessages(2)) {
                        return;
                    }
                    sleepMillis(10);
                    if (state == TalkieState.P2T_RUNNING) {
                        break;
                    }
                }
                setState(TalkieState.P2T_TALKING);
                Logger.debug(CLZNAME, "start", "Trace: startRecord is called P2T_STOP");
                startRecordThread();
                return;
            case P2T_RUNNING:
                if (recordPending) {
                    setState(TalkieState.P2T_TALKING);
                    Logger.debug(CLZNAME, "start", "Trace: startRecord is called P2T_RUNNING");
                    startRecordThread();
                }
                break;
            default:
                break;
        }
    }

    /**
     * InterruptedException clears the thread's interrupt flag, so a later isInterrupted check by
     * the caller sees false.
     */
    private void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger.error(CLZNAME, "sleep", e.getMessage());
        }

    }

    /**
     * Synchronized with notifyError so that state changes and error posts reach callbackHandler in
     * the order they were made.
     */
    synchronized void setState(TalkieState newState) {
        state = newState;
        if (listener != null && callbackHandler != null) {
            callbackHandler.post(new StateNotifyTask(this));
        }
    }

    synchronized void notifyError(TalkieError error) {
        if (listener != null && callbackHandler != null) {
            callbackHandler.post(new ErrorNotifyTask(this, error));
        }
    }

    private void startRecordThread() {
        recordThread = new RecordThread(this, "Record Thread");
        recordThread.start();

    }

    /**
     * Only a talking session stops. Setting STOP makes the selector loop stop the recorder, send
     * commands 5 and 3, and return to IDLE.
     */
    private void onStopTalk() {
        if (state == TalkieState.P2T_TALKING) {
            scheduleHeartBeat();
            setState(TalkieState.P2T_STOP);
        }
    }

    private void stopRecordThread() {
        try {
            if (recordThread != null) {
                Logger.debug(CLZNAME, "stopRecord", "Trace: stopRecord is called");
                recordThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(CLZNAME, "stopRecord", e.getMessage());
        }
    }

    /**
     * Waits up to 6 × 500 ms = 3 s for an earlier session to reach IDLE, else reports SERVICEBUSY.
     * The loop ends only through an interrupt, after which the channel is released and the state
     * set to IDLE.
     */
    final void runTalkService() throws Exception {

        int count = 0;
        while (state != TalkieState.P2T_IDLE && count < 6) {
            Logger.debug(CLZNAME, "talkServiceInternal", "Trace: Push2Talk has running, pls stop it first");
            Thread.sleep(500);
            count++;
        }
        if (state != TalkieState.P2T_IDLE) {
            Logger.debug(CLZNAME, "talkServiceInternal", "Trace: talkServiceInternal state is not idle!!!!!!!!");
            notifyError(TalkieError.SERVICEBUSY);
            return;
        }

        setState(TalkieState.P2T_CONNECTING);

        // Sets a JVM-wide property that makes address lookups prefer IPv4 before the connection is
        // opened.
        System.setProperty("java.net.preferIPv6Addresses", "false");

        this.mediaChannel = UpStreamFactory.create(session);

        this.mediaChannel.setServer(getTag(), getMode());
        this.mediaChannel.open(session);
        this.socketChannel = mediaChannel.getConnection().getChannel();
        this.socketChannel.configureBlocking(false);

        this.selector = Selector.open();

        // Registered for both read and write. A connected socket is nearly always writable, so the
        // writable branch runs on almost every pass, and select(10) bounds each wait to 10 ms.
        socketChannel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
        boolean needDeviceMode = true;
        while (!Thread.currentThread().isInterrupted()) {
            if (selector.select(10) > 0) {

                Set<SelectionKey> selectionKeys = selector.selectedKeys();

                for (SelectionKey key : selectionKeys) {
                    // check the channel, if it's for reading data
                    if (key.isReadable()) {
                        try {
                            byte[] buf = new byte[4096];
                            // Any bytes from the server end the session: a reply containing "409"
                            // gives SERVICEBUSY and clears recordPending; any other reply or end
                            // of stream (-1) gives BADSERVER. The thread then interrupts itself so
                            // the outer loop exits.
                            int bytesRead = socketChannel.read(ByteBuffer.wrap(buf));
                            if (-1 != bytesRead) {
                                String resultString = new String(buf, 0, bytesRead);
                                Logger.verbose(CLZNAME, "talkServiceInternal", "Trace: --------The server result is " + resultString + "---------");
                                if (resultString.contains("409")) {
                                    recordPending = false;
                                    notifyError(TalkieError.SERVICEBUSY);
                                } else {
                                    notifyError(TalkieError.BADSERVER);
                                }
                                Thread.currentThread().interrupt();
                            } else {
                                notifyError(TalkieError.BADSERVER);
                                Thread.currentThread().interrupt();
                            }
                        } catch (Exception e) {
                            Logger.error(CLZNAME, "talkServiceInternal", "--------Get server result cause " + e.toString());
                            notifyError(TalkieError.BADSERVER);
                        }
                        // Leaves the key loop right after a read, skipping the writable handling
                        // and the key removal for this pass.
                        break;
                    }
                    // check the channes, if it's for writing data
                    if (key.isWritable()) {
                        // Handshake on the first writable pass: command 1, then RUNNING, then
                        // command 2. The state has left CONNECTING afterwards, so this runs once
                        // per connection.
                        if (state == TalkieState.P2T_CONNECTING) {
                            sendControlCommand(1);
                            setState(TalkieState.P2T_RUNNING);
                            sendControlCommand(2);
                            recordPending = true;

                        }
                        // Entered once per talk, because the inner while below stays in this block
                        // until the state leaves TALKING.
                        if (state == TalkieState.P2T_TALKING) {
                            // for appro
                            if (session.getCameraModel() == CameraModel.APPRO) {
                                sendControlCommand(2);
                            }

                            // The mode command is sent once per talk. AEC only → 4, ANR only → 7,
                            // both → 7 if ANR is preferred else 4, neither → 4. The flag is reset
                            // at STOP.
                            if (needDeviceMode) {
                                DeviceInfo.CameraDeviceInfo deviceInfo = session.getDeviceInfo();
                                // aec only
                                if (deviceInfo.aecSupported && !deviceInfo.anrSupported) {
                                    sendControlCommand(4);
                                }
                                // anr only
                                else if (!deviceInfo.aecSupported && deviceInfo.anrSupported) {
                                    sendControlCommand(7);
                                }
                                // aec && anr
                                else if (deviceInfo.aecSupported && deviceInfo.anrSupported) {
                                    if (!session.isAnrPreferred()) {
                                        sendControlCommand(4);
                                    } else {
                                        sendControlCommand(7);
                                    }

                                } else {
                                    sendControlCommand(4);
                                }
                                needDeviceMode = false;
                            }

                            Logger.verbose(CLZNAME, "talkServiceInternal", "Trace: The current mstate is " + state);
                            // write all data from filled queue to socket
                            AudioBuffer frame = null;
                            // Spins on the selector thread, taking filled frames until stopTalk
                            // moves the state to STOP or a write fails; no socket events are
                            // handled meanwhile.
                            while (state == TalkieState.P2T_TALKING) {
                                frame = framePool.takeFilled();
                                Logger.verbose(CLZNAME, "talkServiceInternal", "Trace: Get the record data " + frame);
                                if (frame != null && frame.getPosition() > 0) {
                                    try {
                                        mediaChannel.write(frame);
                                        Logger.verbose(CLZNAME, "talkServiceInternal", "Trace: Write data to camera " + frame);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Logger.error(CLZNAME, "talkServiceInternal", "Write data caused " + e.toString());
                                        // On a write failure the frame goes back to the pool and
                                        // the state drops to IDLE. The self-interrupt ends the
                                        // outer loop, which then releases the connection.
                                        notifyError(TalkieError.BADSERVER);
                                        frame.clear();
                                        framePool.recycle(frame);
                                        setState(TalkieState.P2T_IDLE);
                                        Thread.currentThread().interrupt();
                                        break;
                                    }
                                    // recycle the data buf
                                    frame.clear();
                                    framePool.recycle(frame);
                                }
                            }
                        }

                        // Teardown after onStopTalk: interrupts the recorder, sends commands 5 and
                        // 3, goes IDLE, and interrupts this thread so the outer loop ends and
                        // release runs.
                        if (state == TalkieState.P2T_STOP ) {
                            stopRecordThread();
                            sendControlCommand(5);
                            sendControlCommand(3);
                            setState(TalkieState.P2T_IDLE);
                            Thread.currentThread().interrupt();
                            needDeviceMode = true;
                        }

                    }

                    // clear key
                    selectionKeys.remove(key);
                }
            }
        }
        release();
        setState(TalkieState.P2T_IDLE);
    }

    /**
     * Writes the field directly, bypassing setState, so the listener is not notified.
     */
    public void resetState() {
        state = TalkieState.P2T_IDLE;
    }

    public void startService() {
        Logger.debug(CLZNAME, "startService", "Trace: startService is called");
        serviceThread = new ServiceThread(this, "tackling service thread");
        serviceThread.start();
    }

    /**
     * Clearing queued 1 and 2 messages keeps only the latest request; the heartbeat stops because
     * the session is active again.
     */
    public void startTalk() {
        Logger.debug(CLZNAME, "startTalk", "Trace: startTalk is called");
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.sendEmptyMessage(1);
        cancelHeartBeat();
    }

    /**
     * After the worker looper quits, later startTalk or stopTalk messages are not delivered;
     * nulling instance lets getInstance build a new service with a new worker.
     */
    public void stopService() {
        Logger.debug(CLZNAME, "stopService", "Trace: stopService is called");
        try {
            setState(TalkieState.P2T_STOP);
            if (serviceThread != null) {
                serviceThread.interrupt();
                serviceThread = null;
            }
            workerThread.quit();
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(CLZNAME, "stopService", e.getMessage());
        }
    }

    /**
     * Removes pending requests first so a start queued just before is not run after this stop.
     */
    public void stopTalk() {
        Logger.debug(CLZNAME, "stopTalk", "Trace: stopTalk is called");
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
    }

    // 32-byte little-endian control message, written at absolute offsets
    private void sendControlCommand(int cmdValue) throws Exception {
        Logger.verbose(CLZNAME, "sendCmd", "Trace: send control command " + cmdValue);
        ByteBuffer bb = ByteBuffer.wrap(new byte[32]);
        Arrays.fill(bb.array(), (byte) 0);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) bb).limit(32);
        bb.putInt(0, -150929408);
        bb.putInt(4, 32);
        bb.putInt(8, 4);
        bb.putInt(12, 0);
        bb.putInt(16, 0);
        bb.putInt(20, 0);
        bb.putInt(24, cmdValue);
        bb.putInt(28, cmdValue);
        mediaChannel.write2(bb);
    }

    /**
     * Returns the shared service, building it on first use or after stopService.
     */
    public static Push2TalkService getInstance() {
        if (instance == null) {
            instance = new Push2TalkService();
        }
        return instance;
    }

    /**
     * getLooper waits until the worker thread's looper exists, so the handler is bound before the
     * constructor returns.
     */
    private Push2TalkService() {
        framePool = new BufferPool(128, 1024);
        workerThread = new HandlerThread("TalkService");
        workerThread.start();
        handler = new TalkMessageHandler(workerThread.getLooper());
    }

    public TalkieState getState() {
        return state;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * A failure sending command 6 is only logged and cleanup continues. An exception while closing
     * the socket skips closing the selector and the stream, because all three share one catch.
     */
    public void release() {
        Logger.debug(CLZNAME, "release", "Trace: release is called");
        try {
            try {
                sendControlCommand(6);
            } catch (Exception e) {
                Logger.error(CLZNAME, "release", "send command 6 cause " + e.toString());
            }
            cancelHeartBeat();
            if (socketChannel != null) {
                socketChannel.close();
                socketChannel = null;
            }
            if (selector != null) {
                selector.close();
                selector = null;
            }

            if (mediaChannel != null) {
                mediaChannel.close();
                mediaChannel = null;
            }
        } catch (Exception e) {
            Logger.error(CLZNAME, "release", "release is called cause " + e.toString());
            e.printStackTrace();
        }
    }

    public void setHandler(Handler handler) {
        this.callbackHandler = handler;
    }

    public void setListener(TalkieListener listener) {
        this.listener = listener;
    }

    /**
     * Compares by reference, so passing the same session object again keeps the current state.
     */
    @Override
    public void setSession(AudioInfo session) {
        if (session != this.session) {
            resetState();
            super.setSession(session);
        }
    }

}
