/*
 * Copies an HTTP response body into a file on its own thread for NewsFetchTask, then closes the
 * output, the input and the connection. The task's finished flag is set true only after a full
 * copy and the closes, so the waiting task parses only a complete, closed file. A failed copy
 * leaves the flag false, and the task waits out its full timeout.
 */
package com.drarano.mydlink.lite20;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

class StreamCopier2 implements Runnable {
    final NewsFetchTask task;
    final InputStream input;
    final FileOutputStream output;
    final HttpURLConnection connection;

    StreamCopier2(NewsFetchTask task, InputStream input, FileOutputStream output, HttpURLConnection connection) {
        this.task = task;
        this.input = input;
        this.output = output;
        this.connection = connection;
    }

    @Override
    public void run() {
        task.finished = false;
        try {
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            if (output != null) {
                output.close();
            }
            if (input != null) {
                input.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
            // Set after the closes, so all of the file's bytes are written by the time the task
            // reads it.
            task.finished = true;
        } catch (Exception e) {
            // On an Exception, the resources are closed and the thread returns with finished still
            // false.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e22) {
                e22.printStackTrace();
            }
            return;
        } catch (Throwable e22) {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            throw e22;
        }
        // after a completed copy the streams are released once more
        try {
            if (output != null) {
                output.close();
            }
            if (input != null) {
                input.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
