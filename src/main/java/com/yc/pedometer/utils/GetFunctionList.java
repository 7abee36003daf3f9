package com.yc.pedometer.utils;

import android.content.Context;

/**
 * Whether the connected band supports a function, from the function list stored when it was
 * read (characteristic_function_list_sp).
 */
public class GetFunctionList {

    public static boolean isSupportFunction(Context context, int function) {
        int list = context.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE)
                .getInt("characteristic_function_list_sp", 0);
        // true when any bit of function is set. No stored list reads as 0, so every function is
        // false.
        return (list & function) != 0;
    }
}
