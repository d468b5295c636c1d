package com.valriza.youtubeexacttime;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
