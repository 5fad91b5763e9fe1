/*
 * Holds one event's name, URL, channel, duration and priority. Name and URL start as empty strings
 * rather than null, and the numbers start at 0.
 */
package app.rentefen.model;

public class EventInfo {

    /**
     * Five numbered type values from 1 to 5, declared static but not final.
     */
    public static int TYPE_1 = 1;
    public static int TYPE_2 = 2;
    public static int TYPE_3 = 3;
    public static int TYPE_4 = 4;
    public static int TYPE_5 = 5;

    private String name = "";
    private String url = "";
    /**
     * Has no initializer, so it starts at 0 like duration and priority.
     */
    private int channel;
    private int duration = 0;
    private int priority = 0;

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getName() {
        return name;
    }

    public int getChannel() {
        return channel;
    }

    public int getDuration() {
        return duration;
    }

    public int getPriority() {
        return priority;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

}
