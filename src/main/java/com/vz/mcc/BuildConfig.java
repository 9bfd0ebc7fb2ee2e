package com.vz.mcc;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
