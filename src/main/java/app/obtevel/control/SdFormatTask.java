/*
 * Thread that asks the camera to format its SD card and then reports an HTTP status in the shared
 * result. It tries postForResult first and, when that gives null, sends a direct HTTP GET.
 */
package app.obtevel.control;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Formats the SD card; the resulting HTTP status code is stored as the payload.
 */
class SdFormatTask extends Thread {

    final SdCardController controller;
    final app.http.client.Callback listener;
    private int statusCode;

    SdFormatTask(SdCardController controller, app.http.client.Callback listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Object body = controller.postForResult(controller.sdcardFormatPath, null, null,
                    app.http.client.BaseHttpUrlConnection.GET_METHOD);
            // A non-null body means postForResult already handled the request, and the status is
            // then read back from result.type.
            if (body == null) {
                String url = controller.resolveUrl(controller.sdcardFormatPath);
                HttpClient client = controller.createClientFor(url);
                HttpGet request = new HttpGet(url);
                HttpResponse response = client.execute(request);
                // For example, a 200 answer stores 200 as both type and payload.
                statusCode = response.getStatusLine().getStatusCode();
                if (response.getEntity() != null) {
                    // The entity is consumed so the connection is released; its content is not
                    // used.
                    response.getEntity().consumeContent();
                }
                controller.result.type = statusCode;
                controller.result.payload = statusCode;
            } else {
                controller.result.payload = controller.result.type;
            }
        } catch (Exception e) {
            controller.result.body = controller.getErrorMessage(e);
            // Any exception sets payload to 404 and puts the message in body.
            controller.result.payload = 404;
            e.printStackTrace();
            controller.logError("setSDFormat", e);
        }
        if (listener != null) {
            listener.onResponse(controller.result);
        }
    }
}
