/*
 * Opens an HTTP stream for the media view on a worker thread. After a one-second pause it stops
 * any running decoder and connects to currentUrl. It stores the input stream, marks streaming, and
 * asks the view's handler to start playback one second later. Any failure is logged and posted as
 * MSG_ERROR with the exception message.
 */
package com.drarano.media.ui;

import app.logging.Logger;

import java.net.HttpURLConnection;

class StreamConnectTask implements Runnable {
    final MediaView view;
    
    StreamConnectTask(MediaView mediaView) {
        view = mediaView;
    }
    
    @Override
    public void run() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupt during the first pause abandons the task without connecting or
            // reporting.
            return;
        }
        String url = view.currentUrl;
        try {
            if (view.decoder != null) {
                view.decoder.stopStream(20000);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger.warn(view.logTag, "playStreaming", "Thread.sleep exception");
                }
            }
            
            HttpURLConnection httpURLConnection = view.getHttpConnection(url);
            httpURLConnection.connect();
            view.inputStream = httpURLConnection.getInputStream();
            view.streaming = true;
            
            view.handler.sendMessageDelayed(view.handler.obtainMessage(view.MSG_START_PLAY, view.currentUrl), 1000);
            
        } catch (Exception e) {
            Logger.error(view.logTag, "playStreaming", e.getMessage());
            view.handler.obtainMessage(view.MSG_ERROR, e.getMessage()).sendToTarget();
        }
    }
    
}
