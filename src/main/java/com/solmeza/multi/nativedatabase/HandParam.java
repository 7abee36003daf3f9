/*
 * Holds the hand value for a device id. The fields are public, and the no-argument constructor
 * leaves both dId and hand at 0 until they are set.
 */
package com.solmeza.multi.nativedatabase;

/***
 * 对应表中hand_param,存取用户佩戴手环的手的信息
 */
public class HandParam {

	public long dId;
	public int hand; // 手状态

	public long getDId() {
		return dId;
	}

	public int getHand() {
		return hand;
	}

	public void setDId(long dId) {
		this.dId = dId;
	}

	public void setHand(int hand) {
		this.hand = hand;
	}

	public HandParam() {
	}

	public HandParam(long dId) {
		this.dId = dId;
	}

	public HandParam(long dId, int hand) {
		this.dId = dId;
		this.hand = hand;
	}
}
