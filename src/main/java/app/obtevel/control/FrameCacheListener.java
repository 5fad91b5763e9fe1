/*
 * Caches each response with a positive status in the controller's cache, keyed by the status text,
 * so status 200 goes under "200"; responses with zero or negative status are dropped.
 */
package app.obtevel.control;

import app.http.client.Callback;
import app.http.client.Response;

class FrameCacheListener implements Callback {
    final CameraController playerCache;

    FrameCacheListener(CameraController controller) {
        this.playerCache = controller;
    }

    @Override
    public void onResponse(Response resp) {
        if (resp.status > 0) {
            String respCode = "" + resp.status;
            this.playerCache.cache.put(respCode, resp);
        }

    }
}
