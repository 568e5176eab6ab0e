/*
 * Exception whose toString always gives a fixed message requiring the 1.0.0 version format,
 * appending any given detail after it.
 */
package com.jalviren.androidutils.exception;

public class VersionException extends Exception {
	private String message;
	
	public VersionException() {
		super();
	}
	
	public VersionException(String message) {
		this.message = message;
	}
	
	@Override
	public String toString() {
		String msg = "不支持的版本格式。版本号格式必须为 1.0.0样式";
		if(message != null) {
			msg += "  >  "+message+"";
		}
		return msg;
	}
	
}
