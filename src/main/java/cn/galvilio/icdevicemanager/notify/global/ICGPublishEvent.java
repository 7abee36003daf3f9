/*
 * Describes an app-wide event: SDK lifecycle changes, moves to background or foreground, a user
 * info update, and requests to turn Bluetooth on or off. The data field is a plain Object, so its
 * content is decided by whoever publishes and reads each type. The create factory sets both
 * fields, and SequenceCounter supplies the inherited sequence behaviour.
 */
package cn.galvilio.icdevicemanager.notify.global;

import cn.galvilio.icdevicemanager.event.SequenceCounter;

public class ICGPublishEvent extends SequenceCounter {

    public enum ICGPublishEventType {


        //SDK初始化完成
        ICGPublishEventTypeSDKInitFinish,
        //内存警告
        ICGPublishEventTypeMemoryWaring,
        //程序进入后台
        ICGPublishEventTypeEnterBackground,
        //App使用前台
        ICGPublishEventTypeEnterForeground,


        //更新用户信息
        ICGPublishEventTypeUpdateUserInfo,

        /******** 外部请求 ***************/
        //打开蓝牙
        ICGPublishEventTypeEnableBle,
        //关闭蓝牙
        ICGPublishEventTypeDisableBle

    }

    public ICGPublishEventType type;

    //>>>>>>>>>>>>>>>>>>>数据上报<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    public Object data;

    /**
     * Stores the type and data as given; data may be null for types that carry none.
     */
    public static ICGPublishEvent create(ICGPublishEventType type, Object data) {
        ICGPublishEvent event = new ICGPublishEvent();
        event.type = type;
        event.data = data;
        return  event;
    }


}
