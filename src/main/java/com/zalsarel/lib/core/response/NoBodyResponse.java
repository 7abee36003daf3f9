package com.zalsarel.lib.core.response;

/**
 * A command without data body; subclasses give its command id. Command ids follow the families of the other
 * responses (0x60xx firmware update, 0x90xx scale settings, 0x91xx M2 scale).
 */
public abstract class NoBodyResponse extends BaseAppResponseV2 {

	protected NoBodyResponse() {
		initializeAuthResponse();
	}

	@Override
	public byte[] getRealDataBody() {
		// Empty, never null, so callers can read its length without a check.
		return new byte[0];
	}
}
