/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.drarano.mydlink.cnvr.trimmode;

class TrimModeMarker {}
