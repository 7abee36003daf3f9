/*
 * Mutable holder with only public fields and no methods, bundling one device's type identifiers
 * with its transport channel, controller, handler class, command listener, integer options and
 * auto-open setting.
 */
package com.sellarel.mcloud.background;

import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.CommandChannel;
import com.sellarel.mcloud.background.abHelper.DeviceController;

public  class DeviceProfile {

        public int typeCode;

        public DeviceType deviceType;

        public BFactory.DeviceChannel transport;

        public DeviceController helper;

        public Class handlerClass;

        public int[] options;

        public CommandChannel listener;

        public boolean autoOpen;

    }
