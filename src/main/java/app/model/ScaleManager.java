/*
 * Lazily created singleton, built by a holder class on the first getInstance call, that hands out
 * new ScaleDevice objects.
 */
package app.model;

public class ScaleManager {
    private static class Holder {
        private static ScaleManager INSTANCE = new ScaleManager();
    }

    public static ScaleManager getInstance() {
        return Holder.INSTANCE;
    }

    private ScaleManager() {
    }

    public ScaleDevice newConfig() {
        return new ScaleDevice();
    }

}
