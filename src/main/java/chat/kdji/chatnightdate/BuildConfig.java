package chat.kdji.chatnightdate;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
