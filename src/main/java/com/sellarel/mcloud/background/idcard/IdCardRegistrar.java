/*
 * Registers the ID-card device with BFactory, using type code 100 as its only option, the BT
 * transport and automatic opening.
 */
package com.sellarel.mcloud.background.idcard;

import com.sellarel.mcloud.background.DeviceProfile;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;

public class IdCardRegistrar {

    public static void register() {
        DeviceProfile profile = new DeviceProfile();
        profile.deviceType = DeviceType.ID_CARD;

        profile.typeCode = 100;
        profile.options = new int[]{100};

        profile.transport = BFactory.DeviceChannel.BT;
        profile.autoOpen = true;
        // BFactory is given this class as the profile's handler class.
        profile.handlerClass = IdCardRegistrar.class;
        BFactory.register(profile);
    }

}
