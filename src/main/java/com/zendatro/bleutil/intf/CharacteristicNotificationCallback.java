package com.zendatro.bleutil.intf;

import java.util.UUID;

/**
 * Values notified by a characteristic subscribed through LtThermometerApi.notification.
 */
public interface CharacteristicNotificationCallback {

	/**
	 * One callback serves every subscribed characteristic; charUuid tells them apart.
	 */
	void onCharacteristicChanged(UUID charUuid, byte[] value);
}
