/*
 * Carries one short arrhythmia type code, -1 from construction, read only through getType.
 */
package com.cynenix.mirhythm.algthm;

public class SArrhymiaResult {

	private short m_sType;

	public SArrhymiaResult() {
		m_sType = -1;
	}

	public short getType() {
		return m_sType;
	}

}
