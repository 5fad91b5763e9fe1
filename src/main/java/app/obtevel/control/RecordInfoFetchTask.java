/*
 * Thread that fetches the recorder settings page, parses the XML reply with readBitmap and passes
 * the resulting RecordSettings to the listener.
 */
package app.obtevel.control;

import java.io.InputStream;

/**
 * Reads the SD card recording settings from the camera.
 */
class RecordInfoFetchTask extends Thread {

    final RecordingController recordController;
    final RecordingController.RecordInfoListener listener;

    RecordInfoFetchTask(RecordingController recordController,
                             RecordingController.RecordInfoListener listener) {
        this.recordController = recordController;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String url = recordController.resolveUrl("/cgi/admin/recorder.cgi");
            InputStream stream = recordController.fetchStream(url);
            // readBitmap returns null for a null stream or a parse error, so the listener can
            // receive null even when nothing throws here.
            RecordSettings settings = recordController.readBitmap(stream);
            listener.onRecordInfo(settings);
        } catch (Exception e) {
            e.printStackTrace();
            // Null is also what the listener gets when an exception is thrown.
            listener.onRecordInfo(null);
            recordController.logError("getSDcardRecordInfo", e);
        }
    }
}
