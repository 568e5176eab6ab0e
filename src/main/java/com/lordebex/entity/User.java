/*
 * Login user's phone number, password and session key, serializable with a fixed version. The
 * session key has no setter here, so only code that sets fields directly, such as deserialization,
 * fills it.
 */
package com.lordebex.entity;

import java.io.Serializable;

/**
 * 登录用户
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 手机号 **/
	private String telephone;

	/** 密码 **/
	private String password;

	/** 登录后的sessionkey **/
	private String sessionkey;

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSessionkey() {
		return sessionkey;
	}

}
