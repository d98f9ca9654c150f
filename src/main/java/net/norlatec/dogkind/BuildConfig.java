package net.norlatec.dogkind;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
