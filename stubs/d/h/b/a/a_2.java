// Stand-in for d.h.b.a.a_2 of the HiPee device SDK (obfuscated, not in the tree and not served):
// the listener of the HiPee network-configuration task, as HiPeeUtil implements it.
package d.h.b.a;

public interface a_2 {

    /** The device did not answer (no device joined the network). */
    void onFailure();

    /** The device joined and told its device id. */
    void onReceiveSuccess(String deviceId);
}
