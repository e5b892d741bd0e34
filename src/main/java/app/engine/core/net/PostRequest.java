/*
 * Sends the fields as a form-encoded POST over HttpURLConnection and returns the response body
 * decoded as UTF-8.
 */
package app.engine.core.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** A form POST; execute returns the answer's text. */
public class PostRequest {

	private final String url;

	private final Map<String, String> fields;

	public PostRequest(String url, Map<String, String> fields) {
		this.url = url;
		this.fields = fields;
	}

	/** Throws when the server cannot be reached or answers with an error status. */
	public String execute() throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Keys and values are URL-encoded in the map's iteration order, and a null value
			// becomes empty. For example, {a: "x y", b: null} gives a=x+y&b=.
			body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Both timeouts are 10 seconds, and a timeout surfaces as an IOException.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// A status of 400 or above throws before the body is read, while lower statuses go on
			// to read it.
			if (connection.getResponseCode() >= 400) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4096-byte chunks until read signals the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			// Disconnect runs on success and on every exception.
			connection.disconnect();
		}
	}
}
