/*
 * Maps a duty-status name to an Event whose code is that name's position in a fixed list plus one,
 * so OFF is 1 and ON is 4.
 */
package bussinessLogic;

import modelClasses.Event;

public class EventBL {
    private static final String[] DUTY_STATUS_NAMES = {"OFF", "SB", "D", "ON"};

    /** Returns the duty-status event named eventStatusCode (OFF, SB, D, ON: codes 1 to 4), or null. */
    public static Event GetTypeCodeToEventStatus(String eventStatusCode) {
        for (int i = 0; i < DUTY_STATUS_NAMES.length; i++) {
            // The match is case-sensitive, and a null name matches nothing and gives null.
            if (DUTY_STATUS_NAMES[i].equals(eventStatusCode))
                return new Event(DUTY_STATUS_NAMES[i], i + 1);
        }
        return null;
    }
}
