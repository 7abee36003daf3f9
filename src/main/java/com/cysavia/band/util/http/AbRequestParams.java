/*
 * Carries the text entity, with its content type, that AbHttpUtil.post writes as the request body.
 */
package com.cysavia.band.util.http;

import org.apache.http.entity.StringEntity;

/**
 * The body of a POST request.
 */
public class AbRequestParams {
    /**
     * Null means post sends no body.
     */
    private StringEntity mStringEntity;

    public StringEntity getmStringEntity() {
        return mStringEntity;
    }

    public void setmStringEntity(StringEntity stringEntity) {
        this.mStringEntity = stringEntity;
    }
}
