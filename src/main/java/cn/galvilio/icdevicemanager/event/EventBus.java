/*
 * Static publish/subscribe hub. Listeners register against an event class, and post hands each
 * event only to the listeners stored under its exact runtime class, not under its superclasses.
 */
package cn.galvilio.icdevicemanager.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventBus {

    public interface EventListener {
        void onEvent(SequenceCounter evt);
    }

    private static HashMap<Class, List<EventListener>> listeners = new HashMap<>();

    public static void post(SequenceCounter evt) {
        try {
            Class cls = evt.getClass();

            if (listeners.containsKey(cls)) {
                List<EventListener> array = listeners.get(cls);

                // An exception from any listener leaves the loop and is printed by the catch, so
                // the later listeners for that event are skipped.
                for (int i = 0; i < array.size(); i++) {
                    array.get(i).onEvent(evt);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void register(Class cls, EventListener listener) {
        List<EventListener> array;

        if (listeners.containsKey(cls)) {
            array = listeners.get(cls);
        } else {
            array = new ArrayList<>();
            listeners.put(cls, array);
        }

        // No duplicate check: a listener registered twice for one class gets each event twice.
        array.add(listener);
    }

    public static void unregister(EventListener listener) {
        if (listeners.size() > 0) {
            for (List<EventListener> list : listeners.values()) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(listener)) {
                        // Removes the first equal entry from each class's list, so one call
                        // detaches the listener once from every class.
                        list.remove(listener);
                        break;
                    }
                }
            }
        }
    }

    public static void reset() {
    }

}
