/*
 * Routes setting results from the event bus to callbacks. getInstance creates one shared instance,
 * and its init registers it for two event classes. A result event finds its callback by the
 * decimal text of value3, removes it, and runs it on the main thread through WorkThreads.
 */
package cn.galvilio.icdevicemanager.logic.setting;

import cn.galvilio.icdevicemanager.SettingCallback;
import cn.galvilio.icdevicemanager.util.AppLogger;
import cn.galvilio.icdevicemanager.util.WorkThreads;
import cn.galvilio.icdevicemanager.event.EventBus;
import cn.galvilio.icdevicemanager.event.SequenceCounter;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.global.ICGPublishEvent;
import cn.galvilio.icdevicemanager.notify.setting.SettingCallBackEvent;

import java.util.HashMap;

public class SettingManager implements EventBus.EventListener {
    private static final Integer LOCK = 1;

    private static SettingManager instance;

    boolean initialized;

    HashMap<String, SettingCallback> callbacks;

    public static SettingManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new SettingManager();
                instance.init();
            }
        }

        return instance;
    }

    @Override
    public void onEvent(SequenceCounter evt) {
        if (evt instanceof ICGPublishEvent) {
            onPublishEvent((ICGPublishEvent) evt);
        } else if (evt instanceof SettingCallBackEvent) {
            onSettingResult((SettingCallBackEvent) evt);
        }
    }

    /**
     * getInstance already calls this. A second call would replace the map, dropping pending
     * callbacks, and register again, so each event would arrive twice.
     */
    public void init() {
        callbacks = new HashMap<>();
        EventBus.register(SettingCallBackEvent.class, this);
        EventBus.register(ICGPublishEvent.class, this);
    }

    private void onSettingResult(SettingCallBackEvent evt) {
        AppLogger.logInfo("SettingMgr", "setting result, mac=%s, code=%s",
                evt.device.getAddress(), evt.code);

        // For example, value3 of 42 gives the key "42".
        String key = String.format("%d", evt.value3);
        SettingCallback callback = callbacks.get(key);
        ICConstant.ICSettingCallBackCode code = evt.code;

        // Removed whether found or not, so each callback runs at most once; a repeated result with
        // the same key finds nothing.
        callbacks.remove(key);

        if (callback != null) {
            // The callback and code are effectively final locals, so the task can run them later
            // on the main thread.
            WorkThreads.getInstance().postToMain(new WorkThreads.Task() {
                @Override
                public void execute() {
                    callback.onSettingResult(code);
                }
            });
        }
    }

    private void onPublishEvent(ICGPublishEvent evt) {
        switch (evt.type) {
            case ICGPublishEventTypeSDKInitFinish:
                // Only this publish type changes state; all others are ignored.
                initialized = true;
                break;
            default:
                break;
        }
    }
}
