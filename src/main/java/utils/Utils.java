/*
 * Converts kilometre values to miles and appends time-stamped lines to either the app log or the
 * ECM log in the app's files directory. Both loggers go through one static synchronized method, so
 * appends from different threads run one at a time and whole lines don't interleave. Each append
 * opens the file, writes and closes it again.
 */
package utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    private static final double KM_PER_MILE = 1.609344;
    public static final String LOG_FILE = "AppLog.txt";
    public static final String ECM_LOG_FILE = "ECMLog.txt";

    public static double ConvertKmToMiles(double km) {
        return km / KM_PER_MILE;
    }

    /**
     * The same factor serves for speed: 88.514 km/h / 1.609344 gives 55 mph.
     */
    public static double ConvertKmhToMPH(double kmh) {
        return kmh / KM_PER_MILE;
    }

    public static void CreateLogFile(String message) {
        appendLine(LOG_FILE, message);
    }

    public static void CreateECMLogFile(String message) {
        appendLine(ECM_LOG_FILE, message);
    }

    /** Appends one time-stamped line to the named file in the app's files directory. */
    private static synchronized void appendLine(String fileName, String message) {
        // Fails with a NullPointerException if MyApplication.onCreate has not yet run, since the
        // context is then null.
        File file = new File(MyApplication.GetAppContext().getFilesDir(), fileName);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + message + "\n");
        } catch (IOException ex) {
            // the log is best effort; a failed write must not stop the caller
        }
    }
}
