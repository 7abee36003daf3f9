package com.zalsarel.lib.core.scan.protocal;

import android.content.Context;

import java.io.Serializable;

/**
 * Decoded manufacturer data of a scale advertisement; one subclass per broadcast protocol
 * version (MO, M1, M2).
 */
public abstract class DTOManafactureBase implements Serializable {
	/**
	 * A fixed id keeps serialized instances readable across compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	// 调试显示用的文本
	public abstract String getDebugDisplayedString(Context context);
}
