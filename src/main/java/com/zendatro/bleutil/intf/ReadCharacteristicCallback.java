/*
 * Single callback carrying a read characteristic's UUID, bytes and success flag.
 */
package com.zendatro.bleutil.intf;

import java.util.UUID;

/**
 * Result of LtThermometerApi.read.
 */
public interface ReadCharacteristicCallback {

	void onCharacteristicRead(UUID charUuid, byte[] value, boolean success);
}
