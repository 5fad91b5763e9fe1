/*
 * Marker interface that declares no methods, so implementers take on no obligations.
 */
package com.drarano.mydlink.cnvr.model;

public interface EventListener2 {
}
