/*
 * Plays the video track of a local file through MediaCodec onto a TextureView's surface, pacing
 * output frames to their presentation times. init must run first: it stores the view and creates
 * the EventHandler, which binds to the calling thread's Looper. startPlayback then starts a
 * DecodeThread that feeds extracted samples into the decoder, sleeps in waitForFrameTime, renders
 * each output buffer and posts running, end-of-stream, error and exit codes back through the
 * handler. The handler updates playing and forwards each code to the listener on that Looper
 * thread, while pause, resume and stop act on the running thread through its volatile flags.
 */
package app.media.player;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;
import java.nio.ByteBuffer;

public class MediaCodecPlayer {
    /**
     * Receives the codes that DecodeThread posts from its own thread, so playing is written and
     * the listener is called on the Looper thread that ran init.
     */
    class EventHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case EVENT_RUNNING:
                    playing = true;
                    Log.i(logTag, "EVENT_RUNNING");
                    break;

                case EVENT_EXIT:
                    playing = false;
                    Log.i(logTag, "EVENT_EXIT");
                    break;

                case EVENT_ENDSTREAM:
                    playing = false;
                    Log.i(logTag, "EVENT_ENDSTREAM");
                    break;

                case EVENT_ERROR:
                    playing = false;
                    Log.i(logTag, "EVENT_ERROR");
                    break;
            }
            if (listener != null) {
                listener.onEvent(message.what);
            }
        }
    }

    public interface OnEventListener {
        void onEvent(int event);
    }


    /**
     * init always returns STATUS_UNSET; startPlayback returns ERROR_NO_SURFACE only when no thread
     * is held and no TextureView was stored, otherwise STATUS_OK.
     */
    public final int STATUS_OK = 0;
    public final int STATUS_UNSET = -1;
    public final int ERROR_NO_SURFACE = -100;

    private String logTag = "MediaCodecPlayer";
    /**
     * Fixed spacing between frames in microseconds, set by setFrameRate; while it stays 0,
     * waitForFrameTime paces by the gaps between presentation timestamps instead.
     */
    private long frameIntervalUs;
    private TextureView textureView;
    private EventHandler eventHandler;
    private boolean playing;
    /**
     * Wall-clock and media-time anchors in microseconds, shared by the run loop and
     * waitForFrameTime; a baseSystemTimeUs of 0 means the next rendered frame sets a new anchor
     * pair.
     */
    private long baseSystemTimeUs;
    private long baseVideoTimeUs;
    // region Event codes
    private static final int EVENT_RUNNING = 102;
    private static final int EVENT_EXIT = 103;
    private static final int EVENT_ENDSTREAM = 104;
    private static final int EVENT_ERROR = 105;
    // endregion

    private boolean resetTimingPending;
    /**
     * Only stored; pacing reads frameIntervalUs, which stays 0 until setFrameRate is called even
     * though this defaults to 30.
     */
    private long frameRate = 30;
    private String sourcePath;
    private DecodeThread decodeThread;
    OnEventListener listener;

    /******************************************************************************
     * Verbose mode extras
     ******************************************************************************/
    private boolean verboseTiming = false;

    /**
     * The run loop zeroed baseSystemTimeUs while paused, so the next rendered frame sets a new
     * anchor. playing is set here at once, not through the handler.
     */
    public void resume() {
        if (decodeThread != null) {
            // Thread continues its loop after a pause
            decodeThread.resumeDecoding();
            playing = true;
        }
    }

    public void stop() {
        if (decodeThread != null) {
            // Thread will leave its loop
            decodeThread.requestStop();
            decodeThread.interrupt();
            playing = false;
        }
    }


    // region Decode thread, Mediacodec
    private class DecodeThread extends Thread {
        private Surface outputSurface;
        /**
         * Timeout in microseconds for both dequeueInputBuffer and dequeueOutputBuffer, so each
         * call blocks for at most about 10 ms when no buffer is ready.
         */
        int dequeueTimeoutUs = 10000;
        private MediaExtractor extractor;
        private MediaCodec decoder;
        private String path;
        private volatile boolean stopRequested = false;
        private volatile boolean paused;

        public DecodeThread(Surface surface, String path) {
            outputSurface = surface;
            this.path = path;
            paused = false;
        }

        public void pause() {
            paused = true;
        }

        public void resumeDecoding() {
            paused = false;
        }

        public void requestStop() {
            stopRequested = true;
        }


        /**
         * Picks the first track whose MIME type starts with video/ and configures a decoder that
         * renders onto outputSurface. A null path returns without any event, no usable decoder
         * sends EVENT_ERROR, and the end of the decode loop releases the codec, extractor and
         * surface before sending EVENT_EXIT.
         */
        @Override
        @TargetApi(16)
        public void run() {
            extractor = new MediaExtractor();
            if (path == null) {
                extractor.release();
                outputSurface.release();
                return;
            }
            eventHandler.obtainMessage(EVENT_RUNNING).sendToTarget();
            File sourceFile = new File(path);
            try {
                // A missing file leaves the extractor without a data source; whether the track
                // loop then finds nothing or throws, decoder stays null and the error branch below
                // runs.
                if (sourceFile.exists()) extractor.setDataSource(path);
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat form = extractor.getTrackFormat(i);
                    String mime = form.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("video/")) {
                        extractor.selectTrack(i);
                        decoder = MediaCodec.createDecoderByType(mime);
                        decoder.configure(form, outputSurface, null, 0);
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (decoder != null) {
                    decoder.release();
                    decoder = null;
                }
            }

            if (decoder == null) {
                Log.e(logTag, "Can't find video info!");
                extractor.release();
                outputSurface.release();
                eventHandler.obtainMessage(EVENT_ERROR).sendToTarget();
                return;
            }

            try {
                // Zero makes the first rendered frame set the timing anchor in waitForFrameTime.
                baseSystemTimeUs = 0;
                decoder.start();
                ByteBuffer[] inputBuffers = decoder.getInputBuffers();
                decoder.getOutputBuffers();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                long startWhen = System.currentTimeMillis();
                // Stays true until the end-of-stream marker is queued; after that the loop only
                // drains output until the decoder reports the flag back.
                boolean isInput = true;
                // Main function while loop
                while (!Thread.interrupted() && !stopRequested) {
                    // While paused the loop keeps cycling without touching the codec and keeps the
                    // anchor cleared, so playback resumes from a new anchor instead of sleeping
                    // through the paused time.
                    if (paused) {
                        baseSystemTimeUs = 0;
                        continue;
                    }

                    if (isInput) {
                        int inputBufferIndex = decoder.dequeueInputBuffer(dequeueTimeoutUs);
                        if (inputBufferIndex >= 0) {
                            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                            int sampleSize = extractor.readSampleData(inputBuffer, 0);
                            // A negative size means the extractor has no more samples; an empty
                            // buffer carrying BUFFER_FLAG_END_OF_STREAM tells the decoder to
                            // flush.
                            if (sampleSize < 0) {
                                Log.d(logTag, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                                decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                isInput = false;
                            } else {
                                long presentationTimeUs = extractor.getSampleTime();
                                decoder.queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTimeUs, 0);
                                extractor.advance();
                            }
                        }
                    }

                    int outputBufferIndex = decoder.dequeueOutputBuffer(info, dequeueTimeoutUs);
                    switch (outputBufferIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            Log.d(logTag, "INFO_OUTPUT_BUFFERS_CHANGED");
                            decoder.getOutputBuffers();
                            break;

                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            Log.d(logTag, "New format " + decoder.getOutputFormat());
                            break;

                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            Log.d(logTag, "dequeueOutputBuffer timed out!");
                            break;
                        default:
                            // Buffers with no data are released without a wait; passing true to
                            // releaseOutputBuffer sends the frame to the surface after
                            // waitForFrameTime has slept up to its time.
                            final boolean doRender = (info.size != 0);
                            if (doRender) {
                                waitForFrameTime(info.presentationTimeUs);
                            }
                            decoder.releaseOutputBuffer(outputBufferIndex, true);
                            break;
                    }

                    // Once the end-of-stream flag appears in info the loop ends with
                    // EVENT_ENDSTREAM, and EVENT_EXIT follows after cleanup.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.d(logTag, "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                        eventHandler.obtainMessage(EVENT_ENDSTREAM).sendToTarget();
                        break;
                    }
                }
                decoder.stop();
            } finally {
                decoder.release();
                extractor.release();
                outputSurface.release();
            }
            eventHandler.obtainMessage(EVENT_EXIT).sendToTarget();
        }


        /**
         * The first call with baseSystemTimeUs at 0 records the base pair and does not sleep. The
         * run loop clears baseSystemTimeUs when a clip starts and while paused, so the next frame
         * records a new base pair.
         */
        public void waitForFrameTime(long presentationTime) {
            if (baseSystemTimeUs == 0) {
                baseSystemTimeUs = System.nanoTime() / 1000;
                baseVideoTimeUs = presentationTime;
            } else {
                // Compute the desired frame delay from the base time.
                if (resetTimingPending) {
                    // Treats the first frame of a new clip as one 30 fps frame after the anchor:
                    // at presentationTime 5,000,000 the base becomes 4,966,667, giving a 33,333 µs
                    // delay when frameIntervalUs is 0.
                    baseVideoTimeUs = presentationTime - 1000000 / 30;
                    resetTimingPending = false;
                }
                // NOTE: frameIntervalUs is global to MediaCodecPlayer
                long frameDelay = frameIntervalUs;
                if (frameIntervalUs == 0) {
                    // no value was supplied -- delay from frame to frame
                    frameDelay = presentationTime - baseVideoTimeUs;
                }
                if (frameDelay < 0) {
                    Log.w(logTag, "Weird, video times went backward");
                    frameDelay = 0;
                } else if (frameDelay == 0) {
                    Log.i(logTag, "Warning: current frame and previous frame had same timestamp");
                } else if (frameDelay > 10000000) {
                    Log.i(logTag, "Inter-frame pause was " + (frameDelay / 1000000) +
                            "sec, capping at 5 sec");
                    frameDelay = 5000000;
                }

                // Sleep in steps until shortly before the desired presentation time.
                long desiredUs = baseSystemTimeUs + frameDelay;
                long nowUs = System.nanoTime() / 1000;
                // Wakes at least every 500 ms and stops within 100 µs of the target; Thread.sleep
                // takes milliseconds plus nanoseconds, so 33,333 µs becomes 33 ms and 333,000 ns.
                while (nowUs < (desiredUs - 100)) {
                    long sleepTimeUs = desiredUs - nowUs;
                    if (sleepTimeUs > 500000 /*500ms*/) {
                        sleepTimeUs = 500000;
                    }
                    // An interrupt from stop or startPlayback is caught and dropped here, so the
                    // wait runs on to its target and the run loop then exits through
                    // stopRequested.
                    try {
                        if (verboseTiming) {
                            long startWhenNanos = System.nanoTime();
                            Thread.sleep(sleepTimeUs / 1000, (int) (sleepTimeUs % 1000) * 1000);
                            long actualDelayNanos = System.nanoTime() - startWhenNanos;
                            long overSleepTimeUs = actualDelayNanos / 1000 - sleepTimeUs;
                            Log.d(logTag, "sleep=" + sleepTimeUs + " actual=" +
                                    (actualDelayNanos / 1000) + " diff=" + Math.abs(overSleepTimeUs) + " (usec)");
                        } else {
                            Thread.sleep(sleepTimeUs / 1000, (int) (sleepTimeUs % 1000) * 1000);
                        }
                    } catch (InterruptedException ie) {
                    }
                    nowUs = System.nanoTime() / 1000;
                }
                // Advance times based on the applied delay rather than the current clock.
                baseSystemTimeUs += frameDelay;
                baseVideoTimeUs += frameDelay;
            }
        }
    }
    // endregion

    public int init(TextureView textureView) {
        this.textureView = textureView;
        playing = false;
        // The handler binds to the calling thread's Looper, so init must run on a thread that has
        // one.
        eventHandler = new EventHandler();
        return STATUS_UNSET;
    }

    public void pause() {
        if (decodeThread != null) {
            // Thread will pause until resume clear pausing
            decodeThread.pause();
            playing = false;
        }
    }

    public void setListener(OnEventListener listener) {
        this.listener = listener;
    }

    public void setFrameRate(long fr) {
        frameRate = fr;
        // Example: 25 fps gives 40,000 µs, which then overrides timestamp-based pacing in
        // waitForFrameTime.
        frameIntervalUs = 1000000 / frameRate;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public int startPlayback(String path, boolean playNewClip) {
        resetTimingPending = playNewClip;
        sourcePath = path;
        // An existing thread is stopped; otherwise a new one is started
        if (decodeThread != null) {
            decodeThread.requestStop();
            decodeThread.interrupt();
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            decodeThread = null;
        } else {
            if (textureView == null)
                return ERROR_NO_SURFACE;

            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            // The Surface wraps the view's SurfaceTexture and is released by the decode thread
            // when it finishes.
            decodeThread = new DecodeThread(new Surface(textureView.getSurfaceTexture()), sourcePath);
            decodeThread.start();
        }
        return STATUS_OK;
    }
}
