/*
 * Declares no fields or methods; BodyFatData holds one in its extraData field.
 */
package cn.galvilio.icdevicemanager.entity.data;

public class EmptyData implements Cloneable {
}
