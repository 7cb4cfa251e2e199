/*
 * Groups the app's enums: EventType gives DUTY_STATUS the explicit code 1, while EventOrigin and
 * EventStatus carry no code of their own.
 */
package utils;

public class Core {
    public enum EventType {
        DUTY_STATUS(1);

        private final int code;

        EventType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum EventOrigin {
        EDITED_ENTERED_BY_DRIVER
    }

    public enum EventStatus {
        ACTIVE
    }
}
