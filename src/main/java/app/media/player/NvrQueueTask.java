/*
 * Runs the read loop of a network stream for a VideoPlayer, reading and writing the player's
 * fields directly. When both a view and a decoder exist it first initializes the decoder for the
 * channel and stream type. It then reads packets repeatedly, hands non-empty frames to the frame
 * pool, optionally posts fps and bitrate figures, and releases frameSemaphore after each pass.
 * Errors, too many consecutive empty reads, interruption of the queue thread or running turning
 * false end the loop; the streams are then closed, and the player is stopped and closed only if
 * this thread is still its queue thread.
 */
package app.media.player;

import app.logging.Logger;
import app.core.video.stream.Frame;

import java.io.IOException;
import java.text.DecimalFormat;

class NvrQueueTask implements Runnable {
    final VideoPlayer player;

    final int channel;

    final int streamType;

    final byte[] frameData;

    NvrQueueTask(VideoPlayer player, int ch, int st,
                        byte[] frame) {
        this.player = player;
        this.channel = ch;
        this.streamType = st;
        frameData = frame;
    }

    @Override
    public void run() {
        Logger.d("VideoPlayer", "doNVRQueueThread", "Enter NVRQueue Thread");
        try {
            long previousMs = System.currentTimeMillis();
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            if (player.textureView != null && player.decoder != null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger.e("VideoPlayer", "doNVRQueueThread", "Thread.sleep exception");
                }
                // On failure one permit of frameSemaphore is released before returning, as each
                // loop pass also does; the stream is stopped, the error code goes to the UI
                // handler, and the finally block still runs.
                int ret = player.decoder.init(player.textureView, channel, streamType);
                if (ret < 0) {
                    player.frameSemaphore.release();
                    player.stopStream(20000);
                    String s = "Init decoder fail code=" + ret;
                    Logger.e("VideoPlayer", "doNVRQueueThread", s);
                    player.uiHandler.obtainMessage(VideoPlayer.ResponseType.RSP_ERROR.ordinal(), s)
                            .sendToTarget();
                    return;
                }
            }
            int lostFrameCount = 0;
            int frameCount = 0;
            int dataCount = 0;
            while (!player.queueThread.isInterrupted() && player.running) {
                Frame frame;
                try {
                    frame = player.readPacket();
                    if (player.outputStream != null)
                        player.outputStream.write(frameData);
                } catch (IOException e) {
                    e.printStackTrace();
                    String s = e.getMessage();
                    Logger.e("VideoPlayer", "doNVRQueueThread", s);
                    player.uiHandler.obtainMessage(VideoPlayer.ResponseType.RSP_ERROR.ordinal(), s).sendToTarget();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    String s = e.getMessage();
                    Logger.e("VideoPlayer", "doNVRQueueThread", s);
                    player.uiHandler.obtainMessage(VideoPlayer.ResponseType.RSP_ERROR.ordinal(), s).sendToTarget();
                    break;
                }
                if (frame != null && frame.getSize() > 0) {
                    frameCount++;
                    try {
                        dataCount += frame.getSize();
                        if (player.statsEnabled) {
                            long current = System.currentTimeMillis();
                            long timeInterval = current - previousMs;
                            // Counts cover the frames since the last report and are posted once
                            // more than 1000 ms have passed. Example: 45 frames and 300,000 bytes
                            // over 1500 ms give 45 × 1000 / 1500 = 30.0 fps and 300000 × 1000 /
                            // 1500 / 1024 × 8 = 1562.5 kbps.
                            if (timeInterval > 1000L) {
                                double fps = frameCount * 1000.0D / timeInterval;
                                String rateFPS = decimalFormat.format(fps);
                                double kbps = dataCount * 1000.0D / timeInterval / 1024.0D * 8.0D;
                                String rateKbps = decimalFormat.format(kbps);
                                VideoPlayer.StreamInfo info = new VideoPlayer.StreamInfo();
                                info.fps = rateFPS;
                                info.bitrate = rateKbps;
                                player.uiHandler.obtainMessage(VideoPlayer.ResponseType.RSP_INFO.ordinal(), info).sendToTarget();
                                previousMs = current;
                                frameCount = 0;
                                dataCount = 0;
                            }
                        }
                        player.framePool.putFrame(frame);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String s = e.getMessage();
                        Logger.e("VideoPlayer", "doNVRQueueThread", s);
                        player.uiHandler.obtainMessage(VideoPlayer.ResponseType.RSP_ERROR.ordinal(), s).sendToTarget();
                    }
                    lostFrameCount = 0;
                } else {
                    // Null or empty reads are counted in a row; reaching lostFrameLimit posts an
                    // error and ends the loop, otherwise the task waits retryDelayMs before
                    // reading again.
                    lostFrameCount++;
                    if (lostFrameCount >= player.lostFrameLimit) {
                        Logger.e("VideoPlayer", "doNVRQueueThread", "Out of lost limit");
                        player.uiHandler.obtainMessage(VideoPlayer.ResponseType.RSP_ERROR.ordinal(),
                                "Out of lost limit").sendToTarget();
                        break;
                    }
                    try {
                        Thread.sleep(player.retryDelayMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Logger.e("VideoPlayer", "doNVRQueueThread", "Thread.sleep exception: lostFrameCount");
                        // Restoring the interrupt status lets the loop condition see it when this
                        // task runs on player.queueThread.
                        Thread.currentThread().interrupt();
                    }
                }
                // Released once per completed pass, empty or not; passes that break out skip it.
                player.frameSemaphore.release();
            }
            try {
                if (player.inputStream != null)
                    player.inputStream.close();
                if (player.outputStream != null)
                    player.outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                String s = e.getMessage();
                Logger.e("VideoPlayer", "doNVRQueueThread", s);
                player.uiHandler.obtainMessage(VideoPlayer.ResponseType.RSP_ERROR.ordinal(), s).sendToTarget();
            }
        } catch (Exception e) {
            String s = e.getMessage();
            Logger.e("VideoPlayer", "doNVRQueueThread", s);
            player.uiHandler.obtainMessage(VideoPlayer.ResponseType.RSP_ERROR.ordinal(), s).sendToTarget();
        } finally {
            // Cleanup runs only while this thread is still player.queueThread, so a task whose
            // thread has been replaced leaves the player alone; stopStream is called only if the
            // player is still running.
            if (player.decoder != null && player.queueThread == Thread.currentThread()) {
                Logger.d("VideoPlayer", "doNVRQueueThread",
                        "Leave NVRQueue Thread");
                if (player.running) {
                    player.stopStream(20000);
                }
                player.close();
            }
        }
    }
}
