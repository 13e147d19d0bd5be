package com.selrivel.tvhunter;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
