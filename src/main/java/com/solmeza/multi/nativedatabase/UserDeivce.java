/*
 * Holds one row of the USER_DEIVCE table. Every field is a boxed type or a String, so null stands
 * for a NULL column: id stays null until an insert assigns one, and the DAO skips binding any null
 * field.
 */
package com.solmeza.multi.nativedatabase;

/**
 * 
 *         Primary entity "USER_DEIVCE".
 */
public class UserDeivce {

	private Long id;
	private Integer userId;
	private String macAddress;
	private Integer bindStatus;

	public UserDeivce() {
	}

	public UserDeivce(Long id) {
		this.id = id;
	}

	/**
	 * Sets all four fields at once; the DAO calls it with each value already checked against NULL
	 * in the cursor.
	 */
	public UserDeivce(Long id, Integer userId, String macAddress,
			Integer bindStatus) {
		this.id = id;
		this.userId = userId;
		this.macAddress = macAddress;
		this.bindStatus = bindStatus;
	}


	public Integer getBindStatus() {
		return bindStatus;
	}

	public Long getId() {
		return id;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setBindStatus(Integer bindStatus) {
		this.bindStatus = bindStatus;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "UserDeivce [id=" + id + ", userId=" + userId + ", macAddress="
				+ macAddress + ", bindStatus=" + bindStatus + "]";
	}

}
