/*
 * Plays a live camera stream by pairing a producer thread with a consumer thread around a shared
 * FramePool. init picks a StreamParser from the stream type and stores the streams and view. start
 * then launches a producer: QueueTask, or NvrQueueTask for types 8 and 9. The producer reads
 * frames from inputStream into the pool and releases frameSemaphore. DequeueTask polls those
 * frames, sends copies to RecordService while recording, and hands them to the decoder. Status
 * reaches the listener as ResponseType messages through uiHandler, and stopStream ends both loops
 * and arms a timeout that reports failure unless the stop is confirmed first.
 */
package app.media.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.TextureView;

import app.logging.Logger;

import app.core.video.io.StreamUtils;
import app.core.video.packet.FrameReader;
import app.core.video.packet.PacketHeader;
import app.core.video.packet.ResponseHeader;
import app.core.video.stream.Frame;
import app.core.video.stream.FrameInfo;
import app.core.video.stream.FramePool;
import app.core.video.stream.Parser93x;
import app.core.video.stream.ParserType1;
import app.core.video.stream.ParserType160;
import app.core.video.stream.ParserType161;
import app.core.video.stream.ParserType2;
import app.core.video.stream.ParserType3;
import app.core.video.stream.ParserType4;
import app.core.video.stream.ParserType6;
import app.core.video.stream.ParserType8;
import app.core.video.stream.ParserType9;
import app.core.video.stream.StreamParser;

import com.drarano.Decoder.Video.DecoderFactory;
import com.drarano.Decoder.Video.DecoderFactory.BaseDecoder;
import com.drarano.Decoder.Video.DecoderFactory.CodecType;
import com.drarano.mydlink.recordLib.RecordService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.concurrent.Semaphore;

public class VideoPlayer {

    private final String tag = "VideoPlayer";

    private CodecType codec;

    private Context context;
    /**
     * Created once in the constructor from the codec and set to null by close, which is why every
     * use checks for null first.
     */
    BaseDecoder decoder;
    TextureView textureView;

    InputStream inputStream;
    OutputStream outputStream;

    /**
     * Number of consecutive failed reads, empty headers or failed 93x frame reads allowed before
     * RSP_ERROR ends the producer. Each failure sleeps retryDelayMs, so the defaults of 30 × 1000
     * ms allow about 30 seconds of lost data.
     */
    int lostFrameLimit;
    int retryDelayMs;

    private ResponseHeader responseHeader;
    private PacketHeader packetHeader;

    private boolean recording;
    private String recordFileName;
    private String recordPath;

    private boolean initialized;
    /**
     * Volatile because stopStream writes it from one thread while both task loops read it on their
     * own threads.
     */
    volatile boolean running;
    volatile boolean statsEnabled;
    private StreamParser streamParser;

    /**
     * Fair semaphore with one permit. The producer releases it after each putFrame, and the
     * consumer acquires it only when the pool is empty. stopStream also releases it so that a
     * consumer waiting on an empty pool wakes up and sees the stop.
     */
    Semaphore frameSemaphore;

    DequeueTask dequeueTask;
    private Thread dequeueThread;

    Handler uiHandler;

    QueueTask queueTask;
    Thread queueThread;

    private boolean stopped;

    /**
     * Holds the 4-byte prefix of each packet read by readPacketHeader, and is printed in hex in
     * every bad-length error.
     */
    private byte[] lengthBytes;
    /**
     * Holds the bytes after the prefix, in little-endian order. readPacketHeader takes the payload
     * length from offset 4, and readPacket reads a short at offset 18.
     */
    private ByteBuffer packetBuffer;

    private int videoWidth;
    private int videoHeight;

    private String snapshotPath;

    private boolean isNvr;

    /**
     * Set only when the parser is a Parser93x (stream type 10). The queue loop then skips header
     * parsing and lets the parser read straight from inputStream.
     */
    private boolean is93x;

    /**
     * Filled by parseHeader with frame size, offset, type and timestamp, and carries leftover
     * bytes from one read to the next.
     */
    private FrameInfo frameInfo;
    /**
     * 1024-byte working buffer for the header parser. The carried remainder sits at its start and
     * new data is read in after it.
     */
    private byte[] bytes;

    FramePool framePool;

    /**
     * Scratch buffer for FrameReader.read; the 16384 passed there matches its length.
     */
    private byte[] readBuffer;

    private RecordDoneListener recordDoneListener;

    /**
     * Set as replyTo on every message sent to RecordService, so that replies are handled by
     * IncomingHandler.
     */
    final Messenger replyMessenger;

    public interface VideoPlayerListener {
        void onFrameReady();
        void onStreamStopped();
        void onError2(String msg);
        void onInfo(String fps, String mbps);
    }

    public interface RecordDoneListener {
        void onRecordDone();
    }

