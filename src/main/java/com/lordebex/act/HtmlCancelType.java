/*
 * Holds two int constants: hidden as 1 and dashboard as 2.
 */
package com.lordebex.act;

public class HtmlCancelType {
	
	public static final int hidden = 1;
	
	public static final int dashboard = 2;

}
