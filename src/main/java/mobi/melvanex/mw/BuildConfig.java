package mobi.melvanex.mw;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "mobi.melvanex.mw";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "48";
  public static final int VERSION_CODE = 48;
}
