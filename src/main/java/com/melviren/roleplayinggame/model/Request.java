/*
 * Holds a method, url, retry count and urgent flag, each set through a setter; the fields are
 * package-private, and there are no getters here.
 */
package com.melviren.roleplayinggame.model;

public class Request {
    String method;
    String url;
    int retries;
    boolean urgent;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
