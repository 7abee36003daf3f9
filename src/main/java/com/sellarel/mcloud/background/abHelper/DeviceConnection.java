/*
 * Abstracts a device link: connect by type and address, expose its input and output streams, and
 * close it.
 */
package com.sellarel.mcloud.background.abHelper;

import com.sellarel.mcloud.background.DeviceType;

import java.io.InputStream;
import java.io.OutputStream;

public interface DeviceConnection {
	int close();

	int connect(DeviceType deviceType, String address);

	InputStream getInputStream();

	OutputStream getOutputStream();

}
