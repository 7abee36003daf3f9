package com.cynenix.micms.listener;

import android.view.SurfaceView;

/**
 * Fluent set-up of the ECG recorder: the surface the live wave is drawn on and the sample
 * listener.
 */
public interface RenderBuilder {

    /**
     * Returns a RenderBuilder, so the set-up calls can be chained.
     */
    RenderBuilder withSurfaceView(SurfaceView surfaceView);

    RenderBuilder withListener(SampleListener listener);
}
