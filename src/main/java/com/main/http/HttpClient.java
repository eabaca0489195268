/*
 * Speaks a small HTTP/1.1 subset over a TcpSocket. sendRequest builds the request line and up to
 * three headers from numeric codes and sends header and body together. receiveResponse reads the
 * header one byte at a time into a 512-byte buffer, parses it with a Scanner and reads a body of
 * known length, while receiveChunk and sendChunk move one chunk of a chunked body each. openSocket
 * must come first; once isClosed finds the socket missing or disconnected it sets failed, which
 * nothing here clears, so every later call on the instance returns RESULT_NOT_CONNECTED.
 */
package com.main.http;

import android.util.Log;

import com.main.cgi.udp.TcpSocket;

import java.util.InputMismatchException;
import java.util.Scanner;

public class HttpClient {
    // rval
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL = -1;
    public static final int RESULT_NOT_CONNECTED = -2;

    // method
    public static final int METHOD_GET = 0x01;
    public static final int METHOD_HEAD = 0x02;
    public static final int METHOD_POST = 0x03;
    public static final int METHOD_PUT = 0x04;
    public static final int METHOD_DELETE = 0x05;
    public static final int METHOD_CONNECT = 0x06;
    public static final int METHOD_OPTIONS = 0x07;
    public static final int METHOD_TRACE = 0x08;

    // status
    public static final int HTTP_OK = 200;        // HyperText Transfer Protocol (HTTP)/1.1 : Status Code Definitions
    public static final int HTTP_BAD_REQUEST = 400;
    public static final int HTTP_FORBIDDEN = 403;
    public static final int HTTP_INTERNAL_ERROR = 500;
    public static final int HTTP_NOT_IMPLEMENTED = 501;
    public static final int HTTP_UNAVAILABLE = 503;


    private final static String TAG = "HTTP_Main";

    /**
     * The whole response header, closing blank line included, and each chunk-size line must fit in
     * this many bytes.
     */
    private final int bufferSize = 512;

    private TcpSocket socket = null;
    /**
     * Holds the header or chunk-size line being read; both receive methods reuse it.
     */
    private byte[] buffer = null;
    /**
     * Set only by isClosed and never cleared in this class.
     */
    private boolean failed = false;
    /**
     * When true, sendRequest copies header and body into one array and sends it in a single call.
     */
    private boolean bufferedSend = true;

    public HttpClient() {
        this.socket = null;
        this.buffer = new byte[bufferSize];
    }

    static void logError(String error) {
        Log.e(TAG, error);
    }

    public boolean isConnected() {
        if (socket != null)
            return socket.isConnected();
        else
            return false;
    }

    public int setTimeout(int timeout) {
        // setTimeout, getSocketState and closeSocket need openSocket first; with socket still null
        // they throw NullPointerException.
        return socket.setTimeout(timeout);
    }

    public int getSocketState() {
        return socket.getState();
    }

    public int openSocket(String ip_address, int port, int timeout) {
        // The new socket replaces the old one even when open fails.
        socket = new TcpSocket();

        if (socket.open(ip_address, port, timeout) != 0) {
            logError("OpenSocket fail");
            return RESULT_FAIL;
        }
        return RESULT_OK;
    }

    public int closeSocket() {
        if (socket.close() != 0) {
            logError("CloseSocket fail");
            return RESULT_FAIL;
        }
        return RESULT_OK;
    }

    /**
     * Returns null for an unknown code.
     */
    private String methodName(int method) {
        String method_name = null;
        switch (method) {
            case METHOD_GET:
                method_name = "GET";
                break;
            case METHOD_HEAD:
                method_name = "HEAD";
                break;
            case METHOD_POST:
                method_name = "POST";
                break;
            case METHOD_PUT:
                method_name = "PUT";
                break;
            case METHOD_DELETE:
                method_name = "DELETE";
                break;
            case METHOD_CONNECT:
                method_name = "CONNECT";
                break;
            case METHOD_OPTIONS:
                method_name = "OPTIONS";
                break;
            case METHOD_TRACE:
                method_name = "TRACE";
                break;
        }
        return method_name;
    }

