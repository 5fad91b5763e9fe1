/*
 * Declares one callback that reports a boolean result with a TunnelController.TunnelInfo value.
 */
package com.drarano.mydlink.cnvr.event;

public interface EventCallback {
    void onResult(boolean result, TunnelController.TunnelInfo info);
}
