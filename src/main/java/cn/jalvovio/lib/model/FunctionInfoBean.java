/*
 * One function entry with an int functional_id, a functional_name string, and data_source as an
 * int, unlike the String data_source of the measurement beans.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;


/**
 * Public view of FunctionInfoBean (see FunctionInfoBeanImpl in cn.jalvovio.core.lib.model).
 */
public interface FunctionInfoBean extends Parcelable {

    int getData_source();

    int getFunctional_id();

    String getFunctional_name();

    void setData_source(int data_source);

    void setFunctional_id(int functional_id);

    void setFunctional_name(String functional_name);
}