    // connection code 1: keep-alive
    private String connectionName(int connection) {
        String connection_str = null;
        switch (connection) {
            case 1:
                connection_str = "keep-alive";
                break;
        }
        return connection_str;
    }

    private int parseConnection(String connection_str) {
        int connection;
        // Exact, case-sensitive match; any other value makes parseHeaders fail.
        if (connection_str.equals("keep-alive")) {
            connection = 1;
        } else {
            connection = -1;
            logError("unknow Connection:" + connection_str);
        }
        return connection;
    }

    // content type codes 1: text/xml, 2: image/jpeg, 3: text/plain
    private String contentTypeName(int content_type) {
        String type_str = null;
        switch (content_type) {
            case 1:
                type_str = "text/xml";
                break;
            case 2:
                type_str = "image/jpeg";
                break;
            case 3:
                type_str = "text/plain";
                break;
        }
        return type_str;
    }

    private int parseContentType(String type_str) {
        int type = -1;
        // Compared with the whole token, so a value with parameters such as text/xml;
        // charset=utf-8 gives the token text/xml; and fails.
        if (type_str.equals("text/xml")) {
            type = 1;
        } else if (type_str.equals("image/jpeg")) {
            type = 2;
        } else if (type_str.equals("text/plain")) {
            type = 3;
        } else {
            type = -1;
            logError("unknow ContentType:" + type_str);
        }
        return type;
    }

    // transfer encoding code 1: chunked
    private String transferEncodingName(int trans_encode) {
        String trans_str = null;
        switch (trans_encode) {
            case 1:
                trans_str = "chunked";
                break;
        }
        return trans_str;
    }

    private int parseTransferEncoding(String trans_str) {
        int trans = -1;
        if (trans_str.equals("chunked")) {
            trans = 1;
        } else {
            trans = -1;
            logError("unknow TransferEncoding:" + trans_str);
        }
        return trans;
    }

    /**
     * Writes headers only for nonzero fields, e.g. GET with path a.cgi and no header values sends
     * GET /a.cgi HTTP/1.1 followed by a blank line.
     */
    public int sendRequest(HttpRequest request) {
        if (isClosed()) {
            return RESULT_NOT_CONNECTED;
        }
        String header_str = null;
        int rval;

        // method
        header_str = methodName(request.method) + " /" + request.path + " HTTP/1.1" + "\r\n";

        if (request.header != null) {
            // connection
            if (request.header.connection != 0) {
                header_str += "Connection: " + connectionName(request.header.connection) + "\r\n";
            }

            // content type
            if (request.header.contentType != 0) {
                header_str += "Content-Type: " + contentTypeName(request.header.contentType) + "\r\n";
            }

            // content length
            if (request.header.contentLength != 0) {
                header_str += "Content-Length: " + request.header.contentLength + "\r\n";
            }
        }

        // flag of header end
        header_str += "\r\n";

        if (request.body != null) {
            // A body must hold exactly contentLength bytes, or nothing is sent.
            if (request.header.contentLength != request.body.length) {
                logError("body length(" + request.body.length + ") is not equel with header content length(" + request.header.contentLength + ")");
                return RESULT_FAIL;
            }
        }

        // send header
        byte[] buffer = header_str.getBytes();
        byte[] send_buffer = null;

        if (!bufferedSend) {
            rval = socket.send(buffer, 0, buffer.length);
            if (rval != 0) {
                logError("SendRequest header fail rval:" + rval);
                return RESULT_FAIL;
            }
        } else {
            // Sized for the header plus contentLength, so the body copy below fills the rest
            // exactly; a request without a header has no body.
            send_buffer = new byte[buffer.length + (request.header != null ? request.header.contentLength : 0)];
            System.arraycopy(buffer, 0, send_buffer, 0, buffer.length);
        }

        // send Body
        if (request.body != null) {
            if (!bufferedSend) {
                logError("SendRequest Body S");
                rval = socket.send(request.body, 0, request.header.contentLength);
                if (rval != 0) {
                    logError("SendRequest body fail rval:" + rval);
                    return RESULT_FAIL;
                }
                logError("SendRequest Body E");
            } else {
                System.arraycopy(request.body, 0, send_buffer, buffer.length, request.header.contentLength);
            }
        }

        logError("SendData:\r\n" + new String(send_buffer, 0, send_buffer.length));

        // send
        if (bufferedSend) {
            rval = socket.send(send_buffer, 0, send_buffer.length);
            if (rval != 0) {
                logError("SendRequest fail rval:" + rval);
                return RESULT_FAIL;
            }
        }

        return RESULT_OK;
    }

