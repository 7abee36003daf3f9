package com.cynenix.micms.listener;

import android.content.Intent;

/**
 * Receives the result of a dialog as an Intent.
 */
public interface IntentHandler {
    void handle(Intent intent);
}
