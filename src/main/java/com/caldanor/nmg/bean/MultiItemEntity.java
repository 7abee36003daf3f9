/*
 * Declares the single method that reports an item's integer type.
 */
package com.caldanor.nmg.bean;

public interface MultiItemEntity {
    int getItemType();
}
