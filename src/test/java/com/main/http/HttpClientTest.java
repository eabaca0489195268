/*
 * Tests HttpClient's request writing and response parsing byte for byte, with the test itself
 * acting as the server through a loopback ServerSocket. open makes a fresh listener, client and
 * accepted peer, closing any earlier pair first, so one test can open several times. close also
 * runs after each test. peerSends writes ASCII to the client, peerReads takes exactly n bytes from
 * it under a 5-second timeout, and request builds a keep-alive request from a method and a path.
 */
package com.main.http;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** HttpClient against a peer socket on loopback that this test speaks for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpClientTest {

    private ServerSocket server;
    private Socket peer;
    private HttpClient client;

    private void open() throws IOException {
        close();
        // Port 0 picks a free port, and a backlog of one is enough for the single client.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        client = new HttpClient();
        assertEquals(HttpClient.RESULT_OK, client.openSocket("127.0.0.1", server.getLocalPort(), 2000));
        // The client is already connected when openSocket returns OK, so this accept finds its
        // connection waiting.
        peer = server.accept();
        // Reads time out after 5 s, so a missing byte fails the test instead of hanging it.
        peer.setSoTimeout(5000);
    }

    @After
    public void close() throws IOException {
        // A null server means open never ran and there is nothing to close.
        if (server != null) {
            peer.close();
            server.close();
        }
    }

    private void peerSends(String text) throws IOException {
        peer.getOutputStream().write(text.getBytes(StandardCharsets.US_ASCII));
    }

    private String peerReads(int length) throws IOException {
        // readNBytes returns fewer bytes only at end of stream, so a short request shows up as a
        // mismatch in the assert.
        return new String(peer.getInputStream().readNBytes(length), StandardCharsets.US_ASCII);
    }

    private static HttpRequest request(int method, String path) {
        HttpRequest request = new HttpRequest();
        request.method = method;
        request.path = path;
        // Connection 1 is written as "Connection: keep-alive", as the expected request heads show.
        request.header.connection = 1;
        return request;
    }

    @Test
    public void requestThenFixedAndChunkedReplies() throws IOException {
        open();
        assertEquals(HttpClient.RESULT_OK, client.sendRequest(request(HttpClient.METHOD_GET, "cgi_x?a=1")));
        // The path goes out with a leading slash added, and the header block holds only
        // Connection.
        String head = "GET /cgi_x?a=1 HTTP/1.1\r\nConnection: keep-alive\r\n\r\n";
        assertEquals(head, peerReads(head.length()));

        peerSends("HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\nContent-Length: 5\r\n\r\nhello");
        HttpResponse response = new HttpResponse();
        // The caller supplies the body buffer; a Content-Length of 5 fits into its 16 bytes.
        response.body = new byte[16];
        assertEquals(HttpClient.RESULT_OK, client.receiveResponse(response));
        assertEquals(200, response.statusCode);
        // Content-Type text/xml is parsed to the code 1.
        assertEquals(1, response.header.contentType);
        assertEquals("hello", new String(response.body, 0, 5, StandardCharsets.US_ASCII));

        peerSends("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1a\r\nabcdefghijklmnopqrstuvwxyz\r\n0\r\n\r\n");
        response = new HttpResponse();
        // No body buffer is given here: with chunked encoding the body is read afterwards, chunk
        // by chunk.
        assertEquals(HttpClient.RESULT_OK, client.receiveResponse(response));
        assertEquals(1, response.header.transferEncoding);
        // The hex size 1a is 26 data bytes. The closing CRLF also lands in the buffer, which
        // therefore needs 28 bytes, while the return value counts only the 26.
        byte[] chunk = new byte[28];
        assertEquals(26, client.receiveChunk(chunk, 0, chunk.length));
        assertEquals("abcdefghijklmnopqrstuvwxyz\r\n", new String(chunk, StandardCharsets.US_ASCII));
        // The zero-size chunk returns 0, which marks the body's end.
        assertEquals(0, client.receiveChunk(chunk, 0, chunk.length));
    }

    @Test
    public void chunkedUploadWaitsForTheReply() throws IOException {
        open();
        assertEquals(HttpClient.RESULT_OK, client.sendRequest(request(HttpClient.METHOD_POST, "up")));
        // Only the first 3 bytes of the array are sent, framed as "3\r\nabc\r\n"; the trailing
        // spaces never go out.
        assertEquals(HttpClient.RESULT_OK, client.sendChunk(3, "abc  ".getBytes(StandardCharsets.US_ASCII)));
        // The reply is queued before the last chunk because sendChunk(0, null) writes "0\r\n\r\n"
        // and then reads the server's response, returning OK for status 200.
        peerSends("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n");
        assertEquals(HttpClient.RESULT_OK, client.sendChunk(0, null));
        String sent = "POST /up HTTP/1.1\r\nConnection: keep-alive\r\n\r\n3\r\nabc\r\n0\r\n\r\n";
        assertEquals(sent, peerReads(sent.length()));
        // the server refuses the upload
        peerSends("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n");
        // The next terminating sendChunk reads this status and returns -1 instead of OK.
        assertEquals(-1, client.sendChunk(0, null));
    }

    @Test
    public void headerlessRequestRawBytesAndAReasonOfSeveralWords() throws IOException {
        open();
        HttpRequest plain = request(HttpClient.METHOD_GET, "cgi_y");
        // With no header object, the request line is followed directly by the blank line.
        plain.header = null;
        assertEquals(HttpClient.RESULT_OK, client.sendRequest(plain));
        // sendData writes the bytes as they are, with no chunk framing, right after the head.
        assertEquals(HttpClient.RESULT_OK, client.sendData("raw".getBytes(StandardCharsets.US_ASCII), 0, 3));
        String sent = "GET /cgi_y HTTP/1.1\r\n\r\nraw";
        assertEquals(sent, peerReads(sent.length()));

        peerSends("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\n\r\n");
        HttpResponse response = new HttpResponse();
        assertEquals(HttpClient.RESULT_OK, client.receiveResponse(response));
        assertEquals(503, response.statusCode);
    }

    @Test
    public void repliesOutsideTheRulesFail() throws IOException {
        String[] replies = {
            "HTTP/1.1 200 OK\r\nDate: today\r\n\r\n",                  // a header it does not know
            "HTTP/1.1 404 Not_Found\r\nContent-Length: 0\r\n\r\n",      // a status it does not know
            "HTTP/1.1 200 OK\r\nContent-Length: 40\r\n\r\n",            // more body than the buffer holds
            "HTTP/1.1 200 OK\r\nContent-Type: " + "x".repeat(600),      // a header past 511 bytes
            "HTTP/1.1 200 OK\r\nContent-Le",                            // the peer goes away mid-header
        };
        // Each reply gets a new connection, because each failure leaves the client's link broken.
        for (String reply : replies) {
            open();
            peerSends(reply);
            // Only the truncated reply closes the peer, so the client reaches end of stream inside
            // the header.
            if (reply.endsWith("Le")) {
                peer.close();
            }
            HttpResponse response = new HttpResponse();
            response.body = new byte[16];
            // The reply text is the assert message, so a failure names its case.
            assertEquals(reply, HttpClient.RESULT_FAIL, client.receiveResponse(response));
        }
        // once the link broke, every call says so without touching the socket
        assertEquals(HttpClient.RESULT_NOT_CONNECTED, client.receiveResponse(new HttpResponse()));

        open();
        // Chunk size 20 is hex for 32 bytes, twice the 16-byte buffer given to receiveChunk.
        peerSends("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n20\r\n");
        assertEquals(HttpClient.RESULT_OK, client.receiveResponse(new HttpResponse()));
        assertEquals("a chunk larger than the buffer", -1, client.receiveChunk(new byte[16], 0, 16));
    }
}
