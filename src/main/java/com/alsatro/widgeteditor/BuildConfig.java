package com.alsatro.widgeteditor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
