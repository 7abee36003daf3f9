package com.pelrerex.sdk.domain;

import java.io.Serializable;

/**
 * Common base of the SDK's data beans, so every bean can be passed in an Intent or stored as a
 * serialized object.
 */
public class BaseBean implements Serializable {
	/**
	 * Changing this value stops beans serialized earlier from being read back.
	 */
	private static final long serialVersionUID = 1L;
}
