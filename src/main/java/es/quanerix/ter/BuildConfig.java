package es.quanerix.ter;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "es.quanerix.ter";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 202408013;
  public static final String VERSION_NAME = "2024.08.014";
}
