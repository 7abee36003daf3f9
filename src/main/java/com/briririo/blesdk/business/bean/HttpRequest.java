/*
 * Holds a URL and a body for HttpTask. That task casts the body to String, so the default plain
 * Object makes the request fail with a null response.
 */
package com.briririo.blesdk.business.bean;

public class HttpRequest {

    private String url;
    private Object body=new Object();


    public Object getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
