/*
 * Keeps one shared counter in a lazily created singleton; getCount and setCount read and replace
 * it, starting from zero.
 */
package com.drarano.mydlink.lite20.a;

public class RefreshState {
    private static RefreshState instance = null;
    private int count;

    private RefreshState() {
    }

    public static RefreshState getInstance() {
        if (instance == null) {
            instance = new RefreshState();
        }
        return instance;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int c) {
        count = c;
    }
}
