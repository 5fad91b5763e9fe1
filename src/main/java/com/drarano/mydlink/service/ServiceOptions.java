/*
 * A plain holder for a controller plus name, token, timeout, retry and enabled defaults.
 */
package com.drarano.mydlink.service;

import app.openapi.OpenApiHelper;

public class ServiceOptions{
    public OpenApiHelper controller = null;
    String name;
    String token = "";
    long timeoutSeconds = 7;
    int retryCount = 0;
    boolean enabled = false;
}
