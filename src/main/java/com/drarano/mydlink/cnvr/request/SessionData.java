/*
 * Plain holder that pairs a status, a content record and a camera controller, with no behaviour.
 */
package com.drarano.mydlink.cnvr.request;

import app.obtevel.control.CameraController;
import app.offline.model.ContentRecord;
import app.offline.model.ErrorInfo;

public class SessionData {
    public ErrorInfo status;
    public ContentRecord info;
    public CameraController payload;
}
