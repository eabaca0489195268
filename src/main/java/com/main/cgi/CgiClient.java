package com.main.cgi;

import android.util.Log;
import android.util.Xml;

import com.main.cgi.udp.TcpSocket;
import com.main.http.HttpClient;
import com.main.http.HttpRequest;
import com.main.http.HttpResponse;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The camera transport under CameraClient: one HttpClient per channel (command, data, event, file),
 * each used by one handler thread.
 *
 * Requests are "GET /cgi_xxx?key=value&..." with URL-encoded values. Replies are text/xml
 * <cgi result="0" type="..." value="..." extra="..."/>, result 0 meaning success; a listing adds
 * one <file .../> per object. Streams come back chunked: events (one code per chunk), live view
 * (one H.264 frame per chunk), objects and cgi_image.jpg. A firmware file goes up as chunks after
 * "POST /cgi_putObject".
 */
public class CgiClient {

	/* the camera's ports; its host is the gateway of the Wi-Fi network the phone joined */
	public static final int COMMAND_PORT = 9180;
	public static final int DATA_PORT = 9181;
	public static final int EVENT_PORT = 9182;
	public static final int FILE_PORT = 9183;

	/**
	 * The event code CgiEventHandler ends its polling on; pollEvent reports a broken or ended
	 * event stream with it.
	 */
	static final String EVENT_LINK_LOST = "99";

	static final String LOG_TAG = "CGI_Client";
	// largest fixed reply body, e.g. a listing page
	private static final int BODY_SIZE = 65536;

	/**
	 * Set by connect to the value used for connecting and reading on every channel.
	 */
	int timeout = 0;

	private HttpClient command = null;
	private HttpClient data = null;
	private HttpClient event = null;
	private HttpClient file = null;
	private boolean eventStreaming = false;
	/**
	 * Volatile because disconnect may run on another thread than pollEvent, which reads it to tell
	 * a deliberate close from a lost link.
	 */
	private volatile boolean closing = false;
	// the stream the calling thread opened: live view on the data thread, objects on the file thread
	private final ThreadLocal<HttpClient> stream = new ThreadLocal<HttpClient>();
	/**
	 * Kept from uploadFile so that openFirmware names the same upload. If uploadFile has not run,
	 * query sends both as empty values.
	 */
	private String uploadType = null;
	private String uploadName = null;

	public CgiClient() {
	}

	static void logError(String text) {
		Log.e(LOG_TAG, text);
	}

	/**
	 * Opens command, data, event and file in that order and stops at the first that fails.
	 * disconnect then closes only the channels already opened, because the rest are still null.
	 */
	public int connect(String ip, int commandPort, int dataPort, int eventPort, int filePort, int timeout) {
		this.timeout = timeout;
		// stops at the first channel that cannot be opened
		if ((command = open(ip, commandPort, timeout)) == null || (data = open(ip, dataPort, timeout)) == null
				|| (event = open(ip, eventPort, timeout)) == null || (file = open(ip, filePort, timeout)) == null) {
			disconnect();
			return -1;
		}
		return 0;
	}

	private static HttpClient open(String ip, int port, int timeout) {
		HttpClient client = new HttpClient();
		if (client.openSocket(ip, port, timeout) != HttpClient.RESULT_OK) {
			return null;
		}
		return client;
	}

	public void disconnect() {
		closing = true;
		HttpClient[] channels = {command, data, event, file};
		for (HttpClient channel : channels) {
			if (channel != null) {
				channel.closeSocket();
			}
		}
	}

	public boolean isConnected() {
		return command != null && command.isConnected();
	}

	/**
	 * True while the file channel stands and no transfer call is running on it.
	 */
	public boolean isIdle() {
		// TcpSocket is BUSY only while a send or receive is under way, so IDLE means no transfer
		// call is inside the socket.
		return file != null && file.isConnected() && file.getSocketState() == TcpSocket.STATE_IDLE;
	}

	public CgiResponse getConfig(String type) {
		return call(command, query("cgi_getConfig", "type", type));
	}

	public CgiResponse setConfig(String type, String value) {
		return call(command, query("cgi_setConfig", "type", type, "value", value));
	}

	public CgiResponse getState(String type) {
		return call(command, query("cgi_getStatus", "type", type));
	}

	public CgiResponse execute(String type, String value) {
		return call(command, query("cgi_execute", "type", type, "value", value));
	}

	public CgiResponse startLiveView() {
		return call(command, "cgi_startLiveView");
	}

	public CgiResponse stopLiveView() {
		return call(command, "cgi_stopLiveView");
	}

	public CgiResponse deleteObject(String fullPath) {
		return call(command, query("cgi_destroyObject", "path", fullPath));
	}

	public CgiResponse cancelGetObject(String fullPath) {
		return call(command, query("cgi_cancelSendingObject", "path", fullPath));
	}

