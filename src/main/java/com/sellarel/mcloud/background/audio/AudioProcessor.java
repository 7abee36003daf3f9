package com.sellarel.mcloud.background.audio;

/**
 * Per-recorder audio processing state. The fetal heart recorder keeps one instance; smoothing,
 * decimation and the rate estimate are done by the recorder and HeartRateEstimator themselves.
 */
class AudioProcessor {
}
