/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.drarano.mydlink.cnvr.event;

class EventHolder{
}
