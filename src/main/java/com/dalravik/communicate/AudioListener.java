package com.dalravik.communicate;

/**
 * Declares no methods.
 */
public interface AudioListener {


}
