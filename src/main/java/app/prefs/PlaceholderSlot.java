/*
 * Declares an empty package-private class with no members.
 */
package app.prefs;

class PlaceholderSlot {
}//PlaceholderSlot
