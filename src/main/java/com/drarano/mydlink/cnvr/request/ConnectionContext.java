/*
 * Input to TunnelController.connect: info supplies the device id, and options go to
 * TunnelManager.connect.
 */
package com.drarano.mydlink.cnvr.request;

import app.offline.model.ContentRecord;
import app.offline.model.ErrorInfo;
import app.tunnel.config.TunnelConfig;

public class ConnectionContext {
    public ErrorInfo session;
    public ContentRecord info;
    public TunnelConfig options;
}
