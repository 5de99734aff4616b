package com.ralvidor.risk.collect;

/**
 * The build's constants, which an Android build of this library generates; a release build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
