/*
 * Holds the banner and push switches as integers, the form Gson reads from JSON. The boolean
 * is/set overloads translate between those integers and true/false.
 */
package ch.clientcard.android.service.robospice.result.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingsData {

	@Expose
	@SerializedName("bannerEnabled")
	private int bannerEnabled;

	@Expose
	@SerializedName("pushEnabled")
	private int pushEnabled;

	/**
	 * @return the bannerEnabled
	 */
	public int getBannerEnabled() {
		return bannerEnabled;
	}

	/**
	 * @param bannerEnabled
	 *            the bannerEnabled to set
	 */
	public void setBannerEnabled(int bannerEnabled) {
		this.bannerEnabled = bannerEnabled;
	}
	
	
	/**
	 * Only exactly 1 counts as enabled, so 0, 2 or -1 all read as false.
	 */
	public boolean isBannerEnabled(){
		return this.bannerEnabled == 1;
	}
	
	public void setBannerEnabled(boolean bannerEnabled) {
		// Resetting to 0 first means false stores 0 and true stores 1. Any other value can only
		// come from the integer setter or from JSON.
		this.bannerEnabled = 0;
		if(bannerEnabled){ 
			this.bannerEnabled = 1;
		}
	}

	/**
	 * @return the pushEnabled
	 */
	public int getPushEnabled() {
		return pushEnabled;
	}

	/**
	 * @param pushEnabled
	 *            the pushEnabled to set
	 */
	public void setPushEnabled(int pushEnabled) {
		this.pushEnabled = pushEnabled;
	}


	public boolean isPushEnabled(){
		// Same rule as the banner flag: only 1 means enabled.
		return this.pushEnabled == 1;
	}
	
	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = 0;
		if(pushEnabled){ 
			this.pushEnabled = 1;
		}
	}
}
