/*
 * Empty common type that the callback classes shown here implement, so they can be handled through
 * one type.
 */
package com.alvalin.blecore.callback;

public interface BaseCallback {
}
