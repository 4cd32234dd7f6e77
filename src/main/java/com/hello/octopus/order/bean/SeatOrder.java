/*
 * Carries one seat-lock order as string fields with getters and setters and no logic. It
 * implements Serializable, so an instance can be written through Java serialization, for example
 * as an Intent extra. Every field is a String, so it serializes without further work. Numeric and
 * time values, such as the price, the retention end and the minutes, are kept as text, and whoever
 * needs to compute with them must parse them first.
 */
package com.hello.octopus.order.bean;

import java.io.Serializable;

/**
 * 锁座信息实体
 */

public class SeatOrder implements Serializable{
	private String soId;// 订单id;

	private String soUserId;// 用户id;

	private String soBarId;// 吧id;

	private String soOrderNo;// 订单编号;

	private String soState;// 订单状态;

	/**
	 * The seat details stay as raw JSON text; nothing here parses or checks it.
	 */
	private String soSeatJson;// 锁座信息json;

	private String soPrice;// 订单价格;

	private String soRetainEndDate;// 保留时间结束;

	private String soCreateDate;// 创建时间;

	private String  soUnLockPwd;//解锁密码
	/**
	 * A String, not a number, so a value like "30" needs parsing before any arithmetic.
	 */
	private String  soMinutes;//保留座位时间

	public String getSoMinutes() {
		return soMinutes;
	}

	public void setSoMinutes(String soMinutes) {
		this.soMinutes = soMinutes;
	}

	public String  getSoUnLockPwd() {
		return soUnLockPwd;
	}

	public void setSoUnLockPwd(String soUnLockPwd) {
		this.soUnLockPwd = soUnLockPwd;
	}
	public String getSoId() {
		return soId;
	}

	public void setSoId(String soId) {
		this.soId = soId;
	}

	public String getSoUserId() {
		return soUserId;
	}

	public void setSoUserId(String soUserId) {
		this.soUserId = soUserId;
	}

	public String getSoBarId() {
		return soBarId;
	}

	public void setSoBarId(String soBarId) {
		this.soBarId = soBarId;
	}

	public String getSoOrderNo() {
		return soOrderNo;
	}

	public void setSoOrderNo(String soOrderNo) {
		this.soOrderNo = soOrderNo;
	}

	public String getSoState() {
		return soState;
	}

	public void setSoState(String soState) {
		this.soState = soState;
	}

	public String getSoSeatJson() {
		return soSeatJson;
	}

	public void setSoSeatJson(String soSeatJson) {
		this.soSeatJson = soSeatJson;
	}

	public String getSoPrice() {
		return soPrice;
	}

	public void setSoPrice(String soPrice) {
		this.soPrice = soPrice;
	}

	public String getSoRetainEndDate() {
		return soRetainEndDate;
	}

	public void setSoRetainEndDate(String soRetainEndDate) {
		this.soRetainEndDate = soRetainEndDate;
	}

	public String getSoCreateDate() {
		return soCreateDate;
	}

	public void setSoCreateDate(String soCreateDate) {
		this.soCreateDate = soCreateDate;
	}

}
