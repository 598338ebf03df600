package com.torlalor.dianku;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
