/*
 * Rebuilds Notification2 objects from a Parcel and allocates Notification2 arrays, and backs
 * Notification2.CREATOR.
 */
package com.zalvelio.sportwatch.ble.encslib.notification;

import android.os.Parcel;
import android.os.Parcelable;

final class NotificationCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new Notification2(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Notification2[size];
	}

}