    /**
     * response.body must be allocated beforehand when a Content-Length body is expected; the
     * parsed fields are written into the existing header object.
     */
    public int receiveResponse(HttpResponse response) {
        if (isClosed()) {
            return RESULT_NOT_CONNECTED;
        }

        int rval;
        int stage_idx = 0;
        int i;

        // 1's: get header, read until "\r\n\r\n"
        for (i = 0; i < bufferSize; i++) {
            rval = socket.receive(buffer, i, 1);
            if (rval != 0) {
                logError("ReceiveResponse header fail rval:" + rval);
                return RESULT_FAIL;
            }

            // stage_idx counts how much of \r\n\r\n has matched; any other byte resets it to 0,
            // and the final \n breaks with i at the last header byte.
            if (stage_idx == 0 && buffer[i] == '\r') {
                stage_idx = 1;
            } else if (stage_idx == 1 && buffer[i] == '\n') {
                stage_idx = 2;
            } else if (stage_idx == 2 && buffer[i] == '\r') {
                stage_idx = 3;
            } else if (stage_idx == 3 && buffer[i] == '\n') {
                break;
            } else {
                stage_idx = 0;
            }
        }

        if (i == bufferSize) {
            logError("ReceiveResponse need adjust HeaderBuffer size!");
            return RESULT_FAIL;
        }

        // The i + 1 bytes keep the closing \r\n\r\n, which the Scanner treats as whitespace.
        String header_str = new String(buffer, 0, i + 1);
        logError("HeaderStr:" + "\r\n" + header_str);
        Scanner in = new Scanner(header_str);

        // 2's: parse headline
        if (parseStatusLine(response, in) != 0)
            return RESULT_FAIL;

        // 2.5's: parse header
        if (parseHeaders(response, in) != 0)
            return RESULT_FAIL;

        in.close();

        // 3's: get Body
        if (response.header.transferEncoding == 1) {
            logError("TransferEncoding : chuck" + "\r\n");
        } else if (response.header.contentLength > 0) {
            // A null body is not caught here, so receive gets null as its target.
            if (response.body != null && response.header.contentLength > response.body.length) {
                logError("ReceiveResponse body size not enough " + response.header.contentLength + ">" + response.body.length);
                return RESULT_FAIL;
            }
            // Reads exactly contentLength bytes into the start of body.
            rval = socket.receive(response.body, 0, response.header.contentLength);
            // Only a text/xml body is logged as text.
            if (response.header.contentType == 1) {
                logError("BODY:" + "\r\n" + new String(response.body, 0, response.header.contentLength));
            }

            if (rval != 0) {
                logError("ReceiveResponse Body fail rval:" + rval);
                return RESULT_FAIL;
            }
        } else {
            logError("no BODY:" + "\r\n");
        }

        return RESULT_OK;
    }

