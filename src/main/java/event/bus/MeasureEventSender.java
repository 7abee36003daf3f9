package event.bus;

/**
 * Sends a measurement event (kind and value) about a scale, by name and MAC, to whoever is
 * measuring it.
 */
public interface MeasureEventSender {
    /**
     * name and mac identify the scale; kind and value pass through unchecked.
     */
    void send(String name, String mac, int kind, int value);
}
