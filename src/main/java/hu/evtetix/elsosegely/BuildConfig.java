package hu.evtetix.elsosegely;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "hu.evtetix.elsosegely";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10011;
  public static final String VERSION_NAME = "3.0";
  public static final String baseUrl = "http://app.example/";
  public static final String apiBaseUrl = "http://app.example/api/";
  public static final String apiUsername = "YOUR_API_USERNAME";
  public static final String apiPassword = "YOUR_API_PASSWORD";
  public static final String gaTrackerID = "YOUR_GA_TRACKER_ID";
}
