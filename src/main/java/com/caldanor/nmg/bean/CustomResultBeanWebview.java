/*
 * Empty Serializable class with no fields or methods, so its instances carry no data.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class CustomResultBeanWebview implements Serializable {
}
