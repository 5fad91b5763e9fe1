/*
 * Declares an empty package-private class with no fields, methods or explicit constructor.
 */
package com.drarano.mydlink.cnvr.trimmode;

class UnusedPlaceholder {}
