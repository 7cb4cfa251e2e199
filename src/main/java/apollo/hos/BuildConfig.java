package apollo.hos;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "fl.HoursOfService";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fleetilla";
  public static final int VERSION_CODE = 208;
  public static final String VERSION_NAME = "1.208";
  public static final String ATSClientId = "";
  public static final String ATSGeoLocationKey = "";
  public static final String FirebaseSenderId = "YOUR_FIREBASE_SENDER_ID";
}