    public int receiveChunk(byte[] chunk, int offset, int length) {
        if (isClosed()) {
            return RESULT_NOT_CONNECTED;
        }

        int i = 0;
        int rval = 0;
        int stage_idx = 0;

        // read the chunk size line up to "\r\n"
        for (i = 0; i < bufferSize; i++) {
            rval = socket.receive(buffer, i, 1);
            if (rval != 0) {
                return -1;
            }

            // Stops at the first \r\n; a \r followed by any other byte resets the match.
            if (stage_idx == 0 && buffer[i] == '\r') {
                stage_idx = 1;
            } else if (stage_idx == 1 && buffer[i] == '\n') {
                break;
            } else {
                stage_idx = 0;
            }
        }

        String lengthStr;
        int num_space = 0;

        if (i == bufferSize) {
            logError("ReceiveChunk need adjust HeaderBuffer size!");
            return -1;
        }

        lengthStr = new String(buffer, 0, i + 1);
        // Spaces are assumed to sit just before the \r\n and are cut with it, so 1a \r\n reads as
        // 1a, while a leading space leaves a string that fails to parse.
        for (int j = 0; j < lengthStr.length(); j++) {
            if (lengthStr.charAt(j) == ' ')
                num_space++;
        }

        // An empty line leaves no digits and is rejected.
        if (lengthStr.length() - 2 - num_space > 0) {
            try {
                // The 0x prefix makes decode read the size as hex; a chunk extension after the
                // size fails to parse.
                rval = Integer.decode("0x" + lengthStr.substring(0, lengthStr.length() - 2 - num_space));

                if (rval != 0) {
                    // The room check counts the two bytes of \r\n after the data; the returned
                    // size does not.
                    if (rval + 2 > length) {
                        rval += 2;
                        logError("ReceiveChunk buffer size not enough " + rval + ">" + length);

                        return -1;
                    }
                    if (socket.receive(chunk, offset, rval + 2) != 0) { // 2 = "\r\n"
                        return -1;
                    }
                } else {
                    logError("chunk end!");
                    // the empty line that closes the body
                    if (socket.receive(buffer, 0, 2) != 0) {
                        return -1;
                    }
                    return rval;
                }
            } catch (NumberFormatException e) {
                logError("lengthStr format fail:" + lengthStr);
                return -1;
            }
        } else {
            logError("lengthStr format fail:" + lengthStr);
            return -1;
        }

        return rval;
    }

    /**
     * Sends one chunk of dataSize bytes from the start of chunk, which needs two spare bytes after
     * the data because \r\n is written into the array itself, e.g. 262146 bytes for a 262144-byte
     * chunk.
     */
    public int sendChunk(int dataSize, byte[] chunk) {
        if (isClosed()) {
            return RESULT_NOT_CONNECTED;
        }

        int rval = 0;

        String lengthStr;

        if (dataSize == 0) {
            // the last chunk and the empty line that closes the body
            lengthStr = Integer.toHexString(0) + "\r\n\r\n";
        } else {
            // The size is written in hex, e.g. 75712 becomes 127c0.
            lengthStr = Integer.toHexString(dataSize) + "\r\n";
        }
        byte[] send_buffer = lengthStr.getBytes();


        rval = socket.send(send_buffer, 0, send_buffer.length);
        if (rval != 0) {
            logError("Send chunk length fail rval:" + rval);
            return -1;
        }

        // A zero-size chunk ends the body and then waits for the server's response, whose body
        // is discarded; a status other than OK means the server refused the upload.
        if (dataSize == 0) {
            // chunk end, wait for last
            HttpResponse response = new HttpResponse();
            rval = receiveResponse(response);
            if (rval != 0 || response.statusCode != HTTP_OK) {
                logError("ReceiveResponse fail rval:" + rval + " status:" + response.statusCode);
                return -1;
            }
        } else {
            // send chunk body
            chunk[dataSize] = (byte) '\r';
            chunk[dataSize + 1] = (byte) '\n';

            rval = socket.send(chunk, 0, dataSize + 2);
            if (rval != 0) {
                logError("Send chunk body rval:" + rval);
                return -1;
            }
        }

        return RESULT_OK;
    }

    /**
     * Sends raw bytes with no chunk framing.
     */
    public int sendData(byte[] data, int offset, int length) {
        if (isClosed()) {
            return RESULT_NOT_CONNECTED;
        }

        int rval = 0;

        rval = socket.send(data, offset, length);
        if (rval != 0) {
            return RESULT_FAIL;
        }

        return RESULT_OK;
    }

