/*
 * Immutable holder for four launch jump strings, with a check that the three required ones are
 * set.
 */
package com.welnemex.sdk.frame.info;

import android.text.TextUtils;

public class AppLaunchDataInfo {
	
	public AppLaunchDataInfo(String jumpLoadingDesc, String jumpType, String jumpValue, String jumpDetails) {
		super();
		this.jumpLoadingDesc = jumpLoadingDesc;
		this.jumpType = jumpType;
		this.jumpValue = jumpValue;
		this.jumpDetails = jumpDetails;
	}

	public String getJumpDetails() {
		return jumpDetails;
	}

	public String getJumpLoadingDesc() {
		return jumpLoadingDesc;
	}

	public String getJumpType() {
		return jumpType;
	}

	public String getJumpValue() {
		return jumpValue;
	}
	
	/** 字段是否完整：有不是空返回false，有空返回true*/
	public boolean isIncomplete() {
		// jumpDetails is not checked, so an object missing only the details still counts as
		// complete. Null and "" both count as missing.
		return TextUtils.isEmpty(getJumpLoadingDesc()) || TextUtils.isEmpty(getJumpType())
				|| TextUtils.isEmpty(getJumpValue());
	}
	
	@Override
	public String toString() {
		return "AppLaunchDataInfo [jumpLoadingDesc=" + jumpLoadingDesc + ", jumpType=" + jumpType + ", jumpValue="
				+ jumpValue + ", jumpDetails=" + jumpDetails + "]";
	}

	private String jumpLoadingDesc;
	private String jumpType;
	private String jumpValue;
	private String jumpDetails;

}