    /**
     * Fields declared further down (handler, stopAcknowledged, recordBound) are also set here. The
     * 320×480 size stays in effect until start stores real dimensions.
     */
    public VideoPlayer(Context context, CodecType codec, VideoPlayerListener listener) {
        this.videoWidth = 320;
        this.videoHeight = 480;
        this.initialized = false;
        this.statsEnabled = true;
        this.frameSemaphore = new Semaphore(1, true);
        this.stopped = false;
        this.lengthBytes = new byte[4];
        this.lostFrameLimit = 30;
        this.retryDelayMs = 1000;
        this.handler = new PlainHandler();
        this.stopAcknowledged = false;
        this.recordBound = false;
        // Both Handlers built here use the Looper of the thread that constructs the player, so
        // that thread must have one, and listener callbacks run on it.
        this.replyMessenger = new Messenger(new IncomingHandler());

        this.recordFileName = "";

        this.codec = codec;
        this.context = context;
        this.uiHandler = new StreamHandler(listener);
        this.frameInfo = new FrameInfo();
        this.bytes = new byte[1024];
        this.framePool = new FramePool();
        this.decoder = DecoderFactory.createDecoder(codec);
        this.responseHeader = new ResponseHeader();
        this.packetHeader = new PacketHeader();
        this.readBuffer = new byte[16384];
    }

    /**
     * Maps the stream type to a parser instance. Types 5 and 160 share ParserType160, 2 and 7
     * share ParserType2, and 10 selects Parser93x. Any other value returns null, which makes init
     * fail with -1.
     */
    private StreamParser createParser(int streamType) {
        switch (streamType) {
            case 8:
                return new ParserType8();
            case 9:
                return new ParserType9();
            case 5:
            case 160:
                return new ParserType160();
            case 161:
                return new ParserType161();
            case 10:
                return new Parser93x();
            case 1:
                return new ParserType1();
            case 6:
                return new ParserType6();
            case 2:
            case 7:
                return new ParserType2();
            case 3:
                return new ParserType3();
            case 4:
                return new ParserType4();
            default:
                return null;
        }
    }

    /**
     * Reads packetLength minus 12 payload bytes for one packet; for example, a packetLength of
     * 1012 moves 1000 bytes into the frame. A length below 12 throws. When the pool has no free
     * frame, the payload is still consumed so the stream stays aligned on the next packet, and
     * null is returned.
     */
    private Frame readFrame() throws IOException, InterruptedException {
        if (this.packetLength < 12) {
            throw new IOException("Packet length is bad. (" + this.packetLength + " ) [" + StreamUtils.bytesToHex(this.lengthBytes) + "]");
        }
        Frame frame = framePool.getFreeFrame();
        if (frame != null) {
            FrameReader.read(
                    this.inputStream,
                    frame,
                    this.readBuffer,
                    16384,
                    this.packetLength - 12
                    );
            // Every frame taken through this path is tagged with type 0 and the timestamp from
            // packetHeader.
            frame.setTimestamp(packetHeader.getTimestamp());
            frame.setType(0);
        } else {
            // No free frame: drop the payload
            skipBytes(inputStream, this.packetLength - 12);
        }
        return frame;
    }

    /**
     * Packets of the listed types yield null without any further read. All other types go on to
     * readFrame.
     */
    private Frame readFrameChecked() throws IOException, InterruptedException {
        short packetType = packetHeader.getType();
        if (packetType == 4097 ||
                packetType == 4109 ||
                packetType == 16384 ||
                packetType == 16387 ||
                packetType == 4102 ||
                packetType == 4103
        ) {
            return null;
        }
        return readFrame();
    }

    /**
     * Written by readPacketHeader and read by readFrame and readPacket, so those calls must run in
     * that order for each packet.
     */
    int packetLength;

    /**
     * Returns -1 when the length prefix hits end of stream. Only a prefix of 28 or 32 is accepted:
     * that many further bytes are read, and the int at offset 4 replaces packetLength and is
     * returned. Any other prefix throws an IOException carrying the prefix in hex.
     */
    private int readPacketHeader() throws IOException {
        int mem;
        if (StreamUtils.readBytes(inputStream, this.lengthBytes) == -1) {
            return -1;
        }
        this.packetLength = StreamUtils.bytesToInt(this.lengthBytes);
        if (this.packetLength == 32 || this.packetLength == 28) {
            // The new buffer is filled with the packetLength bytes that follow the 4 bytes already
            // read into lengthBytes. It is little-endian, so the int at offset 4 becomes the new
            // packetLength.
            this.packetBuffer = ByteBuffer.wrap(new byte[packetLength]);
            this.packetBuffer.order(ByteOrder.LITTLE_ENDIAN);
            StreamUtils.readBytes(inputStream, this.packetBuffer.array());
            ((Buffer) this.packetBuffer).position(4);
            int length = this.packetBuffer.getInt();
            this.packetLength = length;
            mem = length;
        } else {
            throw new IOException("Packet length is bad. (" + this.packetLength + " ) [" + StreamUtils.bytesToHex(this.lengthBytes) + "]");
        }
        return mem;
    }

    /**
     * Reads one whole packet. A short of 128 at offset 18 marks a response packet, whose fixed
     * header is read into responseHeader and yields null. Otherwise packetHeader is refilled, the
     * length is checked against 0..262144 bytes (256 KiB), and the frame payload is read.
     */
    final Frame readPacket() throws IOException, InterruptedException {
        if (readPacketHeader() == -1) {
            throw new IOException("IO Error");
        }
        ((Buffer) this.packetBuffer).position(18);
        if (this.packetBuffer.getShort() == 128) {
            StreamUtils.readBytes(inputStream, responseHeader.getBytes());
            return null;
        }
        packetHeader.reset();
        StreamUtils.readBytes(inputStream, packetHeader.getBytes());
        if (packetLength >= 0 && packetLength <= 262144) {
            return readFrameChecked();
        } else {
            throw new IOException("Packet length is bad. (" + this.packetLength + " ) [" + StreamUtils.bytesToHex(this.lengthBytes) + "]");
        }
    }