	/**
	 * Announces an upload; the bytes follow on the file channel (openFirmware, writeChunk).
	 */
	public CgiResponse uploadFile(String type, int size, String name, int offset, int flags) {
		uploadType = type;
		uploadName = name;
		return call(command, query("cgi_uploadFile", "type", type, "size", "" + size, "name", name,
				"offset", "" + offset, "flags", "" + flags));
	}

	public ListResult browse(int storage, String filter, int start, int count, String sort) {
		ArrayList<Element> reply = get(command, query("cgi_browse", "storage", "" + storage,
				"filter", filter, "start", "" + start, "count", "" + count, "sort", sort));
		// parse never returns an empty list, so get(0) is the root. A missing or non-numeric
		// result reads as -1 and fails the check.
		if (reply == null || toInt(attr(reply.get(0), "result")) != 0) {
			return null;
		}
		ListResult list = new ListResult();
		list.fileCount = toInt(attr(reply.get(0), "total"));
		for (int i = 1; i < reply.size(); i++) {
			Element entry = reply.get(i);
			FileInfo info = new FileInfo();
			// Ids count on from start. With start 20, the first file element (i = 1) gets id 20.
			info.id = start + i - 1;
			info.fullPath = attr(entry, "fullPath");
			info.storageName = attr(entry, "storage");
			info.fileName = attr(entry, "name");
			// A size beyond the int range, or a missing size, reads as -1.
			info.size = toInt(attr(entry, "size"));
			info.time = toInt(attr(entry, "time"));
			info.orientation = toInt(attr(entry, "orientation"));
			info.status = toInt(attr(entry, "status"));
			info.width = toInt(attr(entry, "width"));
			info.height = toInt(attr(entry, "height"));
			list.files.add(info);
		}
		return list;
	}

	public FirmwareInfo checkVersion(String development, String osVersion, String appVersion, String guid) {
		ArrayList<Element> reply = get(command, query("cgi_information", "development", development,
				"os_version", osVersion, "app_version", appVersion, "guid", guid));
		if (reply == null || toInt(attr(reply.get(0), "result")) != 0) {
			return null;
		}
		FirmwareInfo info = new FirmwareInfo();
		info.version = attr(reply.get(0), "version");
		info.fwVersion = attr(reply.get(0), "fwVersion");
		info.serialNumber = attr(reply.get(0), "serialNumber");
		return info;
	}

	public CgiResponse getBatteryStatus() {
		// Sent on the event channel, which lets CgiEventHandler check that the channel answers
		// before pollEvent opens the event stream on it.
		return call(event, query("cgi_getStatus", "type", CameraClient.S_BATTERY));
	}

	/**
	 * Waits up to timeout ms for the next event code; null when none came.
	 */
	public String pollEvent() {
		if (!eventStreaming) {
			CgiResponse opened = openStream(event, "cgi_event");
			if (opened == null || !opened.exists) {
				// After disconnect, a failed open returns null rather than a lost link.
				return closing ? null : EVENT_LINK_LOST;
			}
			eventStreaming = true;
		}
		// Each event chunk carries one short code.
		byte[] code = new byte[64];
		int size = event.receiveChunk(code, 0, code.length);
		if (size > 0) {
			return new String(code, 0, size).trim();
		}
		// Only a timeout leaves the socket open (TcpSocket.TIMEOUT). Size 0 is the end of the
		// stream and falls through to be treated as a lost link.
		if (size < 0 && event.isConnected()) {
			// the read timed out before a chunk began
			return null;
		}
		// Cleared so that the next call tries to open the stream again.
		eventStreaming = false;
		event.closeSocket();
		return closing ? null : EVENT_LINK_LOST;
	}

	/**
	 * Opens the live-view stream on the data channel; null when the camera refuses it.
	 */
	public CgiResponse openInput() {
		CgiResponse response = openStream(data, "cgi_liveview");
		return response == null || !response.exists ? null : response;
	}

	/**
	 * Asks for an object in chunks of at most chunkSize bytes; exists is false when there is none.
	 */
	public CgiResponse openObject(String fullPath, int chunkSize) {
		return openStream(file, query("cgi_getObject", "path", fullPath, "size", "" + chunkSize));
	}

	/**
	 * Asks for the last captured picture; exists is false when there is none.
	 */
	public CgiResponse openJpeg() {
		return openStream(file, CameraClient.CGI_IMAGE_JPG);
	}

	/**
	 * Reads the next chunk of the stream this thread opened into chunk.data; chunk.length is set
	 * to its size, 0 at the end of the stream. Returns 0, or -1 when the stream broke.
	 */
	public int readChunk(DataChunk chunk) {
		HttpClient client = stream.get();
		if (client == null) {
			return -1;
		}
		int size = client.receiveChunk(chunk.data, 0, chunk.data.length);
		// Any failure, timeout included, closes the channel, because the reader can no longer tell
		// where the next chunk starts.
		if (size < 0) {
			client.closeSocket();
			return -1;
		}
		if (size == 0) {
			// HttpClient has read the empty line closing the body as well
			stream.remove();
		}
		chunk.length = size;
		return 0;
	}

