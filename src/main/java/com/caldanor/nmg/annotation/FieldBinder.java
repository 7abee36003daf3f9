/*
 * Uses reflection to walk the holder's fields and assign each annotated one the child view found
 * under its id.
 */
package com.caldanor.nmg.annotation;

import android.view.View;

import java.lang.reflect.Field;

/**
 * 按 {@link FieldId} 注解把 view 中对应 id 的子控件赋给 holder 的字段（用于列表的 ViewHolder）。
 */
public class FieldBinder {

    public static void bind(Object holder, View view) {
        // A null holder or view makes the call a no-op.
        if (holder == null || view == null) {
            return;
        }
        // getDeclaredFields covers only the holder's own class, so annotated fields declared in a
        // superclass are not bound.
        for (Field field : holder.getClass().getDeclaredFields()) {
            FieldId fieldId = field.getAnnotation(FieldId.class);
            if (fieldId == null) {
                continue;
            }
            View child = view.findViewById(fieldId.value());
            // A missing id leaves the field with its previous value.
            if (child == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(holder, child);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("cannot bind field " + field.getName(), e);
            }
        }
    }
}