    /**
     * Only flags the previous task to stop and does not wait for it. Replacing queueTask here
     * matters, because a task's finally block closes the player only while it is still the current
     * queueTask.
     */
    void startQueueThread(int width, int height) {
        QueueTask currentTask = this.queueTask;
        if (currentTask != null && !currentTask.isStopRequested()) {
            this.queueTask.requestStop();
        }
        this.running = true;
        this.queueTask = new QueueTask(width, height);
        Thread thread = new Thread(this.queueTask);
        this.queueThread = thread;
        thread.start();
    }

    /**
     * Producer for non-NVR streams. It optionally sets up the decoder, then loops reading and
     * parsing frames into framePool and posting fps and bitrate statistics.
     */
    class QueueTask implements Runnable {

        boolean stopRequested = false;
        int width = 0;
        int height = 0;

        public QueueTask(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void requestStop() {
            this.stopRequested = true;
        }

        public boolean isStopRequested() {
            return stopRequested;
        }

        @Override
        public void run() {
            // Start of the current statistics window; it is reset each time RSP_INFO is posted.
            long lastStatsTime = System.currentTimeMillis();
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            try {
                // The decoder is set up only when both a view and a decoder exist. Otherwise the
                // loop still runs and fills the pool.
                if (VideoPlayer.this.textureView != null && decoder != null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Logger.error(tag, "QueueRunnable", "Thread.sleep exception");
                    }
                    Logger.info(tag, "QueueRunnable", "resW=" + this.width);
                    Logger.info(tag, "QueueRunnable", "resH=" + this.height);
                    // A zero width or height falls back to 320 or 480, the same values the
                    // constructor uses.
                    if (this.width == 0) {
                        Logger.info(tag, "QueueRunnable", "resW=0");
                        this.width = 320;
                    }
                    if (this.height == 0) {
                        Logger.info(tag, "QueueRunnable", "resH=0");
                        this.height = 480;
                    }
                    // A negative result aborts the task. The semaphore is released so the consumer
                    // is not left blocked, the stream is stopped, and the error code is reported
                    // to the listener.
                    int fd = decoder.init(textureView, this.width, this.height);
                    if (fd < 0) {
                        frameSemaphore.release();
                        stopStream(20000);
                        String msg = "Init decoder fail code=" + fd;
                        Logger.error(tag, "doQueueThread", msg);
                        uiHandler.obtainMessage(ResponseType.RSP_ERROR.ordinal(), msg).sendToTarget();
                        return;
                    }
                }

                // readLostCount counts consecutive failed reads, and lostFrameCount counts
                // consecutive headers without a frame. frameCount and totalBytes cover one
                // statistics window. frameBytes is the number of valid bytes in the working
                // buffer.
                int readLostCount = 0;
                int lostFrameCount = 0;
                int frameCount = 0;
                int totalBytes = 0;
                int frameBytes = 0;

                while (true) {
                    // The loop ends as soon as either stopRequested is set or running is cleared
                    // by stopStream.
                    if ((stopRequested && queueThread.isInterrupted()) || !running || stopRequested) {
                        break;
                    }
                    Frame frame = null;
                    try {
                        if (!is93x) {
                            // Keep the bytes left over from the previous read at the start of the buffer
                            if (frameInfo.remainLength > 0) {
                                System.arraycopy(frameInfo.remainData, 0, bytes, 0, frameInfo.remainLength);
                            } else {
                                // A negative remainder is reset to 0 so that the read offset below
                                // never goes negative.
                                frameInfo.remainLength = 0;
                            }
                            // Reads in behind the carried bytes; for example, with 200 bytes
                            // carried, at most 824 new bytes land at offset 200 of the 1024-byte
                            // buffer.
                            frameBytes = StreamUtils.read(inputStream, bytes, frameInfo.remainLength, bytes.length - frameInfo.remainLength);
                            if (frameBytes == -1) {
                                readLostCount++;
                                if (readLostCount >= lostFrameLimit) {
                                    Logger.error(tag, "doQueueThread", "Out of lost limit");
                                    uiHandler.obtainMessage(ResponseType.RSP_ERROR.ordinal(), "Out of lost limit").sendToTarget();
                                    break;
                                }
                                try {
                                    Thread.sleep(retryDelayMs);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    Logger.error(tag, "doQueueThread", "Thread.sleep exception: Utils.readDataToVideoBuffer");
                                }
                                Logger.error(tag, "doQueueThread", "call sleep");
                                continue;
                            }
                            // Turns the read count into the total number of valid bytes, for
                            // example 200 carried plus 824 read gives 1024.
                            frameBytes += frameInfo.remainLength;
                            readLostCount = 0;
                            streamParser.parseHeader(frameInfo, bytes, this.width, this.height);
                            readLostCount = 0;
                        }
                        // A frame size of zero or less means the parsed header gave no frame. This
                        // is counted, followed by a pause of retryDelayMs and a retry, and 93x
                        // streams skip the check because they do not fill frameInfo here.
                        if (frameInfo.frameSize <= 0 && !is93x) {
                            lostFrameCount++;
                            if (lostFrameCount >= lostFrameLimit) {
                                Logger.error(tag, "doQueueThread", "Out of lost limit");
                                uiHandler.obtainMessage(ResponseType.RSP_ERROR.ordinal(), "Out of lost limit").sendToTarget();
                                break;
                            }
                            try {
                                Thread.sleep(retryDelayMs);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Logger.error(tag, "doQueueThread", "Thread.sleep exception: lostFrameCount");
                            }
                            Logger.error(tag, "doQueueThread", "call sleep");
                            continue;
                        }
                        lostFrameCount = 0;
                        try {
                            frame = framePool.getFreeFrame();
                        } catch (Exception e) {
                            e.printStackTrace();
                            frame = null;
                        }
                        if (frame == null) {
                            // No free frame: let the parser skip this frame's data
                            streamParser.skipFrame(bytes, frameBytes, frameInfo.dataOffset, frameInfo.frameSize, inputStream);
                            continue;
                        }
                        frame.setTimestamp(frameInfo.timestamp);
                        frame.setType(frameInfo.frameType);
                        if (!is93x) {
                            // The parser completes the frame from the buffered bytes and the
                            // stream, and its return value replaces frameBytes.
                            frameBytes = streamParser.readFrame(frame, bytes, frameBytes, frameInfo.dataOffset, frameInfo.frameSize, inputStream);
                        } else {
                            try {
                                // The 93x parser gets no buffered bytes and reads the whole frame
                                // from the stream itself.
                                frameBytes = streamParser.readFrame(frame, null, 0, 0, 0, inputStream);
                            } catch (Exception e) {
                                Logger.error(tag, "doQueueThread", "mStreamParser.readFrame error");
                                framePool.releaseFrame(frame);
                                if (stopRequested) {
                                    // A read error that follows a stop request is reported as a
                                    // successful stop rather than as an error.
                                    uiHandler.obtainMessage(ResponseType.RSP_STOP_STREAM_SUCCESS.ordinal(), null).sendToTarget();
                                } else {
                                    uiHandler.obtainMessage(ResponseType.RSP_ERROR.ordinal(), "mStreamParser.readFrame error").sendToTarget();
                                }
                                break;
                            }
                            // A negative return releases the frame back to the pool and counts as
                            // a lost read, with the same limit and retry delay as the other
                            // failures.
                            if (frameBytes >= 0) {
                                readLostCount = 0;
                            } else {
                                framePool.releaseFrame(frame);
                                readLostCount++;
                                if (readLostCount >= lostFrameLimit) {
                                    Logger.error(tag, "doQueueThread", "Out of lost limit");
                                    uiHandler.obtainMessage(ResponseType.RSP_ERROR.ordinal(), "Out of lost limit").sendToTarget();
                                    break;
                                }
                                try {
                                    Thread.sleep(retryDelayMs);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    Logger.error(tag, "doQueueThread", "Thread.sleep exception: mStreamParser.readFrame");
                                }
                                Logger.error(tag, "doQueueThread", "call sleep");
                                continue;
                            }
                        }

                        // 93x frames only count toward the frame rate when larger than 1024 bytes
                        if (!is93x || frame.getSize() > 1024) {
                            frameCount++;
                        }
                        totalBytes += frame.getSize();
                        if (statsEnabled) {
                            long now = System.currentTimeMillis();
                            long elapsed = now - lastStatsTime;
                            if (elapsed > 1000L) {
                                // Frames per second over the window, for example 45 frames in 1500
                                // ms gives 30.0.
                                double fps = frameCount * 1000.0 / elapsed;
                                String fpsText = decimalFormat.format(fps);
                                // Converts bytes per second to KiB per second and then to
                                // kilobits. For example, 192000 bytes in 1500 ms gives 128000 B/s,
                                // 125 KiB/s and 1000.0.
                                double bitrate = totalBytes * 1000.0 / elapsed / 1024.0 * 8.0;
                                String bitrateText = decimalFormat.format(bitrate);
                                StreamInfo streamInfo = new StreamInfo();
                                streamInfo.fps = fpsText;
                                streamInfo.bitrate = bitrateText;
                                uiHandler.obtainMessage(ResponseType.RSP_INFO.ordinal(), streamInfo).sendToTarget();
                                lastStatsTime = now;
                                frameCount = 0;
                                totalBytes = 0;
                            }
                        }
                    } catch (SocketTimeoutException e) {
                        String message = e.getMessage();
                        Logger.error(tag, "doQueueThread", message);
                        uiHandler.obtainMessage(ResponseType.RSP_ERROR.ordinal(), message).sendToTarget();
                        break;
                    } catch (SocketException e) {
                        String message = e.getMessage();
                        Logger.error(tag, "doQueueThread", message);
                        uiHandler.obtainMessage(ResponseType.RSP_ERROR.ordinal(), message).sendToTarget();
                        break;
                    } catch (InterruptedIOException e) {
                        String message = e.getMessage();
                        Logger.error(tag, "doQueueThread", message);
                        if (stopRequested) {
                            uiHandler.obtainMessage(ResponseType.RSP_STOP_STREAM_SUCCESS.ordinal(), null).sendToTarget();
                        } else {
                            uiHandler.obtainMessage(ResponseType.RSP_ERROR.ordinal(), message).sendToTarget();
                        }
                    } catch (IOException e) {
                        String message = e.getMessage();
                        Logger.error(tag, "doQueueThread", message);
                        uiHandler.obtainMessage(ResponseType.RSP_ERROR.ordinal(), message).sendToTarget();
                        e.printStackTrace();
                        break;
                    }

                    // Only frames holding data are queued, and each putFrame is paired with a
                    // release so the consumer can take it.
                    if (frame != null && frame.getSize() > 0) {
                        try {
                            framePool.putFrame(frame);
                            frameSemaphore.release();
                        } catch (Exception e) {
                            String message = e.getMessage();
                            Logger.error(tag, "doQueueThread", message);
                            uiHandler.obtainMessage(ResponseType.RSP_ERROR.ordinal(), message).sendToTarget();
                        }
                    }
                }

                // The input stream is closed once the loop ends, whatever the reason.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    String message = e.getMessage();
                    Logger.error(tag, "doQueueThread", message);
                    uiHandler.obtainMessage(ResponseType.RSP_ERROR.ordinal(), message).sendToTarget();
                }
            } catch (Exception e) {
                String message = e.getMessage();
                Logger.error(tag, "doQueueThread", message);
                uiHandler.obtainMessage(ResponseType.RSP_ERROR.ordinal(), message).sendToTarget();
            } finally {
                // Cleanup runs only if this task is still the current one, so a superseded task
                // cannot close its replacement. A running flag that is still true means the loop
                // ended on its own, so the stream is stopped before closing.
                if (decoder != null && VideoPlayer.this.queueTask == this) {
                    Logger.verbose(tag, "doQueueThread", "Leave Queue Thread");
                    if (running) {
                        stopStream(20000);
                    }
                    close();
                }
            }
        }
    }

    /**
     * Producer setup for NVR streams. It interrupts the previous thread instead of flagging a
     * task, and leaves queueTask unchanged.
     */
    void startStreamThread(int resW, int resH) {
        Thread thread = this.queueThread;
        if (thread != null && !thread.isInterrupted()) {
            this.queueThread.interrupt();
        }
        this.running = true;
        this.queueThread = new Thread(new NvrQueueTask(this, resW, resH, new byte[]{-1, -1, -1, -1}));
        this.queueThread.start();
    }

    /**
     * Handles replies from RecordService. Message code 6 only logs the text under "msg", and 7
     * unbinds the service and then calls recordDoneListener, which must have been set beforehand.
     */
    class IncomingHandler extends Handler {
        IncomingHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            if (message == null) {
                return;
            }
            Bundle data = message.getData();
            String str = "no message";
            // A missing "msg" entry leaves the text as "no message".
            String string = data.getString("msg");
            if (string != null) {
                str = string;
            }
            int what = message.what;
            if (what != 6) {
                if (what != 7) {
                    super.handleMessage(message);
                } else {
                    Logger.info(VideoPlayer.this.tag, "IncomingHandler", "RecordService.MSG_DONE msg=" + str);
                    VideoPlayer.this.unbindRecordService();
                    VideoPlayer.this.recordDoneListener.onRecordDone();
                }
            } else {
                Logger.info(VideoPlayer.this.tag, "IncomingHandler", "debugMsg=" + str);
            }
        }
    }

    public boolean isRunning() {
        return running;
    }


    /**
     * Consumer that waits until a few frames are buffered, then polls frames one at a time and
     * sends each one to recording and to the decoder.
     */
    class DequeueTask implements Runnable {

        boolean stopRequested = false;

        public void requestStop() {
            stopRequested = true;
        }

        @Override
        public void run() {
            Logger.verbose(tag, "doDequeueThread", "Enter doDequeueThread");
            // The one-second pause gives the producer time to start filling the pool.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Logger.error(tag, "doDequeueThread", "Thread.sleep exception");
            }
            // Decoding starts only once a few frames are buffered
            boolean buffering = true;
            int count = 0;
            int frameNum = 0;
            boolean first = true;
            // The loop ends once running is cleared or a stop is requested.
            while ((!stopRequested || !dequeueThread.isInterrupted()) && running && !stopRequested) {
                try {
                    int frameCount = framePool.getCount();
                    // The consumer blocks only when the pool is empty; permits come from putFrame
                    // on the producer side or from stopStream.
                    if (frameCount < 1) {
                        frameSemaphore.acquire();
                    }
                    // While buffering, nothing is polled; each pass only checks again whether the
                    // count has reached 3.
                    if (buffering) {
                        if (frameCount >= 3) {
                            buffering = false;
                        }
                        continue;
                    }
                    Frame frame = framePool.pollFrame();
                    if (frame == null || frame.getSize() <= 0) {
                        continue;
                    }
                    try {
                        if (decoder != null) {
                            byte[] dataInByteArray = frame.getData();
                            // The copy holds only the first getSize bytes of the frame's array,
                            // and it is what goes into the Bundle sent for recording.
                            byte[] buf = new byte[frame.getSize()];
                            System.arraycopy(dataInByteArray, 0, buf, 0, buf.length);
                            if (isRecording()) {
                                Message msg = new Message();
                                msg.replyTo = replyMessenger;
                                // The record type follows the codec: H264 maps to H264 and every
                                // other codec to MJPEG.
                                int useType = codec.ordinal() == CodecType.H264.ordinal() ? RecordService.RecordType.H264.ordinal() : RecordService.RecordType.MJPEG.ordinal();
                                Bundle data = new Bundle();
                                data.putInt("type", useType);
                                data.putByteArray("recordData", buf);
                                // H264 frames go as message 3 with file name and path. Other
                                // codecs go as message 4 with a running file_count that starts at
                                // 0 and grows by one per recorded frame.
                                if (codec == CodecType.H264) {
                                    msg.what = 3;
                                    data.putString("filename", getRecordFileName());
                                    data.putString("pathrec", getRecordPath());
                                } else {
                                    msg.what = 4;
                                    // Formatting with %d and parsing back gives frameNum
                                    // unchanged.
                                    data.putInt("file_count", Integer.parseInt(String.format("%d", new Object[]{Integer.valueOf(frameNum)})));
                                    data.putString("filename", getRecordFileName());
                                    frameNum++;
                                }
                                msg.setData(data);
                                // sendMessage does nothing until the service has connected, so
                                // frames that arrive before then are not recorded.
                                recordConnection.sendMessage(msg);
                            }
                            if (running && !stopRequested) {
                                int rotation = 0;
                                // Only the first 93x frame is passed with 128 in the rotation
                                // argument; every later frame gets 0.
                                if (is93x && first) {
                                    rotation = 128;
                                    first = false;
                                    Logger.info(tag, "DequeqRunnable", "93x's first packet=" + Arrays.toString(frame.getData()));
                                }
                                decoder.setData(frame.getData(), rotation, frame.getSize());
                            }
                            // The counter stops at 4, so RSP_FRAME_READY is sent exactly once,
                            // when the third frame passes through here.
                            if (count < 4) {
                                count++;
                                if (count == 3) {
                                    uiHandler.obtainMessage(ResponseType.RSP_FRAME_READY.ordinal(), "").sendToTarget();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The frame goes back to the pool even when recording or decoding threw,
                    // because that exception is caught above.
                    framePool.releaseFrame(frame);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger.verbose(tag, "doDequeueThread", "Interrupted");
                }
            }
            // Leftover frames are dropped, and RSP_STOP_STREAM_SUCCESS sets stopAcknowledged so
            // the stop timeout does not report an error.
            framePool.clear();
            Logger.verbose(tag, "doDequeueThread", "Leave doDequeueThread");
            if (uiHandler != null) {
                uiHandler.obtainMessage(ResponseType.RSP_STOP_STREAM_SUCCESS.ordinal(), null).sendToTarget();
            }
        }
    }

    /**
     * When a previous consumer exists, it is flagged to stop and stopAcknowledged is reset, so the
     * next stop timeout is judged afresh.
     */
    void startDequeueThread() {
        if (this.dequeueTask != null) {
            this.stopAcknowledged = false;
            this.dequeueTask.requestStop();
        }
        this.dequeueTask = new DequeueTask();
        this.dequeueThread = new Thread(this.dequeueTask);
        this.dequeueThread.start();
    }

    public String getDecoderName() {
        BaseDecoder baseDecoder = this.decoder;
        return baseDecoder != null ? baseDecoder.getDecoderName() : "";
    }

    public String getRecordFileName() {
        return this.recordFileName;
    }

    public String getRecordPath() {
        return this.recordPath;
    }
    public int getVideoHeight() {
        return this.videoHeight;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    public boolean isRecording() {
        return this.recording;
    }

    /**
     * Pause and resume do nothing once close has set the decoder to null.
     */
    public void pauseDecoder() {
        BaseDecoder baseDecoder = this.decoder;
        if (baseDecoder != null) {
            baseDecoder.pause();
        }
    }

    public void resumeDecoder() {
        BaseDecoder baseDecoder = this.decoder;
        if (baseDecoder != null) {
            baseDecoder.resume();
        }
    }

    /**
     * Returns 0 on success, or -1 for an unknown stream type or an exception. Types 8 and 9 mark
     * an NVR stream, which makes start use startStreamThread. start does nothing until this has
     * succeeded, and stopStream clears that state again, so each restart needs a new init.
     */
    public int init(TextureView textureView, InputStream inputStream, OutputStream outputStream, int streamType) {
        int i = -1;
        try {
            if (streamType == 8 || streamType == 9) {
                this.isNvr = true;
                Logger.debug(this.tag, "init", "mIsNVR=true");
            } else {
                this.isNvr = false;
                Logger.debug(this.tag, "init", "mIsNVR=false");
            }
            Logger.info(this.tag, "init", "StreamParserType=" + streamType);
            this.streamParser = createParser(streamType);

            if (this.streamParser == null) {
                return -1;
            }
            if (this.streamParser instanceof Parser93x) {
                this.is93x = true;
                Logger.debug(this.tag, "init", "mIs93x=true");
            } else {
                this.is93x = false;
                Logger.debug(this.tag, "init", "mIs93x=false");
            }
            this.outputStream = outputStream;
            this.inputStream = inputStream;
            this.textureView = textureView;
            // The snapshot path is the external storage root followed by /snapshot.png.
            this.snapshotPath = String.format("%s%s", Environment.getExternalStorageDirectory(), "/snapshot.png");
            this.initialized = true;
            i = 0;
        } catch (Exception e) {
            return i;
        }
        return i;

    }

    /**
     * Turns message codes back into ResponseType through their ordinals and calls the matching
     * listener method. The message object is a String for RSP_ERROR and a StreamInfo for RSP_INFO.
     */
    private class StreamHandler extends Handler {
        VideoPlayerListener listener;
        public StreamHandler(VideoPlayerListener listener) {
            this.listener = listener;
        }
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            VideoPlayerListener videoPlayerListener = this.listener;
            if (videoPlayerListener != null) {
                StreamInfo streamInfo;
                switch (ResponseType.values()[message.what]) {
                    case RSP_ERROR:
                        String strMsg = (String) message.obj;
                        Logger.info(VideoPlayer.this.tag, "StreamHandler", "RSP_ERROR msg=" + strMsg);
                        videoPlayerListener.onError2(strMsg);
                        return;
                    case RSP_FRAME_READY:
                        videoPlayerListener.onFrameReady();
                        return;
                    case RSP_INFO:
                        streamInfo = (StreamInfo) message.obj;
                        videoPlayerListener.onInfo(streamInfo.fps, streamInfo.bitrate);
                        return;
                    case RSP_STOP_STREAM_SUCCESS:
                        VideoPlayer.this.stopAcknowledged = true;
                        Logger.info(VideoPlayer.this.tag, "StreamHandler", "RSP_STOP_STREAM_SUCCESS");
                        videoPlayerListener.onStreamStopped();
                        return;
                    // A timeout is reported as an error only if RSP_STOP_STREAM_SUCCESS has not
                    // already set stopAcknowledged.
                    case RSP_STOP_STREAM_TIMEOUT:
                        if (!VideoPlayer.this.stopAcknowledged) {
                            Logger.info(VideoPlayer.this.tag, "StreamHandler", "RSP_STOP_STREAM_TIMEOUT");
                            videoPlayerListener.onError2("RSP_STOP_STREAM_TIMEOUT");
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Discards count bytes by reading them into a new array of that size, and returns count as
     * given.
     */
    public static int skipBytes(InputStream inputStream, int count) throws IOException {
        StreamUtils.readBytes(inputStream, new byte[count]);
        return count;
    }

    /**
     * The dimensions are stored even when init has not succeeded. Otherwise one producer and one
     * consumer thread are started.
     */
    public void start(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        Log.i("tag", "start.mResW=" + this.videoWidth + ",mResH=" + this.videoHeight);
        if (!this.initialized) {
            return;
        }
        if (this.isNvr) {
            startStreamThread(width, height);
        } else {
            startQueueThread(width, height);
        }
        startDequeueThread();
    }

    /**
     * Both values are formatted with one decimal place by QueueTask: frames per second, and
     * kilobits per second.
     */
    public static class StreamInfo {
        public String bitrate;
        public String fps;
    }

    /**
     * The argument is the timeout in milliseconds. running is cleared first so both loops stop,
     * any earlier timeout is cancelled so only one is pending, and the semaphore is released to
     * wake a waiting consumer. After a 50 ms grace period the threads are interrupted out of
     * sleeps and blocking calls; this also runs on the producer thread itself when QueueTask stops
     * the stream.
     */
    public void stopStream(int i) {
        this.running = false;
        this.initialized = false;
        Handler timeoutHandler = this.handler;
        if (!(timeoutHandler == null || this.stopTimeoutTask == null)) {
            timeoutHandler.removeCallbacks(this.stopTimeoutTask);
        }
        this.frameSemaphore.release();
        this.stopTimeoutTask = new StopTimeoutTask();
        Logger.info(this.tag, "stop", "stop timeout set=" + i);
        this.handler.postDelayed(this.stopTimeoutTask, (long) i);
        QueueTask currentQueueTask = this.queueTask;
        if (currentQueueTask != null) {
            currentQueueTask.requestStop();
        }
        DequeueTask currentDequeueTask = this.dequeueTask;
        if (currentDequeueTask != null) {
            currentDequeueTask.requestStop();
        }
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Thread thread = this.queueThread;
        if (!(thread == null || thread.isInterrupted())) {
            this.queueThread.interrupt();
        }
        Thread otherThread = this.dequeueThread;
        if (!(otherThread == null || otherThread.isInterrupted())) {
            this.dequeueThread.interrupt();
        }
    }

    /**
     * Fires after the stop timeout and posts RSP_STOP_STREAM_TIMEOUT to the listener handler.
     */
    class StopTimeoutTask implements Runnable {
        StopTimeoutTask() {
        }

        @Override
        public void run() {
            if (VideoPlayer.this.uiHandler != null) {
                VideoPlayer.this.uiHandler.obtainMessage(ResponseType.RSP_STOP_STREAM_TIMEOUT.ordinal(), (Object) null).sendToTarget();
            }
        }
    }

    private RecordServiceConnection recordConnection;
    private Messenger recordMessenger;

    /**
     * Used only to schedule and cancel the stop timeout task.
     */
    PlainHandler handler;

    class PlainHandler extends Handler {
        PlainHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    }

    /**
     * Set by the success message and read by the timeout message to decide whether to report a
     * failed stop.
     */
    boolean stopAcknowledged;
    StopTimeoutTask stopTimeoutTask;

    /**
     * The stopped flag makes this run only once. It unbinds recording, stops the stream, and
     * closes and drops the decoder for good.
     */
    public void close() {
        if (!this.stopped) {
            unbindRecordService();
            this.stopped = true;
            stopStream(20000);
            if (this.decoder != null) {
                this.decoder.close();
                this.decoder = null;
            }
        }
    }

    public void setRecordPath(String path) {
        this.recordPath = path;
    }

    /**
     * Converts a timeout in milliseconds into a count of retries, for example 5000 gives 5. A
     * value below 1000 gives 0, so the first failure already ends the stream, and values of zero
     * or less are ignored.
     */
    public void setLostFrameTimeout(int timeout) {
        if (timeout > 0) {
            this.lostFrameLimit = timeout / this.retryDelayMs;
        }
    }

    /**
     * recordBound prevents binding twice. recordMessenger is set only later, in
     * onServiceConnected.
     */
    void bindRecordService() {
        if (this.recordBound) {
            return;
        }
        this.recordConnection = new RecordServiceConnection();
        this.context.bindService(new Intent(this.context, RecordService.class), this.recordConnection, Context.BIND_AUTO_CREATE);
        this.recordBound = true;
        Logger.debug(this.tag, "doBindService", "Binding");
    }

    /**
     * Sends message 2 with the reply messenger before unbinding, and ignores a RemoteException.
     * Clearing recordConnection makes a later setRecording(false) take the file-deletion branch.
     */
    void unbindRecordService() {
        if (this.recordBound) {
            if (this.recordMessenger != null) {
                try {
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = this.replyMessenger;
                    this.recordMessenger.send(msg);
                } catch (RemoteException e) {
                }
            }
            this.context.unbindService(this.recordConnection);
            this.recordBound = false;
            this.recordConnection = null;
            Logger.debug(this.tag, "doUnbindService", "Unbinding");
        }
    }

    boolean recordBound;

    /**
     * true binds the record service. false either sends message 5 with file name, path and size to
     * a bound service, or, with no bound service, deletes the recording's .h264 file, audio.wav
     * and audio.txt under recordPath.
     */
    public void setRecording(boolean enabled) {
        this.recording = enabled;
        if (this.recording) {
            bindRecordService();
        } else {
            boolean serviceReady;
            // A message is sent only when there is both a connection object and the bound flag.
            if (this.recordConnection == null || !this.recordBound) {
                serviceReady = false;
            } else {
                serviceReady = true;
            }
            if (serviceReady) {
                Message msg = new Message();
                msg.replyTo = this.replyMessenger;
                msg.what = 5;
                Bundle bundle = new Bundle();
                int useType = this.codec.ordinal() == CodecType.H264.ordinal() ? RecordService.RecordType.H264.ordinal() : RecordService.RecordType.MJPEG.ordinal();
                bundle.putInt("type", useType);
                bundle.putString("filename", getRecordFileName());
                bundle.putString("pathrec", getRecordPath());
                // The size comes from the last start call, or 320×480 if start has not been
                // called.
                bundle.putInt("record_fw", this.videoWidth);
                bundle.putInt("record_fh", this.videoHeight);
                msg.setData(bundle);
                try {
                    this.recordConnection.sendMessage(msg);
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.error(this.tag, "doDequeueThread", e.getMessage());
                    return;
                }
            } else {
                // Runs only when recordPath is set. Each file is deleted only if it exists.
                try {
                    if (this.recordPath != null) {
                        String h264Path = this.recordPath + "/" + this.recordFileName + ".h264";
                        File h264File = new File(h264Path);
                        if (h264File.exists()) {
                            h264File.delete();
                        }

                        String audioPath = this.recordPath + "/audio.wav";
                        File audioFile = new File(audioPath);
                        if (audioFile.exists()) {
                            audioFile.delete();
                        }

                        String audioTxtPath = this.recordPath + "/audio.txt";
                        File audioTxtFile = new File(audioTxtPath);
                        if (audioTxtFile.exists()) {
                            audioTxtFile.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setRecordFileName(String fileName) {
        this.recordFileName = fileName;
    }

    public void setRecordDoneListener(RecordDoneListener listener) {
        this.recordDoneListener = listener;
    }

    /**
     * Holds the binding to RecordService. On connect it wraps the binder in recordMessenger and
     * sends message 1 with the reply messenger. The connected flag makes sendMessage drop messages
     * before connection and after disconnection.
     */
    class RecordServiceConnection implements ServiceConnection {
        boolean connected = false;

        RecordServiceConnection() {
        }

        public boolean isConnected() {
            return this.connected;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            VideoPlayer.this.recordMessenger = new Messenger(service);
            this.connected = true;
            try {
                Message msg = Message.obtain(null, 1);
                msg.replyTo = VideoPlayer.this.replyMessenger;
                Bundle data = new Bundle();
                msg.setData(data);
                sendMessage(msg);
            } catch (RemoteException e) {
                Logger.error(VideoPlayer.this.tag, "onServiceConnected", e.getMessage());
            }
            Logger.debug(VideoPlayer.this.tag, "onServiceConnected", "Play service connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            VideoPlayer.this.recordMessenger = null;
            this.connected = false;
            Logger.debug(VideoPlayer.this.tag, "onServiceDisconnected", "Play service disconnected");
        }

        public void sendMessage(Message msg) throws RemoteException {
            if (!isConnected()) {
                return;
            }
            VideoPlayer.this.recordMessenger.send(msg);
        }
    }

    /**
     * Ordinals of these constants travel as Message.what and are turned back with values() in
     * StreamHandler.
     */
    enum ResponseType {
        RSP_INFO, RSP_ERROR, RSP_FRAME_READY, RSP_STOP_STREAM_SUCCESS, RSP_STOP_STREAM_TIMEOUT
    }
}
