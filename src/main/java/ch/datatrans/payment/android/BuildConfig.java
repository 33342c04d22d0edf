package ch.datatrans.payment.android;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
