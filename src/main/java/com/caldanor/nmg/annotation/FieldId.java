/*
 * Marks a field with a required int id; runtime retention lets reflection read it while the app
 * runs, and the target limits it to fields.
 */
package com.caldanor.nmg.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface FieldId {
    int value();
}
