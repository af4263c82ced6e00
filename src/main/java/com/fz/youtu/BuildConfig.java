package com.fz.youtu;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
