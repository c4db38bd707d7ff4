package com.zalbezo.kos;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
