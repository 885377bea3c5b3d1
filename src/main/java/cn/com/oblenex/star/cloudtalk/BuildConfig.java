package cn.com.oblenex.star.cloudtalk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.com.oblenex.star.cloudtalk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "V1.29_20201225";
  // Fields from build type: release
  public static final String DEVICE_MODEL = "CloudTalk";
}
