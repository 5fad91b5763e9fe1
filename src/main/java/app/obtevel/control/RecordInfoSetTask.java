/*
 * Thread that sends recorder settings as a query string. It reports the parsed settings, an empty
 * RecordSettings for an "ok" answer, or null.
 */
package app.obtevel.control;

import java.io.InputStream;

/**
 * Writes SD card recording settings; a plain "ok" answer counts as success.
 */
class RecordInfoSetTask extends Thread {

    final RecordingController controller;
    final String query;
    final RecordingController.RecordInfoListener listener;

    RecordInfoSetTask(RecordingController controller, String query,
                           RecordingController.RecordInfoListener listener) {
        this.controller = controller;
        this.query = query;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The query is appended exactly as given and is not encoded here; "a=1&b=2" gives
        // "/cgi/admin/recorder.cgi?a=1&b=2".
        String url = "/cgi/admin/recorder.cgi?" + query;
        try {
            String baseUrl = controller.resolveUrl(url);
            InputStream stream = controller.fetchStream(baseUrl);
            RecordSettings settings = controller.readBitmap(stream);
            // When the first reply does not parse as XML, the same URL is requested a second time
            // and the reply is read as raw text.
            if (settings == null) {
                InputStream retry = controller.fetchStream(baseUrl);
                // parseXmlMap returns null if reading fails; the trim call then throws, and the
                // catch reports null.
                String xml = controller.parseXmlMap(retry);
                // A plain "ok" reply counts as success and yields an empty RecordSettings.
                if (xml.trim().equals("ok")) {
                    settings = new RecordSettings();
                }
            }
            listener.onRecordInfo(settings);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onRecordInfo(null);
            controller.logError("setSDcardRecordInfo", e);
        }
    }
}
