/*
 * Reply to an update check, adding four string fields to BaseResult: has_new, latest_version,
 * what_new and app_url. All of them stay text, so has_new is not a boolean and callers compare its
 * value themselves.
 */
package com.lordebex.api.resp;

import java.io.Serializable;

public class CheckNewUpdateResp extends BaseResult implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String has_new;
	
	private String latest_version;
	
	private String what_new;
	
	private String app_url;

	public String getHas_new() {
		return has_new;
	}

	public void setHas_new(String has_new) {
		this.has_new = has_new;
	}

	public String getLatest_version() {
		return latest_version;
	}

	public void setLatest_version(String latest_version) {
		this.latest_version = latest_version;
	}

	public String getWhat_new() {
		return what_new;
	}

	public void setWhat_new(String what_new) {
		this.what_new = what_new;
	}

	public String getApp_url() {
		return app_url;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}

	/**
	 * Lists only this class's four fields and leaves out result and srcJson from BaseResult.
	 */
	@Override
	public String toString() {
		return "CheckNewUpdateResp [has_new=" + has_new + ", latest_version="
				+ latest_version + ", what_new=" + what_new + ", app_url="
				+ app_url + "]";
	}
	
}
