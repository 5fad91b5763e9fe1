/*
 * Declares no fields or methods; Notice refers to it through its meta field.
 */
package app.offline.model;

public class Marker {
}
