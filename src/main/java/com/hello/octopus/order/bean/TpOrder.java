/*
 * Records one order for a single item as String fields with getters and setters and no logic.
 * Alongside its own ids it keeps copies of the item and bar details: title, description, price,
 * cover, bar name and address. Reading those values therefore needs no Tp object. Unlike SeatOrder
 * it does not implement Serializable, so it cannot be passed where a Serializable is required.
 */
package com.hello.octopus.order.bean;

/**
 * 单品订单实体
 */

public class TpOrder {
	private String tpoId;// 订单id;

	private String tpoUserId;// 用户id;

	private String tpoBarId;// 吧id;

	private String tpoTpId;// 单品id;

	private String tpoBarName;// 吧名称;

	private String tpoBarAddress;// 吧地址;

	private String tpoTpTitle;// 单品标题;

	private String tpoTpDescrip;// 单品描述;

	private String tpoPrice;// 单品价格;

	private String tpoTpCover;// 单品封面;

	private String tpoOrderNo;// 订单编号;

	/**
	 * Kept as text in whatever format it was set with; no parsing happens here.
	 */
	private String tpoCreateDate;

	/**
	 * Stored as a plain String like every other field.
	 */
	private String tpoUnLockPwd;// 解锁密码

	public String getTpoCreateDate() {
		return tpoCreateDate;
	}

	public void setTpoCreateDate(String tpoCreateDate) {
		this.tpoCreateDate = tpoCreateDate;
	}

	public String getTpoUnLockPwd() {
		return tpoUnLockPwd;
	}

	public void setTpoUnLockPwd(String tpoUnLockPwd) {
		this.tpoUnLockPwd = tpoUnLockPwd;
	}

	public String getTpoOrderNo() {
		return tpoOrderNo;
	}

	public void setTpoOrderNo(String tpoOrderNo) {
		this.tpoOrderNo = tpoOrderNo;
	}

	public String getTpoId() {
		return tpoId;
	}

	public void setTpoId(String tpoId) {
		this.tpoId = tpoId;
	}

	public String getTpoUserId() {
		return tpoUserId;
	}

	public void setTpoUserId(String tpoUserId) {
		this.tpoUserId = tpoUserId;
	}

	public String getTpoBarId() {
		return tpoBarId;
	}

	public void setTpoBarId(String tpoBarId) {
		this.tpoBarId = tpoBarId;
	}

	public String getTpoTpId() {
		return tpoTpId;
	}

	public void setTpoTpId(String tpoTpId) {
		this.tpoTpId = tpoTpId;
	}

	public String getTpoBarName() {
		return tpoBarName;
	}

	public void setTpoBarName(String tpoBarName) {
		this.tpoBarName = tpoBarName;
	}

	public String getTpoBarAddress() {
		return tpoBarAddress;
	}

	public void setTpoBarAddress(String tpoBarAddress) {
		this.tpoBarAddress = tpoBarAddress;
	}

	public String getTpoTpTitle() {
		return tpoTpTitle;
	}

	public void setTpoTpTitle(String tpoTpTitle) {
		this.tpoTpTitle = tpoTpTitle;
	}

	public String getTpoTpDescrip() {
		return tpoTpDescrip;
	}

	public void setTpoTpDescrip(String tpoTpDescrip) {
		this.tpoTpDescrip = tpoTpDescrip;
	}

	public String getTpoPrice() {
		return tpoPrice;
	}

	public void setTpoPrice(String tpoPrice) {
		this.tpoPrice = tpoPrice;
	}

	public String getTpoTpCover() {
		return tpoTpCover;
	}

	public void setTpoTpCover(String tpoTpCover) {
		this.tpoTpCover = tpoTpCover;
	}

}
