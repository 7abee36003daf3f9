/*
 * Empty class with no fields or methods for subclasses to inherit.
 */
package com.dalravik.communicate;

public class AudioOptions {
}
