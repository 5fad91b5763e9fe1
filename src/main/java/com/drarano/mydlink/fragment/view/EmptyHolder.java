/*
 * An empty package-private class with only a no-argument constructor and no state.
 */
package com.drarano.mydlink.fragment.view;

class EmptyHolder {
    EmptyHolder() {
    }
}
