/*
 * Filled by HttpClient.receiveResponse, which needs body allocated beforehand with room for the
 * content length; reset sets body back to null.
 */
package com.main.http;

public class HttpResponse {

    public HttpHeader header = null;
    public byte[] body = null;

    public int statusCode = 0;

    public HttpResponse() {
        this.header = new HttpHeader();
        this.body = null;
    }

    public void reset() {
        statusCode = 0;
        header.reset();
        body = null;
    }
}
