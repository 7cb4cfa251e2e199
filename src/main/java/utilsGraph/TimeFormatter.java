/*
 * Rounds hours to whole minutes first, so 1.999 h becomes 120 minutes and prints "02:00".
 */
package utilsGraph;

import java.util.Locale;

/** Formats a number of hours as "HH:mm". */
public class TimeFormatter {
    public String getFormattedValue(float hours) {
        int minutes = Math.round(hours * 60);
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
