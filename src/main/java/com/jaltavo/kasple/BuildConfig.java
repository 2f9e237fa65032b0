package com.jaltavo.kasple;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
