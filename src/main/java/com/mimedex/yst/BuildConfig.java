package com.mimedex.yst;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