    /**
     * Reads HTTP/1.1, then an integer status, then drops the rest of the line, e.g. HTTP/1.1 200
     * OK gives 200.
     */
    private int parseStatusLine(HttpResponse response, Scanner in) {
        try {
            // Only an HTTP/1.1 status line is accepted; the reason phrase is the rest of the
            // line and may have several words.
            in.next("HTTP/1.1");
            response.statusCode = in.nextInt();
            in.nextLine(); // return a String type
        } catch (InputMismatchException e) {
            logError("input format wrong!");
            return -1;
        }

        // Listed codes other than 200 are only logged and still return 0, so callers must check
        // statusCode themselves.
        switch (response.statusCode) {
            case HTTP_OK:
                break;
            case HTTP_BAD_REQUEST:
                logError("RESPONSE_BAD_REQUEST");
                break;
            case HTTP_FORBIDDEN:
                logError("RESPONSE_FORBIDDEN");
                break;
            case HTTP_INTERNAL_ERROR:
                logError("RESPONSE_INTERNAL_SEVER_ERROR");
                break;
            case HTTP_NOT_IMPLEMENTED:
                logError("RESPONSE_HTTP_REQUEST_NOT_IMPLEMENTED");
                break;
            case HTTP_UNAVAILABLE:
                logError("RESPONSE_SERVICE_UNAVAILABLE");
                break;
            default:
                logError("know ResponseCode:" + response.statusCode);
                return -1;
        }

        return 0;
    }

    /**
     * Reads tokens as a name and then a value until none remain; a header outside the four known
     * names, such as Date, fails the whole response, and a value of more than one token breaks the
     * pairing.
     */
    private int parseHeaders(HttpResponse response, Scanner in) {
        try {
            while (true) {
                String headername = in.next();
                // contains rather than equals, so the trailing colon of Connection: still matches.
                if (headername.contains("Connection")) {
                    String connection = in.next(); //return String
                    response.header.connection = parseConnection(connection);
                    if (response.header.connection == -1)
                        return -1;

                } else if (headername.contains("Content-Type")) {
                    String contenttype = in.next(); // return String
                    response.header.contentType = parseContentType(contenttype);
                    if (response.header.contentType == -1)
                        return -1;

                } else if (headername.contains("Content-Length")) {
                    // A non-numeric length throws InputMismatchException and is reported as a
                    // format error.
                    response.header.contentLength = in.nextInt();
                    if (response.header.contentLength < 0)
                        return -1;

                } else if (headername.contains("Transfer-Encoding")) {
                    String transferencodeing = in.next(); // return String
                    response.header.transferEncoding = parseTransferEncoding(transferencodeing);
                    if (response.header.transferEncoding == -1)
                        return -1;

                } else {
                    logError("unknow header content!");
                    return -1;
                }

                if (!in.hasNext())
                    break;
            }
        } catch (InputMismatchException e) {
            logError("input format wrong!");
            return -1;
        }

        return 0;
    }

    /**
     * Once failed is set, this returns true from then on, even after a later openSocket.
     */
    public boolean isClosed() {
        if (failed) {
            return true;
        } else if (socket == null) {
            logError("httpSocket is null!");
            failed = true;
            return true;
        } else if (!socket.isConnected()) {
            logError("httpSocket is not connect!");
            failed = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Two lowercase hex digits and a space per byte, with \r\n after every 16 bytes; adding 0x100
     * keeps a leading zero, e.g. byte 10 gives 10a, cut to 0a.
     */
    public static String toHexDump(byte[] buffer) {
        String hex = "";
        for (int i = 0; i < buffer.length; i++) {
            hex += Integer.toString((buffer[i] & 0xff) + 0x100, 16).substring(1) + " ";
            if (i % 16 == 15) {
                hex += "\r\n";
            }
        }
        return hex;
    }


}
