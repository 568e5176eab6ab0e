/*
 * Holds six store figures as strings: sales, order counts and visitor counts for yesterday and
 * today. There is no validation or conversion, so callers parse the numbers themselves, and a
 * field that was never set reads as null. Being Serializable, an instance can go through standard
 * Java object serialization. Each getter and setter pair only reads or writes its one field.
 */
package com.lordebex.api.entity;

import java.io.Serializable;

public class Operation implements Serializable {
	
	/** 昨日销售额 **/
	private String yesterday_sales;
	
	/** 昨日订单数 **/
	private String yesterday_orders;
	
	/** 今日销售额 **/
	private String today_sales;
	
	/** 今日订单数量 **/
	private String today_orders;
	
	/** 昨日访客数量 **/
	private String yesterday_visitors;
	
	/** 今日访客数量 **/
	private String today_visitors;

	public String getYesterday_sales() {
		return yesterday_sales;
	}

	public void setYesterday_sales(String yesterday_sales) {
		this.yesterday_sales = yesterday_sales;
	}

	public String getYesterday_orders() {
		return yesterday_orders;
	}

	public void setYesterday_orders(String yesterday_orders) {
		this.yesterday_orders = yesterday_orders;
	}


	public String getToday_sales() {
		return today_sales;
	}

	public void setToday_sales(String today_sales) {
		this.today_sales = today_sales;
	}

	public String getToday_orders() {
		return today_orders;
	}

	public void setToday_orders(String today_orders) {
		this.today_orders = today_orders;
	}

	public String getYesterday_visitors() {
		return yesterday_visitors;
	}

	public void setYesterday_visitors(String yesterday_visitors) {
		this.yesterday_visitors = yesterday_visitors;
	}

	public String getToday_visitors() {
		return today_visitors;
	}

	public void setToday_visitors(String today_visitors) {
		this.today_visitors = today_visitors;
	}
	
}
