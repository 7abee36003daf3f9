/*
 * Holds the sequence byte and the decoded text of one scale log message, as built by
 * ScaleLogResponse.parserFromRequestData.
 */
package com.zalsarel.lib.core.response.entity;

public class ScaleLogEntity {

	private byte dataSequence;
	private String content;

	public ScaleLogEntity(byte dataSequence, String content) {
		this.dataSequence = dataSequence;
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public byte getDataSequence() {
		return dataSequence;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDataSequence(byte dataSequence) {
		this.dataSequence = dataSequence;
	}

	@Override
	public String toString() {
		// The cast keeps the sign, so a sequence byte of 0xFF prints as -1.
		return "sequence: " + (int) dataSequence + "\ncontent: " + content;
	}

}
