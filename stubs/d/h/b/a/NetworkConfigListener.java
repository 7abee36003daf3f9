// Stand-in for the HiPee device SDK's network-configuration listener (obfuscated in the SDK, not in
// the tree and not served), as HiPeeUtil implements it.
package d.h.b.a;

public interface NetworkConfigListener {

    /** The device did not answer (no device joined the network). */
    void onFailure();

    /** The device joined and told its device id. */
    void onReceiveSuccess(String deviceId);
}