	/**
	 * Starts the upload announced by uploadFile; the camera answers after the last chunk.
	 */
	public CgiResponse openFirmware() {
		HttpRequest request = new HttpRequest();
		request.method = HttpClient.METHOD_POST;
		request.path = query("cgi_putObject", "type", uploadType, "name", uploadName);
		request.header.connection = 1;
		if (file.sendRequest(request) != HttpClient.RESULT_OK) {
			return null;
		}
		// The camera's reply is not read here. It comes only after the zero-length chunk.
		return new CgiResponse();
	}

	/**
	 * Sends chunk.length bytes of chunk.data (which has two spare bytes after them); length 0 ends
	 * the upload.
	 */
	public int writeChunk(DataChunk chunk) {
		return file.sendChunk(chunk.length, chunk.data);
	}

	// a fixed reply: the root's result, value and extra
	private CgiResponse call(HttpClient client, String path) {
		ArrayList<Element> reply = get(client, path);
		if (reply == null) {
			return null;
		}
		CgiResponse response = new CgiResponse();
		response.result = toInt(attr(reply.get(0), "result"));
		response.value = attr(reply.get(0), "value");
		response.extra = attr(reply.get(0), "extra");
		response.exists = true;
		return response;
	}

	// sends "GET /<path>" and parses the fixed XML reply; null when the exchange failed
	private ArrayList<Element> get(HttpClient client, String path) {
		HttpResponse response = new HttpResponse();
		if (!exchange(client, path, response)) {
			return null;
		}
		// A fixed reply must carry contentLength. A chunked one is a stream and is refused here.
		if (response.statusCode != HttpClient.HTTP_OK || response.header.transferEncoding == 1) {
			logError(path + ": status " + response.statusCode);
			return null;
		}
		return parse(response.body, response.header.contentLength);
	}

	// sends "GET /<path>" and reads the reply header; a chunked 200 reply is a stream to read
	private CgiResponse openStream(HttpClient client, String path) {
		HttpResponse response = new HttpResponse();
		if (!exchange(client, path, response)) {
			return null;
		}
		CgiResponse opened = new CgiResponse();
		// exists holds only for a 200 chunked reply. Otherwise result keeps the HTTP status, e.g.
		// 404, and no stream is recorded.
		opened.exists = response.statusCode == HttpClient.HTTP_OK && response.header.transferEncoding == 1;
		opened.result = opened.exists ? 0 : response.statusCode;
		if (opened.exists) {
			// Recorded for the calling thread only, so readChunk on another thread does not see
			// it.
			stream.set(client);
		}
		return opened;
	}

	private boolean exchange(HttpClient client, String path, HttpResponse response) {
		HttpRequest request = new HttpRequest();
		request.method = HttpClient.METHOD_GET;
		request.path = path;
		request.header.connection = 1;
		// Fixed replies, such as a listing page, must fit in these 64 KiB.
		response.body = new byte[BODY_SIZE];
		if (client == null || client.sendRequest(request) != HttpClient.RESULT_OK
				|| client.receiveResponse(response) != HttpClient.RESULT_OK) {
			logError(path + ": no reply");
			// a reply that did not come whole leaves the channel out of step
			if (client != null && client.isConnected()) {
				client.closeSocket();
			}
			return false;
		}
		return true;
	}

	private static String query(String name, String... pairs) {
		StringBuilder path = new StringBuilder(name);
		// A trailing key without a value is dropped. Example: query("cgi_browse", "storage", "1",
		// "filter", null) gives "cgi_browse?storage=1&filter=".
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			path.append(i == 0 ? '?' : '&').append(pairs[i]).append('=');
			try {
				path.append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return path.toString();
	}

	// every element of the reply with its attributes; the root first
	private static ArrayList<Element> parse(byte[] body, int length) {
		ArrayList<Element> elements = new ArrayList<Element>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			// Only the first length bytes of the buffer hold the reply.
			parser.setInput(new ByteArrayInputStream(body, 0, length), "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					ArrayList<KeyValue> pairs = new ArrayList<KeyValue>();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						KeyValue pair = new KeyValue();
						pair.key = parser.getAttributeName(i);
						pair.value = parser.getAttributeValue(i);
						pairs.add(pair);
					}
					elements.add(new Element(parser.getName(), null, pairs));
				}
			}
		} catch (Exception e) {
			logError("reply not readable: " + e);
			return null;
		}
		// null rather than an empty list, so callers may take get(0) once they have checked for
		// null.
		return elements.isEmpty() ? null : elements;
	}

	private static String attr(Element element, String key) {
		for (KeyValue pair : element.pairs) {
			// The first attribute with the name wins. A missing one gives null.
			if (pair.key.equals(key)) {
				return pair.value;
			}
		}
		return null;
	}

	// a missing or malformed number reads as -1
	private static int toInt(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
