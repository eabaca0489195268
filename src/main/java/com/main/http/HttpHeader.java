package com.main.http;

/**
 * The header fields HttpClient writes and parses, each as the code its name/parse methods use
 * (0 = not present).
 */
public class HttpHeader {

    public int connection = 0;          // 1: keep-alive
    public int contentType = 0;         // 1: text/xml, 2: image/jpeg, 3: text/plain
    public int contentLength = 0;
    public int transferEncoding = 0;    // 1: chunked

    public HttpHeader() {
    }

    /**
     * Sets every field back to 0, the not-present code, so one instance can hold the next header.
     */
    public void reset() {
        connection = 0;
        contentType = 0;
        contentLength = 0;
        transferEncoding = 0;
    }
}
