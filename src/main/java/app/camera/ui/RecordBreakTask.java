/*
 * Collects the recording state from LiveViewFragment and logs it. It then starts a background
 * thread that runs RecordFinalizeTask to turn the recorded files into the final MP4. The paths are
 * read when run executes, so a later reassignment in the fragment does not reach that thread.
 */
package app.camera.ui;

import java.io.File;

import app.logging.Logger;

class RecordBreakTask implements Runnable {

    final LiveViewFragment owner;
    final File file;

    RecordBreakTask(LiveViewFragment owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void run() {
        long sampleRate = owner.sampleRate;
        // For example, a sample rate of 8000, 16 bits and 1 channel give 128000. This value and
        // sampleRate reach RecordFinalizeTask as its startTime and endTime.
        long byteRate = owner.sampleRate * owner.bitsPerSample * owner.channelCount;
        int channels = owner.channelCount;
        int width = owner.recordWidth; // video record resolution width
        int height = owner.recordHeight; // video record resolution height

        // This local file, built from wavAudioPath, is the one handed on, not the file field.
        File file = new File(owner.wavAudioPath);
        String wavLen = "audio len=" + file.length();
        Logger.debug(LiveViewFragment.TAG, "breakRecord", "Time=" + owner.recordedMillis
                + " SR=" + sampleRate + " BR=" + byteRate + " CH=" + channels
                + " FW=" + width + " FH=" + height + " WAV Len=" + wavLen);
        String filePath = owner.h264FilePath;
        String fileName = owner.wavAudioPath;
        String aacPath = owner.aacAudioPath;
        String videoPath = owner.videoMp4Path;
        String title = new String(owner.recordMp4Path);
        Thread thread = new Thread(new RecordFinalizeTask(this, file, sampleRate, byteRate,
                channels, width, height, filePath, aacPath, title));
        thread.start();
    }
}
