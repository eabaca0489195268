/*
 * One outgoing request as HttpClient.sendRequest reads it; the path is written after a slash, so
 * it must not start with one.
 */
package com.main.http;

public class HttpRequest {

    public String path = null;
    public HttpHeader header = null;
    public byte[] body = null;

    public int method = 0;

    public HttpRequest() {
        this.path = null;
        this.header = new HttpHeader();
        this.body = null;
    }

    public void reset() {
        method = 0;
        path = null;
        header.reset();
        body = null;
    }

}
