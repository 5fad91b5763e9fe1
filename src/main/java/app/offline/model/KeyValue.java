/*
 * Pairs a name with a value, both empty strings until their setters run.
 */
package app.offline.model;

public class KeyValue {
    String name = "";
    String value = "";

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
