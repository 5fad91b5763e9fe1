/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.drarano.mydlink.litewizard;

class EmptyHolder {
}
