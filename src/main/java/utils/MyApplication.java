/*
 * Saves the application context statically in onCreate; GetAppContext returns null before then,
 * and Utils needs it for its file paths.
 */
package utils;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application and its start: keeps the application context for code that has none.
 */
public class MyApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context GetAppContext() {
        return appContext;
    }
}
