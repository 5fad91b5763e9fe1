/*
 * Receives one news message, or a failure, from NewsFetchTask.
 */
package com.drarano.mydlink.lite20;

public interface NewsCallback {
    void onNewsLoaded(NewsFetchTask.NewsMessage message);

    void onFailure();
}
