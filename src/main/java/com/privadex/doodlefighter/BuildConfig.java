package com.privadex.doodlefighter;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
