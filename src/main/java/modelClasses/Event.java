/*
 * Holds a duty-status name and numeric code, both fixed at construction; only the code has a
 * getter, the name has none.
 */
package modelClasses;

/**
 * A duty-status event. Its fields carry the names of PointLogbook's fields, which
 * PointLogbook.isEqual compares by name.
 */
public class Event {
    private String eventName;
    private int eventCode;

    public Event(String eventName, int eventCode) {
        this.eventName = eventName;
        this.eventCode = eventCode;
    }

    public int getEventCode() {
        return eventCode;
    }
}
