/*
 * Single-method contract for objects that report a name string.
 */
package net.ixletra;

public interface Nameable
{
    String getName();
}
