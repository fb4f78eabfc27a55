/*
 * Sends form-encoded POST or query-string GET requests and returns the response body decoded as
 * UTF-8. Both paths open the connection with the same 15-second timeouts and disconnect once the
 * body has been read.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：参数按UTF-8编码为表单，返回服务器应答的内容。
 */
public class HttpClient {
	/**
	 * Used for both the connect and the read timeout, and also by FileDownloadThread.
	 */
	public static final int TIMEOUT = 15000;

	/**
	 * POST请求，参数作为表单提交。
	 */
	public static String request(String url, Map<String, String> params) throws IOException {
		HttpURLConnection connection = open(url);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// The body is written and its stream closed before the response is read.
		try (OutputStream out = connection.getOutputStream()) {
			out.write(encode(params).getBytes("UTF-8"));
		}
		return read(connection);
	}

	/**
	 * GET请求，参数附加在地址后。
	 */
	public static String get(String url, Map<String, String> params) throws IOException {
		String query = encode(params);
		// Picks the separator according to whether the URL already has a query. For example,
		// "a?x=1" with {b: 2} becomes "a?x=1&b=2"; with no parameters the URL is used unchanged.
		return read(open(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query));
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	/**
	 * A null map gives an empty string, and a null value gives "key=". Pairs follow the map's
	 * iteration order, and URLEncoder writes a space as "+".
	 */
	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder builder = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (builder.length() > 0) {
					builder.append('&');
				}
				builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		return builder.toString();
	}

	private static String read(HttpURLConnection connection) throws IOException {
		// For an HTTP error status, getInputStream throws an IOException and the error body is not
		// returned.
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			// The body is decoded as UTF-8 whatever charset the response declares.
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
