package com.cyveren.imatic;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
