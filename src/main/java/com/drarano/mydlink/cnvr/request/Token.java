/*
 * Mutable holder for one string value, null until it is assigned.
 */
package com.drarano.mydlink.cnvr.request;

public class Token {
    public String value;
}
