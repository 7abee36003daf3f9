package event.bus;

import sdk.ble.scale.decoder.MeasureProcessor;

/**
 * Links the running measurement to the rest of the SDK: the processor decoding the scale that is
 * being measured, and the sender through which events reach it.
 */
public class MeasureEventBus {
    /**
     * One shared instance for the whole process; every caller sees the same processor and sender.
     */
    private static final MeasureEventBus INSTANCE = new MeasureEventBus();
    /**
     * Volatile, so a value set on one thread is seen by readers on others; both fields are null
     * until set.
     */
    private volatile MeasureProcessor processor;
    private volatile MeasureEventSender sender;

    public static MeasureEventBus getInstance() {
        return INSTANCE;
    }

    public MeasureProcessor getProcessor() {
        return processor;
    }

    public void setProcessor(MeasureProcessor processor) {
        this.processor = processor;
    }

    public MeasureEventSender getSender() {
        return sender;
    }

    public void setSender(MeasureEventSender sender) {
        this.sender = sender;
    }
}
