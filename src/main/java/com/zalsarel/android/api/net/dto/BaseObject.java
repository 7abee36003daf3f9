package com.zalsarel.android.api.net.dto;

import java.io.Serializable;

/**
 * Base of the objects exchanged with the MO cloud; Serializable so they can be cached in the
 * preferences (PrefAccessor.saveObject) and passed in Intents.
 */
public class BaseObject implements Serializable {
	/**
	 * A fixed id keeps cached preference entries readable across compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	public BaseObject() {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
