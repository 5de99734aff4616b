package cn.ralvidor.gamesdk.utils;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "cn.ralvidor.gamesdk.utils";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 271056899;
  public static final String VERSION_NAME = "unspecified";
}
