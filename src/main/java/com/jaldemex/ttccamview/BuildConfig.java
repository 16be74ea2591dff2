package com.jaldemex.ttccamview;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
